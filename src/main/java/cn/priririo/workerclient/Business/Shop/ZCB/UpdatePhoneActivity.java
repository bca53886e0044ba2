/*
 * Lets a shop edit its contact phone number and submit it to the server. The field is prefilled
 * from the "phoneNubmer" extra and limited to phone-style input of at most 11 characters. On
 * submit, the number is checked with AccountValidatorUtil.isMobile, and uploadPhone sends it as
 * contactsPhone through editStore. On code "0" the screen shows the server message, opens
 * ApplyBlockSuccessActivity, posts the string "okokok" on EventBus and closes. The token-expiry
 * code logs the user out, and other codes toast the server message when there is one.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ApplyBlockSuccessActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AccountValidatorUtil;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改门店联系电话（提交后待平台审核）
 */
public class UpdatePhoneActivity extends BaseActivity {
    private EditText edt_update_phone;
    private TextView tv_title_name, tv_submit_shop_phone;
    /**
     * This is null when the extras lack "phoneNubmer", and then the field starts empty.
     */
    private String phoneNubmer;
    private ImageView img_title_return;

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            phoneNubmer = parms.getString("phoneNubmer");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.update_shop_phone_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {//消息体
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void initView() {
        edt_update_phone = (EditText) $(R.id.edt_update_phone);
        tv_submit_shop_phone = (TextView) $(R.id.tv_submit_shop_phone);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改联系电话");
        edt_update_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // TextView applies input filters in setText as well as during typing, so a longer
        // prefilled number is also cut to 11 characters.
        edt_update_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        if (EmptyUtils.isNotEmpty(phoneNubmer)) {
            edt_update_phone.setText(phoneNubmer);
        }
    }

    @Override
    public void setListener() {
        tv_submit_shop_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the click throttle, so an invalid number always gets the
                // toast and nothing is sent. The trimmed text is both what gets checked and what
                // gets uploaded.
                if (!AccountValidatorUtil.isMobile(edt_update_phone.getText().toString().trim())) {
                    showToast("请输入正确的联系电话");
                    return;
                }
                // The upload starts only when isClickFast() returns true, but the keyboard is
                // hidden on every tap that passes validation.
                if (isClickFast()) {
                    uploadPhone();
                }
                hideSoftInput(tv_submit_shop_phone);
            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideSoftInput(img_title_return);
            }
        });
    }

    private void uploadPhone() {
        showProgressDialog();
        // The request body is a one-field JSON string built by concatenation, holding the trimmed
        // text from the field.
        AppApi.getInstance().editStore("{\"contactsPhone\": \"" + edt_update_phone.getText().toString().trim() + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                    startActivity(ApplyBlockSuccessActivity.class);
                    // The class posts this bare string event but does not subscribe to it, so it
                    // only affects subscribers registered elsewhere.
                    EventBus.getDefault().post("okokok");
                    finish();
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The dialog is dismissed after every branch of the success callback, including
                // the ones that have already called finish() or ExitLogin().
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure shows the generic KeyParams.NotWork text and no server
                // message, because there is no response body to read.
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The ApplyBlockSuccessActivity launch on success also passes through this
        // duplicate-launch gate.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
