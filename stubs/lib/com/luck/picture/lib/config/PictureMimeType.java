// 替身：PictureSelector 2.x 的 PictureMimeType（com.luck.picture.lib.config）。应用只选图片。
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
