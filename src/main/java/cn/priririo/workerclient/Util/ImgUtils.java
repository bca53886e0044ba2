/*
 * Writes a bitmap as a JPEG into a fixed subfolder of the public Pictures directory, then
 * broadcasts a media-scan request for that file so gallery apps list it. Each failure path returns
 * false before the broadcast is sent.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImgUtils {

    /** 把图片存成 JPEG 放进相册（Pictures/点师傅），并通知系统扫描；成功返回 true */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "点师傅");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Names come from the current millisecond time, so saves at least a millisecond apart get
        // separate files.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100; try-with-resources closes the stream on every path, including
            // this early false return.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
