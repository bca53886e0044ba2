package com.luck.picture.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 选图交给系统；系统交回的 content Uri 变成可读的本地文件，已选的图片排在前面 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    @Test
    public void pickedContentBecomesAFileAfterTheAlreadySelected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMedia old = new LocalMedia();
        old.setPath("/data/old.jpg");
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(6)
                .selectionMedia(Collections.singletonList(old))
                .forResult(PictureConfig.CHOOSE_REQUEST);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // 系统选图界面交回一张图片
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(new Intent().setData(uri));

        assertEquals(2, result.size());
        assertEquals("/data/old.jpg", result.get(0).getPath());
        File file = new File(result.get(1).getCompressPath());
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), result.get(1).getPath());
    }
}
