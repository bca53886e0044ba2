/*
 * Runs a camera QR scanner that, once the camera permission is granted, decodes codes from the
 * live preview or from one gallery image and then dispatches on the content. Each result arrives
 * in onScanQRCodeSuccess, which Base64-decodes it and reads a "key" field. A friend code leads to
 * a phone lookup in search. An order code is checked against the orderId passed in and then
 * verified through verifyStoreOrder. Any other code is shown raw in DScanResultActivity. The
 * preview is started in onResume and after permission is granted, and stopped in onStop.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ShopOrder.JiaoyanFailActivity;
import cn.priririo.workerclient.Business.Shop.ShopOrder.JiaoyanSuccessActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.callback.StringCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DScanActivity extends BaseActivity implements QRCodeView.Delegate {
    ZXingView mZXingView;
    ImageView iv_back;
    TextView tv_photo;
    ImageView iv_light;
    /**
     * Mirrors whether openFlashlight was the last flashlight call; each tap on iv_light flips it
     * and issues the opposite call.
     */
    boolean isLight = false;
    String realnameAuth = "";       //是否实名认证（1为实名认证）
    /**
     * Together with the next two fields, filled by search from the lookup result and passed on to
     * DAddFriendInfoActivity.
     */
    String phoneNumber;
    String userName;
    String avatarId;
    String orderId = "";            //传入的订单ID

    @Override
    public int bindLayout() {
        return R.layout.d_ui_scan;
    }

    @Override
    public void initParms(Bundle parms) {
        // Without an extras bundle orderId stays "", so an order code then matches only an empty
        // id.
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        mZXingView = (ZXingView) $(R.id.zxingview);
        iv_back = (ImageView) $(R.id.iv_back);
        tv_photo = (TextView) $(R.id.tv_photo);
        iv_light = (ImageView) $(R.id.iv_light);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Scan results and camera errors come back through this activity's QRCodeView.Delegate
        // methods.
        mZXingView.setDelegate(this);

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded by isClickFast. The picker opens the gallery for one image with no
                // camera button, crop or compression, and returns to onActivityResult with
                // CHOOSE_REQUEST.
                if (isClickFast()) {
                    //  进入相册
                    PictureSelector.create(DScanActivity.this)
                            .openGallery(PictureMimeType.ofImage())// 图片
                            .selectionMode(PictureConfig.SINGLE)// 单选
                            .isCamera(false)// 是否显示拍照按钮
                            .enableCrop(false)
                            .compress(false)// 是否压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });

        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLight) {
                    isLight = !isLight;
                    mZXingView.openFlashlight(); // 打开手电筒
                } else {
                    isLight = !isLight;
                    mZXingView.closeFlashlight(); // 关闭手电筒
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Asks for CAMERA through Acp. Only a grant starts the preview and the scan frame; a
        // denial just shows a toast.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        mZXingView.startCamera();
                        mZXingView.startSpotAndShowRect();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        showToast("请开启摄像头权限");
                    }
                });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("onScanQRCodeSuccess", "onScanQRCodeSuccess: " + result);


        // Keeps the raw text, because result is overwritten with the decoded form and the fallback
        // branch needs the original.
        String scanned = result;
        try {
        // Flag 2 is Base64.NO_WRAP. Text that is not valid Base64 throws IllegalArgumentException,
        // and the decoded bytes become a String in the platform default charset.
        byte[] b1 = Base64.decode(result.getBytes(), 2);     //二维码的字符串是Base64编码的
        result = new String(b1);
        } catch (IllegalArgumentException e) {
            result = "";        //不是本应用的二维码
        }

        // Vibrates for every result before dispatch, gallery decodes included.
        vibrate();//震动一下

        if (GsonUtil.getFieldValue(result, "key").equals("dianshifu")) {     //如果是添加好友
            search(GsonUtil.getFieldValue(result, "phoneNumber"));
        } else if (GsonUtil.getFieldValue(result, "key").equals("002")) {    //如果是订单的二维码
            // An order code must carry the same "id" as the orderId this screen was opened with. A
            // match sends the decoded JSON for verification; a mismatch opens the failure screen
            // with the passed orderId and closes the scanner.
            if (orderId.equals(GsonUtil.getFieldValue(result, "id"))) {
                verifyStoreOrder(result);
            } else {
                Intent intent = new Intent(DScanActivity.this, JiaoyanFailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        } else {        //如果是返回其他二维码则直接返回结果
            // Passes the undecoded text, so codes that are not Base64 are displayed exactly as
            // scanned; the scanner then closes.
            Intent intent = new Intent(getApplicationContext(), DScanResultActivity.class);
            intent.putExtra("result", scanned);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * Posts the decoded order JSON unchanged. On success, the success screen receives the "id"
     * read from that same JSON.
     */
    public void verifyStoreOrder(final String params) {
        AppApi.getInstance().verifyStoreOrder(params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    Intent intent = new Intent(DScanActivity.this, JiaoyanSuccessActivity.class);
                    intent.putExtra("orderId", GsonUtil.getFieldValue(params, "id"));
                    startActivity(intent);
                    finish();
                } else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                } else {
                    // A failure code with a message opens the failure screen and closes the
                    // scanner; with an empty message nothing happens and the scanner stays open.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        Intent intent = new Intent(DScanActivity.this, JiaoyanFailActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network errors only show a toast, and the scanner stays open.
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Looks up workers by the phone number taken from a friend code and opens the add-friend
     * screen for a real-name-verified match.
     */
    public void search(final String mobile) {
        AppApi.getInstance().getWorkerListByPhoneNoPage(mobile, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String body = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(body)) {
                        // Removes every "[" and "]", so a one-element array becomes a bare object
                        // that getFieldValue can read; brackets inside field values are removed as
                        // well.
                        String list = GsonUtil.getFieldValue(body, "list").replaceAll("\\[", "").replaceAll("\\]", "");
                        if (EmptyUtils.isNotEmpty(list)) {
                            phoneNumber = GsonUtil.getFieldValue(list, "phoneNumber");
                            userName = GsonUtil.getFieldValue(list, "userName");
                            avatarId = GsonUtil.getFieldValue(list, "avatarId");
                            realnameAuth = GsonUtil.getFieldValue(list, "realnameAuth");//是否实名认证（1为实名认证）
                            // Only realnameAuth "1" proceeds; the add-friend screen gets the
                            // user's phone, name and avatar plus "from" set to "2".
                            if (realnameAuth.equals("1")) {
                                Intent intent = new Intent(getApplicationContext(), DAddFriendInfoActivity.class);
                                intent.putExtra("phoneNumber", phoneNumber);
                                intent.putExtra("userName", userName);
                                intent.putExtra("avatarId", avatarId);
                                intent.putExtra("from", "2");
                                startActivity(intent);
                                finish();
                            } else {
                                showToast("该用户暂未实名认证成功，无法添加好友");
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops the preview and hides the scan frame before the superclass call; onResume restarts
        // both, so scanning resumes when the screen returns.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopCamera in onStop: the preview and frame come back each time the activity
        // returns to the foreground.
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the superclass tears the activity down.
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A single 200 ms vibration through the system vibrator service.
        vibrator.vibrate(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (EmptyUtils.isNotEmpty(selectList)) {    //解析所选图片中的二维码
                        // Decodes only the first selected image's path; the result comes back
                        // through the same delegate callback as a live scan.
                        mZXingView.decodeQRCode(selectList.get(0).getPath());
                    }
                    break;
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so every launch here, the gallery
        // picker included, is dropped when checkDoubleClick returns false.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
