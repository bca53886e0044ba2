/*
 * Lets the user unbind the payout account for one channel, chosen by the "type" launch extra.
 * doBusiness sets the title and label and attaches a click listener to rl_mana that opens a
 * confirmation dialog. The dialog's confirm button calls unbindAli or unbindWechat, which disable
 * rl_mana and show a progress dialog while the request runs. On success each posts the
 * "UnbindSuccess" string on EventBus and finishes. Both callbacks then dismiss the progress dialog
 * and re-enable rl_mana, whatever the outcome.
 */
package cn.priririo.workerclient.DIANDIAN.User.Withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 管理提现
 */
public class DWithdrawManaActivity extends BaseActivity {

    ImageView iv_back;
    RelativeLayout rl_mana;
    TextView tv_title;
    TextView tv_mana;

    /**
     * Channel selector: "1" picks the aliPay unbind flow, and any other value, including the
     * default empty string, picks the weixin flow.
     */
    String type = "";

    @Override
    public void initParms(Bundle parms) {
        // Taken from the launch bundle. doBusiness reads it when it sets up the screen.
        type = parms.getString("type");
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_withdraw_mana;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rl_mana = (RelativeLayout) $(R.id.rl_mana);
        tv_title = (TextView) $(R.id.tv_title);
        tv_mana = (TextView) $(R.id.tv_mana);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // rl_mana gets its click listener only here, so tapping it does nothing until doBusiness
        // has run.
        if (type.equals("1")) {
            tv_title.setText("管理支付宝");
            tv_mana.setText("解绑支付宝账号");

            rl_mana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button's listener is empty, so cancelling just closes the dialog.
                    // Only the right button starts the unbind request.
                    new ToastDialogNoInfo(DWithdrawManaActivity.this, "解绑后将无法使用此支付宝账号登录当前账户和提现，确定要解绑吗？",
                            "取消", "确认解绑", new ToastDialogNoInfo.LeftListener() {
                        @Override
                        public void onClick1(View view) {
                        }
                    }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View view) {
                            unbindAli();
                        }
                    }).show();
                }
            });

        } else {
            tv_title.setText("管理微信");
            tv_mana.setText("解绑微信账号");

            rl_mana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ToastDialogNoInfo(DWithdrawManaActivity.this, "解绑后将无法使用此微信账号登录当前账户和提现，确定要解绑吗？",
                            "取消", "确认解绑", new ToastDialogNoInfo.LeftListener() {
                        @Override
                        public void onClick1(View view) {
                        }
                    }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View view) {
                            unbindWechat();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * 解绑微信
     */
    public void unbindWechat() {
        // Disabling rl_mana and showing progress stops a second tap from sending a duplicate
        // unbind while this request is still pending.
        rl_mana.setEnabled(false);
        showProgressDialog();
        AppApi.getInstance().unbindWechat(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

                String code = GsonUtil.getFieldValue(json, "code");
                if (code.equals("0")) {
                    showToast("微信解绑成功");
                    // Other EventBus subscribers can react to this plain string to refresh their
                    // binding state. The activity then finishes.
                    EventBus.getDefault().post("UnbindSuccess");
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    // An expired-token code logs the user out through the base class and shows no
                    // message.
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(json, "msg"))) {
                        showToast(GsonUtil.getFieldValue(json, "msg"));
                    }
                }
                // This runs after every onSuccess branch, including the one that has already
                // called finish. The progress dialog is therefore dismissed and rl_mana re-enabled
                // in every case.
                dismissProgressDialog();
                rl_mana.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network failure, rl_mana is re-enabled and the progress dialog closed, so
                // the user can retry from the same screen.
                rl_mana.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }

        });
    }

    /**
     * 解绑支付宝
     */
    public void unbindAli() {
        // Follows the same steps as unbindWechat but calls AppApi.unbindAli, and its success toast
        // does not name the channel.
        rl_mana.setEnabled(false);
        showProgressDialog();
        AppApi.getInstance().unbindAli(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

                String code = GsonUtil.getFieldValue(json, "code");
                if (code.equals("0")) {
                    showToast("解绑成功");
                    EventBus.getDefault().post("UnbindSuccess");
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(json, "msg"))) {
                        showToast(GsonUtil.getFieldValue(json, "msg"));
                    }
                }
                dismissProgressDialog();
                // Re-enabling happens whatever the response code, matching the cleanup in onError
                // below.
                rl_mana.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                rl_mana.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }

        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Runs on the main thread for each SocketMsg posted on EventBus and passes it to the base
        // popup together with iv_back.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The launch goes ahead only when checkDoubleClick returns true for this intent. Otherwise
        // the call is dropped without starting anything.
        boolean isDoubleClick = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (isDoubleClick) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
