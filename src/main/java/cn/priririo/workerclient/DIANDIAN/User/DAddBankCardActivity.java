/*
 * Screen for adding a bank card. On start it fills tv_name with the userName from workerDetail. As
 * the card number is typed, a shared Handler waits 800 ms after the last change and then calls
 * initBank, which shows the bank name and stores the returned bank code in codeStr. Confirm sends
 * codeStr, the branch text and the card number through addCard, but only when the number is 13 to
 * 21 characters long and isAgree is true. Every response handler treats code "0" as success, calls
 * ExitLogin on AppApi.tokenDespire, and otherwise shows the server's msg if there is one.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DAddBankCardActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return R.layout.d_ui_addbankcard;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    //检控防止多次点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // startActivity(Intent) on an Activity also goes through this method, so every launch from
        // this screen, including the bank list and the agreement page, is forwarded only when
        // CheckDoubleUtil's check returns true.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void takeKeyEvents(boolean isTake) {

    }

    ImageView iv_back,iv_agree;
    EditText ed_bankno,ed_bank;
    TextView tv_name,tv_bank,tv_applybank,tv_notice,tv_confirm;
    ImageView iv_help1,iv_help2;
    /**
     * Starts true, so the agreement counts as accepted until the user taps iv_agree; the confirm
     * handler reads this flag before it submits.
     */
    boolean isAgree=true;
    /**
     * Bank code from the last successful lookup in initBank; it is cleared only when the lookup
     * returns an error code, and addCard sends whatever value it holds.
     */
    String codeStr="";
    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_agree = (ImageView) $(R.id.iv_agree);
        ed_bankno = (EditText) $(R.id.ed_bankno);
        ed_bank = (EditText) $(R.id.ed_bank);
        tv_name = (TextView) $(R.id.tv_name);
        tv_bank = (TextView) $(R.id.tv_bank);
        tv_applybank = (TextView) $(R.id.tv_applybank);
        tv_notice = (TextView) $(R.id.tv_notice);
        tv_confirm = (TextView) $(R.id.tv_confirm);
        iv_help2 = (ImageView) $(R.id.iv_help2);
        iv_help1 = (ImageView) $(R.id.iv_help1);
        // The HTML only colours the agreement title; the click handler on tv_notice is what opens
        // the agreement.
        tv_notice.setText(Html.fromHtml("我已同意云匠<font color='#57A8FF'>《服务协议》</font>"));
    }

    @Override
    public void setListener() {
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAgreement();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon: true becomes false with
                // dicon_friend_check, and false becomes true with dicon_friend_checked.
                if (isAgree) {
                    isAgree=!isAgree;
                    iv_agree.setImageResource(R.mipmap.dicon_friend_check);
                }else {
                    isAgree=!isAgree;
                    iv_agree.setImageResource(R.mipmap.dicon_friend_checked);

                }
            }
        });
        tv_applybank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_applybank.setEnabled(false);
                startActivity(DApplyBankListActivity.class);
                tv_applybank.setEnabled(true);
            }
        });

        iv_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_help1.setEnabled(false);
                new PopNotice(DAddBankCardActivity.this,"为了您的资金安全，只能绑定当前持卡人的银行卡").show(iv_help1);
                iv_help1.setEnabled(true);
            }
        });
        iv_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_help2.setEnabled(false);
                new PopNotice(DAddBankCardActivity.this,"开户支行指办理开户手续的银行营业网点，如需查询支行信息，请点击页面下方“查看支持银行信息”按钮，拨打相应开户银行电话进行查询").show(iv_help2);
                iv_help2.setEnabled(true);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length must be strictly between 12 and 22, so a 16- or 19-digit number
                // passes, while 12 characters fails and 22 fails.
                if (EmptyUtils.isNotEmpty(ed_bankno.getText().toString())&&ed_bankno.getText().toString().length()>12&&ed_bankno.getText().toString().length()<22) {
                    if (isAgree) {
                        // The button stays disabled until addCard's onSuccess or onError turns it
                        // back on, which blocks a second submit while a request is pending.
                        tv_confirm.setEnabled(false);
                        addCard();
                    }else{
                        showToast("请同意服务协议");
                    }
                }else{
                    showToast("请输入正确的银行卡号");

                }
            }
        });
        ed_bankno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending lookup and schedules a new one. If 16 digits are
                // typed quickly, only one request goes out, 800 ms after the last keystroke.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);

            }
        });
    }
    /**
     * Created on the thread that builds the activity, so delayRun runs there and can touch the
     * views directly.
     */
    private Handler handler = new Handler();
    //runnable中写需要服务器进行的操作，实现网络请求。
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            // This repeats the confirm button's length check, so partial numbers of 12 characters
            // or fewer never trigger a lookup.
            if (EmptyUtils.isNotEmpty(ed_bankno.getText().toString())&&ed_bankno.getText().toString().length()>12&&ed_bankno.getText().toString().length()<22) {
                initBank();
            }

        }
    };
    private  void getAgreement() {
            // The agreement page opens only if the response has code "0", a non-empty data object
            // and a non-empty url inside it. Otherwise nothing opens.
            AppApi.getInstance().selectProtocol( "125", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                        String dataStr = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(dataStr)) {
                            String url= GsonUtil.getFieldValue(dataStr,"url");
                            if (EmptyUtils.isNotEmpty(url)) {
                                // The url and title go to WebAty as the "url" and "title" extras.
                                Intent intent=new Intent(DAddBankCardActivity.this,WebAty.class);
                                intent.putExtra("url",url);
                                intent.putExtra("title","添加银行卡安全协议");
                                startActivity(intent);
                            }
                        }
                    } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) { //token过期
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    showToast(KeyParams.NotWork);
                    dismissProgressDialog();

                }
            });

    }

    @Override
    public void doBusiness(Context mContext) {
        // Only the holder's name is loaded here; the bank name waits until a card number has been
        // typed.
        getData();
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // EventBus delivers SocketMsg on the main thread, and the popup is anchored to iv_back.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }
    public void initBank(){
        // The card number is read when the request is sent, not when the text changed, so it
        // reflects the field as it stood after the 800 ms wait.
        AppApi.getInstance().getBankNameByCardNo( ed_bankno.getText().toString(),new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataStr= GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataStr)) {
                        tv_bank.setText(GsonUtil.getFieldValue(dataStr,"bankName"));
                        // Only the success branch sets codeStr. If data is empty, both tv_bank and
                        // codeStr keep their previous values.
                        codeStr=GsonUtil.getFieldValue(dataStr,"code");
                    }
                }else  if (code.equals(AppApi.tokenDespire)) { //token过期
                    ExitLogin();
                }else {
                    // On an error code the bank code is cleared, but tv_bank is blanked only when
                    // the server also sends a msg.
                    codeStr="";
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_bank.setText("");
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
    public void addCard(){
        // The dialog is closed in both callbacks below, on every outcome.
        showProgressDialog();
        // built as a JSON object so that quotes in the user's input stay escaped
        JsonObject cardJson = new JsonObject();
        // String.valueOf turns a null codeStr into the text "null" rather than throwing.
        cardJson.addProperty("bankCode", String.valueOf(codeStr));
        cardJson.addProperty("branchBankName", ed_bank.getText().toString());
        cardJson.addProperty("cardNo", ed_bankno.getText().toString());
        AppApi.getInstance().addBankCard(  cardJson.toString(),new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                        showToast("添加成功");
                        finish();
                        // The String event is posted after finish(), so any subscriber still
                        // registered for it can refresh its card list.
                        EventBus.getDefault().post("AddBankCardSuccess");
                }else  if (code.equals(AppApi.tokenDespire)) { //token过期
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Reached on success, logout and error codes alike, so the button is always
                // re-enabled after a reply.
                tv_confirm.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }
    public void getData(){
        AppApi.getInstance().workerDetail( new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataStr= GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataStr)) {
                        // Only userName is used from the worker details, and it is shown as the
                        // cardholder name.
                        tv_name.setText(GsonUtil.getFieldValue(dataStr,"userName"));
                    }
                }else  if (code.equals(AppApi.tokenDespire)) { //token过期
                    ExitLogin();
                }else {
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
    public  void  widgetClick(View v){

    }
}
