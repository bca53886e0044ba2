// 替身：PictureSelector 2.x 的 PictureSelectionModel（com.luck.picture.lib），选图的链式设置。
// 只有选择方式、最多张数和已选图片影响结果；压缩、裁剪、相机、预览等设置只记下不用（系统选图没有这些）。
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private final List<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selected.clear();
        if (selectionMedia != null) selected.addAll(selectionMedia);
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return this;
    }

    /** 打开系统的选图界面，结果回到 activity 的 onActivityResult(requestCode, …) */
    public void forResult(int requestCode) {
        int max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        PictureSelector.appContext = activity.getApplicationContext();
        PictureSelector.selected = selectionMode == PictureConfig.SINGLE ? new ArrayList<>() : new ArrayList<>(selected);
        PictureSelector.maxSelectNum = max;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker has no count limit. For example, with max 9 and 3 already chosen,
        // multiple pick is allowed and obtainMultipleResult keeps only the first 6 new images.
        // PictureSelector's own gallery instead stops selection at maxSelectNum.
        if (max - PictureSelector.selected.size() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
