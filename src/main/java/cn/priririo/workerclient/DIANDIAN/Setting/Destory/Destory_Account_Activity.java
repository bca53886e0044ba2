/*
 * A confirmation dialog guards the close request. Its right button disables the confirm button and
 * calls closeAccount. closeAccount shows a progress dialog, sends an empty JSON object, and
 * handles success, an expired token and other errors separately. The button state and the progress
 * dialog are restored on every outcome, including network errors.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Destory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注销账号：短信验证之后的确认。注销成功发出 "151515" 并退出登录，返回时发出 "141414"
 */
public class Destory_Account_Activity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private Button btn_destory_account;

    @Override
    public int bindLayout() {
        return R.layout.destory_account_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("注销账号");
        btn_destory_account = (Button) $(R.id.btn_destory_account);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted only from this icon; leaving the page by any other route
                // posts nothing.
                EventBus.getDefault().post("141414");
                finish();
            }
        });
        btn_destory_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only from the right-hand button. The left-hand listener is
                // empty, so choosing cancel leaves the account untouched.
                new ToastDialogNoInfo(Destory_Account_Activity.this, "确定注销账号？注销后将无法恢复", "取消", "确定注销", new ToastDialogNoInfo.LeftListener() {
                    @Override
                    public void onClick1(View view) {

                    }
                }, new ToastDialogNoInfo.RightListener() {
                    @Override
                    public void onClick2(View view) {
                        // Disabled before the request, so a second confirmation cannot send
                        // another close request.
                        btn_destory_account.setEnabled(false);
                        closeAccount();
                    }
                }).show();
            }
        });
    }

    //注销
    private void closeAccount() {
        showProgressDialog();
        // The request body is an empty JSON object.
        AppApi.getInstance().closeAccount("{}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("账号已注销");
                    // Posted before ExitLogin, so bus subscribers hear of the closure before the
                    // logout call runs.
                    EventBus.getDefault().post("151515");
                    ExitLogin();
                } else if (code.equals(AppApi.tokenDespire)) {
                    // An expired token also leads to ExitLogin, but without the success toast or
                    // the event.
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Runs after every branch, so the button and the progress dialog are reset even
                // after ExitLogin.
                btn_destory_account.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                btn_destory_account.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket notice popups anchor on the title view.
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every activity launch from this page passes through this check, and a rejected intent is
        // not started.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
