/*
 * Lets the user withdraw part of their available balance to the channel chosen by the "type"
 * extra: "1" sends it as "alipay", anything else as "wechat". doBusiness calls getUserInfo, which
 * fills the balance, the daily flag and the min/max limits into fields. The withdraw button checks
 * the typed amount against those fields, then opens a pay-password input through PayMoneyUtil. A
 * six-character password calls show(), which posts the request to cashApplyAdd and on success
 * opens Withdraw_Activity with the returned id. The text watcher keeps the amount to at most two
 * decimals and strips leading zeros.
 */
package cn.priririo.workerclient.DIANDIAN.User.Withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.Withdraw_Activity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.PayMoneyUtil;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DWithdrawMoneyActivity extends BaseActivity {

    /**
     * isWeekCash starts as "" and the withdraw check goes ahead only on the exact string "false",
     * so until getUserInfo succeeds every valid amount gets the once-a-day toast.
     */
    String type, isWeekCash = "";
    /**
     * All three stay 0 until getUserInfo parses them, so before that any positive amount fails the
     * max check.
     */
    double balance = 0, min = 0, max = 0;
    /**
     * Set when a password is submitted and cleared when the request answers, so further
     * six-character input during a request does not send a second one.
     */
    boolean isPaying = false;
    EditText et_money;
    TextView tv_all, tv_limit, tv_bank, tv_withdrew, tv_balance, tv_title;
    ImageView iv_back, iv_type;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {
        // The caller must pass "type"; initView, show and getUserInfo call type.equals without a
        // null check.
        type = parms.getString("type");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_withdraw_money;
    }

    @Override
    public void initView() {
        et_money = (EditText) $(R.id.et_money);
        tv_all = (TextView) $(R.id.tv_all);
        iv_back = (ImageView) $(R.id.iv_back);
        tv_limit = (TextView) $(R.id.tv_limit);
        iv_type = (ImageView) $(R.id.iv_type);
        tv_title = (TextView) $(R.id.tv_title);
        tv_bank = (TextView) $(R.id.tv_bank);
        tv_balance = (TextView) $(R.id.tv_balance);
        tv_withdrew = (TextView) $(R.id.tv_withdrew);
        // Only "1" picks the alipay icon and title; every other value, unexpected ones included,
        // falls to the wechat branch.
        if (type.equals("1")) {
            iv_type.setImageResource(R.mipmap.dicon_ali);
            tv_title.setText("提现到支付宝");
        } else {
            iv_type.setImageResource(R.mipmap.dicon_with_wechat);
            tv_title.setText("提现到微信");

        }

    }

    @Override
    public void setListener() {
        tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DWithdrawMoneyActivity.this, DWithdrawLimitActivity.class);
                // The limit screen gets the same channel value so it can show that channel's
                // limits.
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the double's string form, e.g. 12.5 gives "12.5"; the text watcher
                // below then trims any third decimal.
                et_money.setText(balance + "");

            }
        });
        tv_withdrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first failure shows its toast: non-empty, at
                // least min, at most max, at most balance, then the daily flag. With min 10, max
                // 500 and balance 300, entering 400 passes both limits but fails on balance.
                if (EmptyUtils.isNotEmpty(et_money.getText().toString())) {
                    Double money = Double.parseDouble(et_money.getText().toString());
                    if (money >= min) {
                        if (money <= max) {
                            if (money <= balance) {
                                if (isWeekCash.equals("false")) {
                                    PayMoneyUtil.InputListener listener = new PayMoneyUtil.InputListener() {
                                        @Override
                                        public void Input(CharSequence charSequence) {
                                            // Fires on every change to the password input; only a
                                            // full six characters while no request is running
                                            // submits it.
                                            if (charSequence.length() == 6 && !charSequence.toString().equals("")) {
                                                if (!isPaying) {
                                                    isPaying = true;
                                                    show(charSequence + "");

                                                }
                                            }
                                        }
                                    };
                                    // The instance is not stored; show() later reaches the input
                                    // only through the static PayMoneyUtil.dismiss and
                                    // PayMoneyUtil.clear.
                                    PayMoneyUtil payMoneyUtil = new PayMoneyUtil(DWithdrawMoneyActivity.this, String.valueOf(money), listener);
                                } else {
                                    showToast("每日仅可提现一次哦");
                                }


                            } else {
                                showToast("提现金额超出可提现余额");
                            }
                        } else {
                            showToast("提现金额超出最大限额");
                        }
                    } else {
                        showToast("提现金额低于最低提现金额");
                    }

                } else {
                    showToast("请输入提现金额");
                }
                // Runs after every branch, so the keyboard closes whether the check passed or
                // showed a toast.
                hideSoftInput(tv_withdrew);
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains(".")) {
                    // Cuts input to two decimals: for "12.345" the dot is at index 2 and 6-1-2=3
                    // is over 2, so subSequence(0,5) keeps "12.34". setText calls this watcher
                    // again, and that pass finds nothing to trim.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString()
                                .subSequence(0,
                                        charSequence.toString().indexOf(".") + 2 + 1);
                        et_money.setText(charSequence);
                        et_money.setSelection(charSequence.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so parseDouble later gets
                // a number.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    et_money.setText(charSequence);
                    et_money.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0", e.g. "05"
                // becomes "0"; "0.5" is left alone.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        et_money.setText(charSequence.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        getUserInfo();
    }

    /**
     * The amount goes into the JSON as the raw field text, which the watcher has already limited
     * to at most two decimals, and the password is inserted as typed.
     */
    public void show(String content) {
        String type2;
        if (type.equals("1")) {
            type2 = "alipay";
        } else {
            type2 = "wechat";
        }
        String s = "{\"freezeTotal\": " + et_money.getText().toString() + "," +
                "\"modeChannel\": \"" + type2 + "\"," +
                "\"payPassword\": \"" + content + "\"}";

        AppApi.getInstance().cashApplyAdd(s, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Code "0" with non-empty data leaves the screen; with empty data the screen stays
                // open. tokenDespire logs out, and any other code shows the server msg and clears
                // the amount.
                if (code.equals("0")) {
                    String data1 = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data1)) {
                        String id = GsonUtil.getFieldValue(data1, "id");
                        Intent intent = new Intent(DWithdrawMoneyActivity.this, Withdraw_Activity.class);
                        intent.putExtra("withdrewId", id);
                        startActivity(intent);
                        PayMoneyUtil.dismiss();
                        et_money.setText("");
                        finish();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        et_money.setText("");
                    }
                }
                // Every success response ends here, clearing the password input and the guard so
                // the user can try again. onError resets only the guard.
                PayMoneyUtil.clear();
                isPaying = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                isPaying = false;
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Loads the withdraw settings shown in the overview. The limit and balance fields must be
     * numeric strings, since parseDouble throws on anything else. type decides which account label
     * and which pair of limits is read.
     */
    public void getUserInfo() {
        AppApi.getInstance().selectWithdraw(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data1 = GsonUtil.getFieldValue(s, "data");
                    isWeekCash = GsonUtil.getFieldValue(data1, "isWeekCash");
                    balance = Double.parseDouble(GsonUtil.getFieldValue(data1, "allowCashMoney"));
                    tv_balance.setText("可提现金额" + balance + "元");
                    if (type.equals("1")) {
                        String data = GsonUtil.getFieldValue(data1, "aliPayCashAccount");
                        // The account is shown in parentheses only when the server sends a
                        // non-empty one; otherwise only the channel name is shown.
                        if (EmptyUtils.isNotEmpty(data)) {
                            tv_bank.setText("支付宝(" + data + ")");
                        } else {
                            tv_bank.setText("支付宝");
                        }
                        min = Double.parseDouble(GsonUtil.getFieldValue(data1, "aliPayMinNorm"));
                        max = Double.parseDouble(GsonUtil.getFieldValue(data1, "aliPayMaxNorm"));
                    } else {
                        String data = GsonUtil.getFieldValue(data1, "weixinCashAccount");
                        if (EmptyUtils.isNotEmpty(data)) {
                            tv_bank.setText("微信(" + data + ")");
                        } else {
                            tv_bank.setText("微信");
                        }
                        min = Double.parseDouble(GsonUtil.getFieldValue(data1, "weixinMinNorm"));
                        max = Double.parseDouble(GsonUtil.getFieldValue(data1, "weixinMaxNorm"));
                    }


                } else if (code.equals(AppApi.tokenDespire)) {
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
        // startActivity goes through this method, so both the limit screen and Withdraw_Activity
        // open only when checkDoubleClick returns true for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
