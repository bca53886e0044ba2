/*
 * Shows the worker's wallet balance and opens the withdrawal or withdrawal-settings screen once
 * the server confirms real-name authentication and a cash password. onResume calls getData, which
 * fetches account info and writes the formatted moneyBalance into tv_balance. The withdraw icon
 * and the bank row both call withdrew, which fetches worker details and then either opens the
 * target screen or pops a notice. They also record the choice in flag, which onEvent reads when a
 * "newActivity" string event arrives so it can open the same screen. In both requests the
 * token-expired code logs out, and any other non-zero code toasts the server's msg.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.Withdraw.DWithdrawSettingActivity;
import cn.priririo.workerclient.DIANDIAN.User.Withdraw.DWithdrawThreeActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopRealNameNotice;
import cn.priririo.workerclient.DIANDIAN.pop.PopSetPwdNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DMoneyActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_balance;
    TextView tv_recharge;
    ImageView iv_withdraw;//提现
    TextView tv_bill;
    RelativeLayout rl_bank;
    /**
     * Holds the last target picked by a click, "withdraw" or "setting"; while it is empty the
     * "newActivity" event opens nothing. The local flag variables inside the callbacks shadow this
     * field and hold response codes instead.
     */
    private String flag = "";

    @Override
    public int bindLayout() {
        return R.layout.d_ui_money;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_balance = (TextView) $(R.id.tv_balance);
        iv_withdraw = (ImageView) $(R.id.iv_withdraw);
        tv_bill = (TextView) $(R.id.tv_bill);
        rl_bank = (RelativeLayout) $(R.id.rl_bank);
        tv_recharge = (TextView) $(R.id.tv_recharge);
    }

    @Override
    public void setListener() {
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("功能待开发，敬请期待");
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless isClickFast returns true, so rapid taps do not fire
                // several detail requests.
                if (isClickFast()) {
                    withdrew("setting");
                    flag = "setting";
                }
            }
        });
        tv_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_bill.setEnabled(false);
                startActivity(DBillActivity.class);
                tv_bill.setEnabled(true);
            }
        });
        iv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    withdrew("withdraw");
                    flag = "withdraw";
                }
            }
        });
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the balance is refreshed each time the screen returns to
        // the foreground, including after the withdrawal screens close.
        getData();
    }

    /**
     * gotype "withdraw" opens DWithdrawThreeActivity, any other non-empty value opens
     * DWithdrawSettingActivity, and an empty value opens nothing but still shows the notices. The
     * progress dialog shown here is dismissed in both onSuccess and onError.
     */
    public void withdrew(String gotype) {
        showProgressDialog();
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String flag = GsonUtil.getFieldValue(s, "code");
                if (flag.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String realnameAuth = GsonUtil.getFieldValue(data, "realnameAuth");
                        //是否设置过支付密码，未设置则弹框提示设置
                        String hasCashPassword = GsonUtil.getFieldValue(data, "hasCashPassword");

                        // Real-name authentication is checked first; any value other than "1"
                        // shows the real-name notice, and the cash password is not looked at.
                        if (!realnameAuth.equals("1")) {
                            // Waits 500 ms on a background thread, then posts the popup to the UI
                            // thread, anchored on tv_bill. If the sleep is interrupted, the stack
                            // trace is printed and the popup still appears.
                            new Thread() {
                                public void run() {
                                    super.run();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new PopRealNameNotice(DMoneyActivity.this).show(tv_bill);
                                        }
                                    });
                                }
                            }.start();

                        } else {
                            // hasCashPassword is compared as the string "true", so any other text,
                            // or a differently cased value, counts as no password.
                            if (hasCashPassword.equals("true")) {
                                if (EmptyUtils.isNotEmpty(gotype)) {

                                    if (gotype.equals("withdraw")) {
                                        startActivity(DWithdrawThreeActivity.class);
                                    } else {
                                        startActivity(DWithdrawSettingActivity.class);
                                    }
                                }
                            } else {
                                // Uses the same 500 ms delayed popup pattern as the real-name
                                // branch, here showing the set-password notice.
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new PopSetPwdNotice(DMoneyActivity.this).show(tv_bill);
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }
                    }
                } else if (flag.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Reached after every code branch, so the dialog closes whether the request opened
                // a screen, showed a notice or toasted an error.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // After real-name success, the details are checked again with an empty gotype. If no cash
        // password is set yet, the set-password notice follows, but no screen is opened from this
        // call.
        if (event.equals("realNameSuccess")) {
            withdrew("");
        }
        // Reopens whichever screen the last click chose; any flag other than "withdraw" opens the
        // settings screen.
        if (event.equals("newActivity") && EmptyUtils.isNotEmpty(flag)) {
            if (flag.equals("withdraw")) {
                startActivity(DWithdrawThreeActivity.class);
            } else {
                startActivity(DWithdrawSettingActivity.class);
            }
        }
    }

    /**
     * Truncates to two decimals instead of rounding. new BigDecimal(double) keeps the exact binary
     * value, so 0.29 would otherwise truncate to 0.28. Appending "001" turns it into 0.29001,
     * which truncates to 0.29. DecimalFormat then gives ".29", which parses back to 0.29. A zero
     * value skips the append.
     */
    public static Double dianhou2(Double value) {
        if (value != 0.0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(value.toString());
            stringBuilder.append("001");        //末尾补上001，避免截断到两位小数时因浮点误差少算
            value = Double.valueOf(stringBuilder.toString());
        }
        Double d = new BigDecimal(value).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        DecimalFormat df = new DecimalFormat("#.00");
        d = Double.valueOf(df.format(d));
        return d;
    }

    public void getData() {
        AppApi.getInstance().info(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String flag = GsonUtil.getFieldValue(s, "code");
                if (flag.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The "#.00" pattern drops the leading zero for amounts below 1, so a
                        // balance of 0.5 formats as ".50".
                        DecimalFormat df = new DecimalFormat("#.00");
                        String money = df.format(Double.parseDouble(GsonUtil.getFieldValue(data, "moneyBalance")));
                        // Prepends the missing zero so 0.5 shows as "0.50"; balances of 1 or more,
                        // such as 12.3, show as "12.30" unchanged.
                        if ((Double.parseDouble(GsonUtil.getFieldValue(data, "moneyBalance"))) < 1) {
                            money = "0" + money;
                            tv_balance.setText(money);
                        } else {
                            tv_balance.setText(money);
                        }
                    }
                } else if (flag.equals(AppApi.tokenDespire)) {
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
                // On a network error only the NotWork toast is shown, and tv_balance keeps its
                // previous text.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        // Socket messages go to the shared popup handler, anchored on iv_back.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Android routes plain startActivity calls through this override. Any launch that reaches
        // it is dropped when checkDoubleClick returns false for the intent, which covers both the
        // click paths and the "newActivity" event path.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
