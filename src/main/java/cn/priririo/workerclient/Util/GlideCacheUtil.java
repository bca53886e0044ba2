/*
 * A lazily created singleton that reports and clears Glide's disk cache. The size is summed
 * recursively over Glide's default folder inside the app cache directory and then formatted with
 * 1024-based units.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片磁盘缓存：大小与清除
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /** 清除图片磁盘缓存（耗时，须在子线程调用） */
    public boolean clearImageDiskCache(Context context) {
        try {
            // Glide's clearDiskCache() throws when called on the main thread. That exception is
            // caught here and reported as false.
            Glide.get(context).clearDiskCache();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 图片磁盘缓存的大小，如 "1.25MB" */
    public String getCacheSize(Context context) {
        // This reads only Glide's default internal cache folder. A missing folder counts as 0.
        return getFormatSize(getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles() returns null for a file or for a path that does not exist. A file then
        // counts its own length, and a missing path counts 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // For example, 1310720 bytes become 1280 KB and then 1.25, giving "1.25MB". Sizes under
        // 1024 keep no decimals, such as "512B". The loop stops at GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounding is half up to two decimals for KB and above, and to a whole number for bytes.
        return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
