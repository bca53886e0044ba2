package cn.bingoogolapple.qrcode.zxing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.priririo.workerclient.Host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 生成的二维码存成图片后，从图片里识别出原文（“我的二维码”与“扫一扫 · 相册”） */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Test
    public void decodesTheEncodedPicture() throws Exception {
        String text = "eyJrZXkiOiAiZGlhbmRpYW4ifQ==";
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 300);
        File file = new File(Host.app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final String[] scanned = new String[1];
        ZXingView view = new ZXingView(Host.app(), null);
        view.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                scanned[0] = result;
            }

            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
            }
        });
        view.decodeQRCode(file.getPath());
        Host.waitFor(() -> scanned[0] != null);
        assertEquals(text, scanned[0]);
    }
}
