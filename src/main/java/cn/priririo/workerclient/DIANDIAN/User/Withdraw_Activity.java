/*
 * Shows the progress of one withdrawal, looked up by id. The id comes from the "withdrewId" entry
 * handed to initParms, and doBusiness fetches the record with selectCash. The reply's status code
 * decides which progress marks, line image and result text are visible. Amount, fee, bank card and
 * times are copied from the record into the labels. Both the title back arrow and the bottom
 * button just close the screen.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Withdraw_Activity extends BaseActivity {
    private ImageView img_title_return;//返回
    private TextView tv_title_name;//标题
    private TextView tv_withdrew_money,//提现金额
            tv_withdrew_back,//银行卡名称
            tv_withdrew_feiyong,//提现手续费
            tv_dispose,//处理时间
            tv_withdraw_succse;//提现成功
    private Button btn_withdraw;//提现
    private ImageView img_dispose;
    private ImageView img_succeed;
    private ImageView iv_status;
    private TextView tv_update_time;
    private TextView tv_first_time;
    private TextView tv_with_dian;
    String withdrewId;

    @Override
    public void initParms(Bundle parms) {
        // The detail request depends on this id; DWithdrawActivity puts it in the launching intent
        // under the same key.
        withdrewId = parms.getString("withdrewId");
    }


    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.withdraw_activity;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("提现");
        btn_withdraw = (Button) $(R.id.btn_withdraw);
        tv_withdrew_money = (TextView) $(R.id.tv_withdrew_money);
        tv_withdrew_back = (TextView) $(R.id.tv_withdrew_back);
        tv_withdrew_feiyong = (TextView) $(R.id.tv_withdrew_feiyong);
        img_dispose = (ImageView) $(R.id.img_dispose);
        tv_dispose = (TextView) $(R.id.tv_dispose);
        tv_withdraw_succse = (TextView) $(R.id.tv_withdraw_succse);
        tv_update_time = (TextView) $(R.id.tv_update_time);
        tv_first_time = (TextView) $(R.id.tv_first_time);
        tv_with_dian = (TextView) $(R.id.tv_with_dian);
        iv_status = (ImageView) $(R.id.iv_status);
        img_succeed = (ImageView) $(R.id.img_succeed);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContex) {
        // Runs the lookup, so the id from initParms must already be set.
        getDetail();
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * Replies are handled as on the withdraw screen: token expiry logs out, other error codes show
     * the server message, and network errors show a fixed notice.
     */
    public void getDetail() {
        AppApi.getInstance().selectCash(withdrewId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // Each reply first restores the in-progress look: grey result text, with
                        // the processing image shown and its text hidden. The status branches
                        // below then override it.
                        tv_withdraw_succse.setTextColor(Color.parseColor("#AAAAAA"));
                        String status = GsonUtil.getFieldValue(data, "status");
                        tv_dispose.setVisibility(View.GONE);
                        img_dispose.setVisibility(View.VISIBLE);
                        // Status "3" gets the completed look with the success mark, the update
                        // time and dark result text.
                        if (status.equals("3")) {
                            iv_status.setImageResource(R.mipmap.wallet_line_blue);
                            img_succeed.setVisibility(View.VISIBLE);
                            tv_dispose.setVisibility(View.VISIBLE);
                            img_dispose.setVisibility(View.GONE);
                            tv_with_dian.setVisibility(View.GONE);
                            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "updateDate"))) {
                                tv_update_time.setText(GsonUtil.getFieldValue(data, "updateDate"));
                            }
                            tv_withdraw_succse.setTextColor(Color.parseColor("#333333"));
                        } else if (status.equals("1")) {
                            tv_with_dian.setVisibility(View.VISIBLE);
                            iv_status.setImageResource(R.mipmap.wallet_line_gray);
                        } else if (status.equals("2")) {
                            tv_with_dian.setVisibility(View.VISIBLE);
                            iv_status.setImageResource(R.mipmap.wallet_line_gray);
                        } else if (status.equals("4") || status.equals("5")) {
                            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "updateDate"))) {
                                tv_update_time.setText(GsonUtil.getFieldValue(data, "updateDate"));
                            }
                            iv_status.setImageResource(R.mipmap.wallet_line_blue);
                            tv_withdraw_succse.setText("提现失败，提现金额已返回至余额");
                            img_dispose.setVisibility(View.GONE);
                            tv_dispose.setVisibility(View.VISIBLE);
                            tv_with_dian.setVisibility(View.GONE);
                            img_succeed.setVisibility(View.VISIBLE);
                            tv_withdraw_succse.setTextColor(Color.parseColor("#333333"));
                        }
                        //佣金
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "depositTotal"))) {
                            // depositTotal fills the fee label and is skipped when empty, so the
                            // layout's own text stays.
                            tv_withdrew_feiyong.setText("￥ " + GsonUtil.getFieldValue(data, "depositTotal"));
                        }
                        //时间
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "createDate"))) {
                            tv_first_time.setText(GsonUtil.getFieldValue(data, "createDate"));
                        }
                        //金额
                        tv_withdrew_money.setText("￥ " + GsonUtil.getFieldValue(data, "freezeTotal"));
                        //银行卡
                        String bankName = GsonUtil.getFieldValue(data, "bankName");
                        String cardNo = GsonUtil.getFieldValue(data, "cardNo");
                        // The card number is shown exactly as the server returns it, unlike the
                        // four-digit label on the withdraw screen.
                        tv_withdrew_back.setText(bankName + "(" + cardNo + ")");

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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages are shown as notice popups anchored at the title.
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches from this screen pass the same CheckDoubleUtil check as the withdraw screen.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
