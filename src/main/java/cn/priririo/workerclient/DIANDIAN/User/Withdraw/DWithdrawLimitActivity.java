/*
 * Shows the minimum and maximum withdrawal amounts for one payout channel, chosen by the "type"
 * launch extra. The extra picks the notice text in initView and, in getUserInfo, which pair of
 * fields is read from the selectWithdraw response. doBusiness starts that request, and its success
 * callback fills tv_min and tv_max. Incoming SocketMsg events are handed to the base popup, and
 * activity launches go through a repeat-click check.
 */
package cn.priririo.workerclient.DIANDIAN.User.Withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 提现限额
 */
public class DWithdrawLimitActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_notice;
    TextView tv_min;
    TextView tv_max;

    /**
     * Channel selector: "1" means the aliPay text and fields, and any other value means the weixin
     * ones. It is overwritten by initParms.
     */
    String type = "";

    /**
     * Runs on the main thread for each SocketMsg posted on EventBus and passes it to the base
     * class popup together with iv_back.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {
        // Read from the launch bundle; initView and the response callback compare it against "1".
        type = parms.getString("type");
    }

    @Override
    public int bindLayout() {
        return R.layout.d_withdraw_limit;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_notice = (TextView) $(R.id.tv_notice);
        tv_min = (TextView) $(R.id.tv_min);
        tv_max = (TextView) $(R.id.tv_max);

        // For example, type "2" or "" both show the weixin notice, because only "1" selects the
        // aliPay text.
        if (type.equals("1")) {
            tv_notice.setText("提现到支付宝限额如下：");
        } else {
            tv_notice.setText("提现到微信限额如下：");
        }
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

    /**
     * Despite the name, this asks AppApi.selectWithdraw for the withdrawal limits and writes them
     * into tv_min and tv_max.
     */
    public void getUserInfo() {
        AppApi.getInstance().selectWithdraw(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

                // A response code of "0" means success, and the limits sit under the "data"
                // object.
                String code = GsonUtil.getFieldValue(json, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(json, "data");
                    if (type.equals("1")) {
                        String max = GsonUtil.getFieldValue(data, "aliPayMaxNorm");
                        String min = GsonUtil.getFieldValue(data, "aliPayMinNorm");
                        // Both values must be non-empty. Otherwise neither label changes and both
                        // keep the layout's text.
                        if (EmptyUtils.isNotEmpty(max) && EmptyUtils.isNotEmpty(min)) {
                            tv_min.setText("￥ " + min);
                            tv_max.setText("￥ " + max);
                        }
                    } else {
                        String max = GsonUtil.getFieldValue(data, "weixinMaxNorm");
                        String min = GsonUtil.getFieldValue(data, "weixinMinNorm");
                        if (EmptyUtils.isNotEmpty(max) && EmptyUtils.isNotEmpty(min)) {
                            tv_min.setText("￥ " + min);
                            tv_max.setText("￥ " + max);
                        }
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    // A code equal to AppApi.tokenDespire makes the base class ExitLogin run
                    // instead of showing a message.
                    ExitLogin();
                } else {
                    // Any other code shows the server's "msg" as a toast, and nothing is shown
                    // when that field is empty.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(json, "msg"))) {
                        showToast(GsonUtil.getFieldValue(json, "msg"));
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request only shows the KeyParams.NotWork toast and leaves the labels
                // unchanged.
                showToast(KeyParams.NotWork);
            }

        });
    }

    @Override
    public void doBusiness(Context mContext) {
        getUserInfo();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The launch goes ahead only when checkDoubleClick returns true for this intent. Otherwise
        // the request is silently dropped.
        boolean isDoubleClick = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (isDoubleClick) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
