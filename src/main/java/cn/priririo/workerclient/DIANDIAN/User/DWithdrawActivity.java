/*
 * Lets a worker withdraw wallet balance to a chosen bank card. Each resume loads the card list and
 * the balance with two independent requests, and the click handlers then share the picked card
 * index pickPosition and the balance. A withdrawal runs in order. The button checks the amount
 * against the balance and a card, disables itself, and asks the server how many withdrawals were
 * made this month, then shows a fee notice. A "dismiss" string event opens the six-digit password
 * pad. A full password sends the cash request, which on success opens the withdrawal detail screen
 * with the returned id.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Bank;
import cn.priririo.workerclient.Bean.CardPick;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.DIANDIAN.pop.PopPickBankCard;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.PayMoneyUtil;

import com.bumptech.glide.Glide;
import com.jc.verifycode.VerifyCodeEditText;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DWithdrawActivity extends BaseActivity {
    ImageView iv_back;//返回
    ImageView iv_bank;//银行图标
    RelativeLayout rl_bank;//银行卡item（选择银行卡）
    TextView tv_bank;//银行卡item文本显示
    TextView tv_balance;//账户余额(可提现金额)
    TextView tv_all;//全部提现
    EditText et_money;//输入提现金额框
    TextView tv_withdrew;//提现按钮
    TextView tv_notice;//手续费提示
    /**
     * Filled from "moneyBalance" by getData and zero until that reply arrives, so an amount check
     * made before then rejects any positive amount.
     */
    double balance = 0;//可提现余额
    /**
     * Index into orderList of the card to show and withdraw to. It is set by CardPick events,
     * reset to 0 after a card is added, and set to -1 when the server returns no list.
     */
    int pickPosition = 0;//选择银行卡位置

    /**
     * Bank cards from the last list reply, replaced as a whole each time getData succeeds; Show
     * reads the id of the card at pickPosition.
     */
    List<Bank> orderList = new ArrayList<>();
    /**
     * Guards against sending the cash request twice: set when a full password is entered and
     * cleared on every reply or error of cashApply.
     */
    boolean isPaying = false;
    private Dialog bgSetDialog;
    private String money;//提现金额
    private String bank_name;//银行卡名称（银行卡类型）
    private TextView btn0;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private TextView btn5;
    private TextView btn6;
    private TextView btn7;
    private TextView btn8;
    private TextView btn9;
    private RelativeLayout btnDel;
    private ImageView img_input_close;
    boolean isFirst;
    private TextView tv_input_number;
    VerifyCodeEditText verifyCode;
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_withdraw;
    }

    @Override
    public void initView() {
        iv_back = (ImageView)$(R.id.iv_back);
        iv_bank = (ImageView)$(R.id.iv_bank);
        rl_bank = (RelativeLayout) $(R.id.rl_bank);
        tv_bank = (TextView)$(R.id.tv_bank);
        tv_balance = (TextView)$(R.id.tv_balance);
        tv_all = (TextView)$(R.id.tv_all);
        et_money = (EditText)$(R.id.et_money);
        tv_withdrew = (TextView)$(R.id.tv_withdrew);
        tv_notice = (TextView)$(R.id.tv_notice);

    }

    @Override
    public void setListener() {
        //返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        //全部提现
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the balance as Java prints a double, e.g. 120.5 becomes "120.5"; the text
                // watcher below then trims any third decimal.
                et_money.setText(balance + "");
            }
        });
        //银行卡item点击事件
        rl_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card picker marked at the current index; onEvent(CardPick) below
                // updates pickPosition and reloads when a pick is posted.
                new PopPickBankCard(DWithdrawActivity.this, pickPosition).show(rl_bank);
            }
        });

        //提现按钮
        tv_withdrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(et_money.getText().toString())) {
                    double inputAmount;
                    try {
                        // Text such as "." passes the emptiness check but fails parsing, so it
                        // gets the same prompt as an empty field.
                        inputAmount = Double.parseDouble(et_money.getText().toString());
                    } catch (NumberFormatException e) {
                        showToast("请输入提现金额");
                        return;
                    }
                    // The amount may equal the balance exactly, e.g. 100 against a balance of 100
                    // passes.
                    if (inputAmount <= balance) {
                        if (orderList.size() == 0) {
                            showToast("请选择银行卡");
                        } else {
                            // Stays disabled until the fee check fails or the password pad opens,
                            // so repeated taps cannot start several fee checks.
                            tv_withdrew.setEnabled(false);
                            checkServiceFee();
                        }
                    } else {
                        showToast("提现金额超限");
                    }
                } else {
                    showToast("请输入提现金额");
                }
            }
        });
        //输入提现金额监听
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the field has text, the fee hint takes the place of the balance line and
                // the all button; clearing the field brings them back.
                if (EmptyUtils.isNotEmpty(et_money.getText().toString())) {
                    tv_balance.setVisibility(View.GONE);
                    tv_all.setVisibility(View.GONE);
                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText("额外收取￥5.00提现手续费");
                    String temp = s.toString();
                    //获取小数点的位置
                    int posDot = temp.indexOf(".");
                    // No dot, or a dot in the first position, leaves the text untouched.
                    if (posDot <= 0) return;
                    //只保留小数后两位
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                } else {
                    tv_balance.setVisibility(View.VISIBLE);
                    tv_all.setVisibility(View.VISIBLE);
                    tv_notice.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContex) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cards and the balance each time the screen returns to the foreground.
        getData();
    }

    //获取银行卡列表、可提现金额
    public void getData() {
        //获取银行卡列表
        AppApi.getInstance().getBankCardListNoPage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // "0" means success, the token-expiry code logs the user out, and any other code
                // shows the server message if there is one.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        if (EmptyUtils.isNotEmpty(data)) {
                            String list = GsonUtil.getFieldValue(data, "list");
                            if (EmptyUtils.isNotEmpty(list)) {
                                // Clearing before addAll keeps the list equal to the latest reply
                                // instead of adding cards up across reloads.
                                if (EmptyUtils.isNotEmpty(orderList)) {
                                    orderList.clear();
                                }
                                orderList.addAll(GsonUtil.jsonToArrayList(list, Bank.class));
                                if (orderList.size() > 0) {
                                    // pickPosition must fall within the new list; it is reset to 0
                                    // when a card is added.
                                    String bankName = orderList.get(pickPosition).getBankName();
                                    String cardNo = orderList.get(pickPosition).getCardNo();
                                    if (EmptyUtils.isNotEmpty(orderList.get(pickPosition).getBankIcon())) {
                                        Glide.with(DWithdrawActivity.this).load(AppApi.url + "/common/getImage?fileId="
                                                + orderList.get(pickPosition).getBankIcon()).into(iv_bank);
                                    }
                                    // The label keeps only the last four digits, e.g. card
                                    // "6222021234" shows as "(1234)".
                                    tv_bank.setText(bankName + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
                                }
                            } else {
                                orderList.clear();
                                // -1 marks that no card is selected; the withdraw button still
                                // refuses to go on because orderList is empty.
                                pickPosition = -1;
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        if (verifyCode != null) {
                            verifyCode.setText("");
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });

        //获取可提现金额
        AppApi.getInstance().info(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The balance arrives as a string field and is parsed into the double used
                        // by the amount check and the all button.
                        balance = Double.parseDouble(GsonUtil.getFieldValue(data, "moneyBalance"));
                        tv_balance.setText("钱包余额"+balance+ "元");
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
    //检查免费提现次数
    public void checkServiceFee() {
        // Asks how many withdrawals were made this month. The answer only chooses the notice text,
        // and the withdrawal itself continues from the "dismiss" event.
        AppApi.getInstance().selectBeforeCash(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String num = GsonUtil.getFieldValue(data, "monthCashNum");
                    String noticeStr;
                    // A count of "0" means the fee is waived; any other count gets the 5 yuan
                    // notice.
                    if (num.equals("0")) {
                        noticeStr = "本次提现为当月第一次操作，本次提现免除提现服务费";
                    } else {
                        noticeStr = "本次提现将收取手续费5元";
                    }
                    PopNotice popNotice = new PopNotice(DWithdrawActivity.this, noticeStr);
                    popNotice.show(iv_back);

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                    // Failure paths re-enable the button; on success it stays disabled until the
                    // "dismiss" event.
                    tv_withdrew.setEnabled(true);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                tv_withdrew.setEnabled(true);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //显示密码输入框
    public void onEvent(String msg) {
        // After a new card is added the selection goes back to the first card.
        if (msg.equals("AddBankCardSuccess")) {
            pickPosition = 0;
            getData();
        }
        //提现密码输入框
        if (msg.equals("dismiss")) {
            // Parsing through Double normalises the amount shown on the pad, e.g. "50" becomes
            // "50.0".
            Double amount = Double.parseDouble(et_money.getText().toString());
            new PayMoneyUtil(this, String.valueOf(amount), new PayMoneyUtil.InputListener() {
                @Override
                public void Input(CharSequence str) {
                    // Only a complete six-character password starts the request, and isPaying
                    // blocks a second request while one is in flight.
                    if (str.length() == 6 && !str.toString().equals("") && !isPaying) {
                        isPaying = true;
                        Show(str);
                    }
                }
            });
            // Re-enabled once the pad is open, ending the lock set by the withdraw button.
            tv_withdrew.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //切换银行卡
    public void onEvent(CardPick pick) {
        // The chosen index is kept and the card list reloaded, which redraws the card label for
        // that index.
        pickPosition = pick.getPosion();
        getData();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so every launch from this screen
        // passes the CheckDoubleUtil check first. That includes the detail screen opened after a
        // withdrawal.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    //发起提现佣金
    public void Show(CharSequence str) {
        showProgressDialog();
        // The JSON body is built by string concatenation, with cardId and payPassword quoted and
        // freezeTotal inserted unquoted straight from the amount field, e.g. {"cardId":
        // "7","freezeTotal": 50.25,"payPassword": "123456"}.
        String params = "{" +
                "\"cardId\": \"" + orderList.get(pickPosition).getId() +//所选银行卡id
                "\"," +
                "\"freezeTotal\": " + et_money.getText().toString() +//佣金
                "," +
                "\"payPassword\": \"" + str +//支付密码
                "\"" +
                "}";
        AppApi.getInstance().cashApply(params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The returned id is what the detail screen uses to look up this
                        // withdrawal.
                        String withdrewId = GsonUtil.getFieldValue(data, "id");
                        Intent intent = new Intent(DWithdrawActivity.this, Withdraw_Activity.class);
                        intent.putExtra("withdrewId", withdrewId);
                        startActivity(intent);
                        PayMoneyUtil.dismiss();
                        // Clearing the amount also fires the text watcher, which brings back the
                        // balance line and the all button.
                        et_money.setText("");
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Reset on every reply so a failed attempt can be retried from the same pad.
                isPaying = false;
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                isPaying = false;
                dismissProgressDialog();
            }
        });
    }
}
