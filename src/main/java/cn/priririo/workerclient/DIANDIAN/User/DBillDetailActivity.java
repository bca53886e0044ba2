/*
 * Shows the detail screen for one account-flow record, which arrives as JSON under the "bill"
 * extra. initParms parses that JSON into the bill field. initView hides every optional row, and
 * doBusiness then shows the rows and sets the texts that suit the record's transaction type,
 * putting "+" or "-" before the amount. For "cash" and "storepayback" records, getDetail also
 * fetches more detail by the record id and fills the destination row, plus the status row for
 * "cash". Socket messages that arrive while the screen is open pop up anchored at the back button.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Bill;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DBillDetailActivity extends BaseActivity {
    ImageView iv_back;
    /**
     * tv_reark receives the bill remark, tv_in the destination or mode text from getDetail, and
     * tv_status the status label from getDetail.
     */
    TextView tv_name, tv_money, tv_type, tv_time, tv_back,tv_orderno,tv_reark,tv_in,tv_status;
    /**
     * Containers for the optional rows; initView hides all of them, and doBusiness makes visible
     * only those the current transaction type uses.
     */
    RelativeLayout rl_type, rl_time, rl_back,rl_orderno,rl_remark,rl_in,rl_status;
    /**
     * Placeholder until initParms replaces it; doBusiness calls equals on its transaction type, so
     * the parsed record must carry one.
     */
    Bill bill = new Bill();

    @Override
    public int bindLayout() {
        return R.layout.d_ui_bill_detail;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    public void initParms(Bundle bundle) {
        Log.e("okgo",bundle.getString("bill"));
        // Every later method reads this parsed object, including getDetail's callback, which runs
        // after the network reply.
        bill = GsonUtil.parseJsonToBean(bundle.getString("bill"), Bill.class);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Runs on the main thread, as the Subscribe annotation requests, so the popup can be
        // attached to iv_back directly.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_name = (TextView) $(R.id.tv_name);
        tv_money = (TextView) $(R.id.tv_money);
        tv_type = (TextView) $(R.id.tv_type);
        tv_time = (TextView) $(R.id.tv_time);
        tv_back = (TextView) $(R.id.tv_back);
        tv_orderno = (TextView) $(R.id.tv_orderno);
        tv_reark = (TextView) $(R.id.tv_reark);
        tv_in = (TextView) $(R.id.tv_in);
        tv_status = (TextView) $(R.id.tv_status);
        rl_type = (RelativeLayout) $(R.id.rl_type);
        rl_time = (RelativeLayout) $(R.id.rl_time);
        rl_back = (RelativeLayout) $(R.id.rl_back);
        rl_orderno = (RelativeLayout) $(R.id.rl_orderno);
        rl_remark = (RelativeLayout) $(R.id.rl_remark);
        rl_in = (RelativeLayout) $(R.id.rl_in);
        rl_status = (RelativeLayout) $(R.id.rl_status);
        // Starting with every row gone means each branch in doBusiness only has to turn on its own
        // rows; a row a branch does not touch stays hidden.
        rl_type.setVisibility(View.GONE);
        rl_time.setVisibility(View.GONE);
        rl_back.setVisibility(View.GONE);
        rl_orderno.setVisibility(View.GONE);
        rl_remark.setVisibility(View.GONE);
        rl_in.setVisibility(View.GONE);
        rl_status.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Show the rows and texts that belong to the bill's transaction type
        if (bill.getTransactionType().equals("orderpay")) {
            rl_type.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            tv_type.setText(bill.getName());
            tv_name.setText(bill.getName());
            // Incoming types prefix the server amount with "+", so a total of 12.5 displays as
            // "+12.5"; outgoing types below use "-".
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            // The remark row appears only when the remark is non-empty, so no blank labelled row
            // shows.
            if (EmptyUtils.isNotEmpty(bill.getRemark())){
                tv_reark.setText(bill.getRemark());
                rl_remark.setVisibility(View.VISIBLE);
            }
        }
        // Same rows and texts as "orderpay": both types display as credits titled with the bill
        // name.
        if (bill.getTransactionType().equals("storepay") || bill.getTransactionType().equals("riderincome")) {
            rl_type.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            tv_type.setText(bill.getName());
            tv_name.setText(bill.getName());
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            if (EmptyUtils.isNotEmpty(bill.getRemark())){
                tv_reark.setText(bill.getRemark());
                rl_remark.setVisibility(View.VISIBLE);
            }
        }
        // Withdrawals show as debits with a fixed title and also reveal the destination and status
        // rows, which stay blank until getDetail's reply fills them.
        if (bill.getTransactionType().equals("cash")) {
            tv_type.setText("提现");
            tv_name.setText("提现");
            tv_money.setText("-" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            rl_in.setVisibility(View.VISIBLE);
            rl_status.setVisibility(View.VISIBLE);
            // Asynchronous: tv_in and tv_status are set later in the callback, only if the server
            // returns code "0" with data.
            getDetail();
        }
        if (bill.getTransactionType().equals("cashservice")) {
            tv_type.setText("提现服务费");
            tv_name.setText("提现服务费");
            tv_money.setText("-" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
        }
        // Debit titled with the bill name; its destination row is filled by getDetail from the
        // "modeName" field rather than from bank details.
        if (bill.getTransactionType().equals("storepayback")) {
            tv_type.setText(bill.getName());
            tv_name.setText(bill.getName());
            tv_money.setText("-" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            rl_in.setVisibility(View.VISIBLE);
            if (EmptyUtils.isNotEmpty(bill.getRemark())){
                tv_reark.setText(bill.getRemark());
                rl_remark.setVisibility(View.VISIBLE);
            }
            getDetail();
        }
        // Unlike most branches, this one shows the remark row even when the remark is empty, and
        // also reveals the tv_back row with a fixed label.
        if (bill.getTransactionType().equals("cashserviceback")) {
            tv_type.setText("提现手续费退回");
            tv_name.setText("提现手续费退回");
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_reark.setText(bill.getRemark());
            tv_orderno.setText(bill.getDetailNo());
            tv_back.setText("钱包余额");
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            rl_remark.setVisibility(View.VISIBLE);
            rl_back.setVisibility(View.VISIBLE);
        }
        // Same layout as "cashserviceback", differing only in the fixed title.
        if (bill.getTransactionType().equals("cashback")) {
            tv_type.setText("提现金额退回");
            tv_name.setText("提现金额退回");
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_reark.setText(bill.getRemark());
            tv_orderno.setText(bill.getDetailNo());
            tv_back.setText("钱包余额");
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            rl_remark.setVisibility(View.VISIBLE);
            rl_back.setVisibility(View.VISIBLE);
        }
        // Credit with a fixed title; the remark row appears only when a remark exists, as for
        // "redpackage" below.
        if (bill.getTransactionType().equals("divideinfo")){
            tv_type.setText("分成奖励");
            tv_name.setText("分成奖励");
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            if (EmptyUtils.isNotEmpty(bill.getRemark())){
                tv_reark.setText(bill.getRemark());
                rl_remark.setVisibility(View.VISIBLE);
            }
        }
        if (bill.getTransactionType().equals("redpackage")){
            tv_type.setText("红包奖励");
            tv_name.setText("红包奖励");
            tv_money.setText("+" + bill.getMoneyTotal());
            tv_time.setText(bill.getCreateDate());
            tv_orderno.setText(bill.getDetailNo());
            rl_time.setVisibility(View.VISIBLE);
            rl_orderno.setVisibility(View.VISIBLE);
            rl_type.setVisibility(View.VISIBLE);
            if (EmptyUtils.isNotEmpty(bill.getRemark())){
                tv_reark.setText(bill.getRemark());
                rl_remark.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 流水详情
     */
    public void getDetail() {
        // Looks up by the record's id. The reply is JSON whose "code" decides the outcome, with
        // "data" holding the detail and "msg" an optional message.
        AppApi.getInstance().detailInfo(bill.getId(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // "0" is success; AppApi.tokenDespire triggers ExitLogin, and any other code shows
                // the server's msg when one is present.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // getDetail is called only for "cash" and "storepayback", so this else
                        // branch handles "cash": it fills status, the status tap action and the
                        // bank text.
                        if (bill.getTransactionType().equals("storepayback")) {
                            tv_in.setText(GsonUtil.getFieldValue(data, "modeName"));
                        } else {
                            String transStatus = GsonUtil.getFieldValue(data, "transStatus");//0处理中，1到帐成功，2到帐失败
                            // A transStatus other than the three handled values leaves tv_status
                            // unchanged.
                            if (transStatus.equals("0")) {
                                tv_status.setText("处理中");
                            } else if (transStatus.equals("1")) {
                                tv_status.setText("到账成功");
                            } else if (transStatus.equals("2")) {
                                tv_status.setText("到账失败");
                            }
                            // The tap handler is set only after a successful load, so tapping the
                            // status row earlier does nothing; it passes the record's objectId,
                            // not its id, under "withdrewId".
                            rl_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DBillDetailActivity.this, Withdraw_Activity.class);
                                    intent.putExtra("withdrewId", bill.getObjectId());
                                    startActivity(intent);
                                }
                            });
                            String bankName = GsonUtil.getFieldValue(data, "bankName");
                            String bankCardNo = GsonUtil.getFieldValue(data, "bankCardNo");
                            // For example, bankName "X Bank" and bankCardNo "1234" display as "X
                            // Bank(1234)".
                            tv_in.setText(bankName + "(" + bankCardNo + ")");
                        }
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
                // On a network error the shared KeyParams.NotWork message is shown, and the rows
                // keep whatever doBusiness put in them.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity's plain startActivity calls pass through this overload, so the launch from the
        // status row is also gated; it goes ahead only when checkDoubleClick returns true for the
        // intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent))
            super.startActivityForResult(intent, requestCode, options);
    }
}
