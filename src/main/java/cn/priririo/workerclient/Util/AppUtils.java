/*
 * Reads the app's version name and copies asset files into the cache directory. Code that needs a
 * real file path, such as a map style file, can then use them.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用信息与 assets
 */
public class AppUtils {

    /** 清单里的 versionName，如 "1.0"；读不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            // versionName can be null, which is mapped to "" just like a missing package.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 把 assets 里的文件复制到缓存目录（已有则不再复制），返回文件的绝对路径；地图样式文件要用路径 */
    public static String copyAssetAndWrite(Context context, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        // Any existing non-empty copy is returned without comparing it to the asset, so the first
        // copy stays until the cache is cleared.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // try-with-resources closes both streams. An IOException from opening, reading or writing
        // reaches the caller.
        try (InputStream in = context.getAssets().open(fileName); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read() returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
