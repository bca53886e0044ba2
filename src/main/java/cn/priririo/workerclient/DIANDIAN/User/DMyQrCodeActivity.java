/*
 * Shows the worker's avatar and name with a QR code built from their phone number, and can save
 * that card to the gallery. doBusiness requests worker details, fills in the avatar and name, then
 * builds a small JSON payload, Base64-encodes it and renders the QR bitmap on a background thread.
 * The bitmap is passed back through the qrimg field and the handler, which sets it on the image
 * view from the main thread. The save button asks for storage permissions and then captures
 * ll_card as an image.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.ImgUtils;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DMyQrCodeActivity extends BaseActivity {
    ImageView iv_back;
    ImageView userImg;
    ImageView iv_qrcode;
    TextView tv_name;
    LinearLayout ll_card;
    TextView tv_save;
    /**
     * Plain JSON text before encoding; it stays empty until the details response arrives.
     */
    String QrCode = "";
    /**
     * Written by the encoder thread and read by the handler once message 0 arrives.
     */
    Bitmap qrimg;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_myqrcode;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Socket messages are shown through PopupNoticeWindowMana, anchored to iv_back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        userImg = (ImageView) $(R.id.userImg);
        iv_qrcode = (ImageView) $(R.id.iv_qrcode);
        tv_name = (TextView) $(R.id.tv_name);
        ll_card = (LinearLayout) $(R.id.ll_card);
        tv_save = (TextView) $(R.id.tv_save);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs both the read and the write storage permission; if any is denied, a
                // toast asks the user to enable them and nothing is saved.
                Acp.getInstance(DMyQrCodeActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                //权限请求成功
                                ll_card.setDrawingCacheEnabled(true);
                                // The drawing cache captures ll_card as it is displayed, so the
                                // saved image holds the avatar, name and QR code together; a false
                                // return from ImgUtils shows the failure toast.
                                if (ImgUtils.saveImageToGallery(DMyQrCodeActivity.this, ll_card.getDrawingCache())) {
                                    showToast("二维码保存成功！");
                                } else {
                                    showToast("二维码保存失败！");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                showToast("请开启读写权限");
                            }
                        });


            }
        });
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String flag = GsonUtil.getFieldValue(s, "code");
                if (flag.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The avatar is loaded only when avatarId is non-empty, from AppApi.url
                        // followed by the getImage path with that id.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "avatarId"))) {
                            Glide.with(DMyQrCodeActivity.this)
                                    .load(AppApi.url + "/common/getImage?fileId=" + GsonUtil.getFieldValue(data, "avatarId"))
                                    .into(userImg);
                        }
                        // The displayed name falls back to nickName when userName is empty.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "userName"))) {
                            tv_name.setText(GsonUtil.getFieldValue(data, "userName"));
                        } else {
                            tv_name.setText(GsonUtil.getFieldValue(data, "nickName"));
                        }

                        // The payload holds the fixed key field and the phone number as returned
                        // by the server. It is then Base64-encoded with NO_WRAP, so the QR content
                        // is a single line with no newline characters.
                        QrCode = "{\"key\": \"dianshifu\"," +
                                "\"phoneNumber\":\"" + GsonUtil.getFieldValue(data, "phoneNumber") + "\"" +
                                "}";
                        final String finalQrCode = Base64.encodeToString(QrCode.getBytes(), Base64.NO_WRAP);
                        // The 300-pixel QR bitmap is encoded off the main thread, and the result
                        // goes back through the handler because views may only be changed on the
                        // main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                qrimg = QRCodeEncoder.syncEncodeQRCode(finalQrCode, 300);
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                } else if (flag.equals(AppApi.tokenDespire)) {
                    // A token-expired code logs the user out; any other non-zero code shows the
                    // server message when there is one.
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Intents that CheckDoubleUtil rejects are dropped here, so launches through
        // startActivityForResult are filtered before they reach the framework.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs on the main looper; message 0, its only case, puts qrimg on iv_qrcode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    iv_qrcode.setImageBitmap(qrimg);
                    break;
            }
        }
    };
}
