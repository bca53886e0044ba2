// 替身：PictureSelector 2.x（com.luck.picture.lib）。这里拿到的 2.x 版本缺少应用调用的成员，不能用。
// 不带自己的相册界面：forResult 交给系统的选图（ACTION_GET_CONTENT，image/*，可多选时带 EXTRA_ALLOW_MULTIPLE），
// obtainMultipleResult 把系统交回的 Uri（getData 或 ClipData）用 ContentResolver 复制到应用的缓存目录，
// LocalMedia 的原图、压缩、裁剪路径都指向这个文件（file:// 的 Uri 直接用它的路径）。不压缩、不裁剪。
// 和原库一样，最近一次选图的设置（已选图片、最多张数）保存在进程里，结果里先列出已选的图片。
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final String TAG = "PictureSelector";

    /** 最近一次 forResult 的设置（原库的 PictureSelectionConfig 也是单例） */
    static Context appContext;
    static List<LocalMedia> selected = new ArrayList<>();
    static int maxSelectNum = 1;
    /** 同一个结果读第二次时不再复制 */
    private static Intent lastData;
    private static List<LocalMedia> lastResult;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** 系统选图交回的图片：先是调用时已选的，再是新选的（不超过最多张数），各复制成缓存目录里的文件 */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selected);
        // A null intent still yields the images passed to selectionMedia, while PictureSelector
        // returns an empty list for null data.
        if (data == null) {
            return result;
        }
        if (data == lastData) {
            return new ArrayList<>(lastResult);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= Math.max(maxSelectNum, 1)) break;
            String path = toFile(uri);
            if (path == null) continue;
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setCompressPath(path);
            media.setCutPath(path);
            result.add(media);
        }
        lastData = data;
        lastResult = new ArrayList<>(result);
        return result;
    }

    /** Uri 对应的本地文件路径；content:// 的内容复制到缓存目录 */
    private static String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        } catch (RuntimeException e) {
            // 提供者不认识这个 Uri 的类型时按 jpg 存
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "读取所选图片失败：" + uri, e);
            file.delete();
            return null;
        }
    }
}
