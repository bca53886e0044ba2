/*
 * Profile editing screen that reloads the worker's details from the server on every resume but
 * lets the user change only the signature. getUserInfo fills in the avatar, the name or a masked
 * phone number, the sex, the birthday and, on the first load only, the signature field. Tapping
 * finish disables the button and calls editUserInfo, which posts the signature as JSON and closes
 * the screen on success. Tapping the photo row only shows a notice; an image returned from the
 * picture selector is previewed in the avatar view.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DEditInfoActivity extends BaseActivity {
    ImageView iv_back, userImg;
    RelativeLayout rl_photo;
    TextView tv_name, tv_sex, tv_birth, tv_finish;
    EditText ed_sig;
    /**
     * Set from each profile load and used to build the avatar image URL; an empty value means no
     * image is requested.
     */
    String avatarId = "";
    /**
     * The cropped file from the last picture-selector result.
     */
    File fileImg;
    /**
     * Becomes true after the first load that returns data, so later onResume reloads do not
     * overwrite what the user has typed into ed_sig.
     */
    boolean sigLoaded = false;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_edit_label;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle bundle) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        userImg = (ImageView) $(R.id.userImg);
        rl_photo = (RelativeLayout) $(R.id.rl_photo);
        tv_name = (TextView) $(R.id.tv_name);
        tv_sex = (TextView) $(R.id.tv_sex);
        tv_birth = (TextView) $(R.id.tv_birth);
        ed_sig = (EditText) $(R.id.ed_sig);
        tv_finish = (TextView) $(R.id.tv_finish);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a callback re-enables it, so repeated taps
                // cannot send overlapping edit requests.
                tv_finish.setEnabled(false);
                hideSoftInput(tv_finish);
                editUserInfo();
            }
        });
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is shown synchronously between the two setEnabled calls, so the row is
                // re-enabled at once.
                rl_photo.setEnabled(false);
                PopNotice popNotice = new PopNotice(DEditInfoActivity.this, "头像暂时无法更换");
                popNotice.show(rl_photo);
                rl_photo.setEnabled(true);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens; sigLoaded keeps the
        // signature edit from being replaced.
        getUserInfo();
    }

    public void getUserInfo() {
        AppApi.getInstance().workerDetail(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        avatarId = GsonUtil.getFieldValue(data, "avatarId");
                        if (EmptyUtils.isNotEmpty(avatarId)) {
                            // The image URL is AppApi.url plus the getImage endpoint with the file
                            // id; when the id is empty, nothing is loaded into userImg.
                            Glide.with(DEditInfoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + avatarId).into(userImg);
                        }
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "userName"))) {
                            tv_name.setText(GsonUtil.getFieldValue(data, "userName"));
                        } else {
                            String phone = GsonUtil.getFieldValue(data, "phoneNumber");
                            // The masked form keeps the first three and last four characters, so
                            // "12345678901" becomes "123****8901"; values of five characters or
                            // fewer leave the name text unchanged.
                            if (phone.length() > 5) {
                                tv_name.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
                            }
                        }
                        String sex = GsonUtil.getFieldValue(data, "sex");
                        // Only "1" and "2" map to the two fixed labels; any other value leaves
                        // tv_sex unchanged.
                        if (sex.equals("1")) {
                            tv_sex.setText("男");
                        } else if (sex.equals("2")) {
                            tv_sex.setText("女");
                        }
                        // The flag is set even when the signature is empty, so a later reload
                        // never fills the field.
                        if (!sigLoaded && EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "signature"))) {
                            ed_sig.setText(GsonUtil.getFieldValue(data, "signature"));
                        }
                        sigLoaded = true;
                        tv_birth.setText(GsonUtil.getFieldValue(data, "birthday"));
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * 修改用户信息
     */
    public void editUserInfo() {
        showProgressDialog();
        // The body is built by hand, and JSONObject.quote escapes quotes, backslashes and control
        // characters, so the text a"b is sent as {"signature": "a\"b"}.
        AppApi.getInstance().editUserInfo("{\"signature\": " + JSONObject.quote(ed_sig.getText().toString()) + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("编辑成功");
                    // The screen closes only on code "0"; on any other code it stays open with the
                    // text intact for another try.
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Runs on every code path, even after finish(), so the dialog is always dismissed
                // and the button re-enabled.
                dismissProgressDialog();
                tv_finish.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_finish.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST result is handled; other request codes and cancelled
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        // Only the first selected item is used, through its cropped path; any
                        // further selections are ignored.
                        fileImg = new File(selectList.get(0).getCutPath());//截图
                        Glide.with(this).load(fileImg).into(userImg);
                    }
                    break;
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity's plain startActivity calls also pass through here; a launch goes ahead only
        // when checkDoubleClick returns true for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent))
            super.startActivityForResult(intent, requestCode, options);
    }
}
