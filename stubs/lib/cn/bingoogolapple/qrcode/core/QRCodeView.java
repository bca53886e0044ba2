// 替身：BGAQRCode-Android 的 QRCodeView（cn.bingoogolapple.qrcode.core，这里拿不到）。
// 相机是设备，这里没有：取景、扫描框、闪光灯都是空操作，视图只是一块空白。
// decodeQRCode(图片路径) 如实识别：在子线程读图并解码，识别出内容时在主线程回调 onScanQRCodeSuccess；
// 识别不出时不回调（原库回调 null，而应用拿到 null 会出错）。
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private static final String TAG = "QRCodeView";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void startSpotAndShowRect() {
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        mDelegate = null;
    }

    /** 识别本地图片中的二维码，结果经 Delegate 回到主线程 */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            String result = null;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap != null) {
                result = processBitmapData(bitmap);
            }
            final String text = result;
            mainHandler.post(() -> {
                if (text == null) {
                    Log.e(TAG, "图片中没有识别出二维码：" + picturePath);
                } else if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(text);
                }
            });
        }).start();
    }

    /** 从图片中识别出的文字，识别不出为 null */
    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
