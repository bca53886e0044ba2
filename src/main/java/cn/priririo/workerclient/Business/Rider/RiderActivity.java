/*
 * Rider home screen: on every resume it fetches the rider's status, stores the code in riderStatus
 * and redraws the page through initUI. The single action button takes its meaning from that stored
 * code: apply or reapply, start taking orders, or stop. Start and stop share a callback that
 * refreshes the page on success. For statuses 1 and 2 a second request loads the application
 * record to show its time or rejection reason. EventBus events close the page or show push
 * notices.
 */
package cn.priririo.workerclient.Business.Rider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Rider.RiderOrder.RiderOrderListActivity;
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
 * description: 骑手首页
 * 骑手状态 riderStatus：0-未申请，1-审核中，2-审核失败，3-待接单，4-接单中
 */
public class RiderActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title, tv_status;
    TextView tv_apply_info, tv_action;
    LinearLayout ll_rider;
    TextView tv_jiedan, tv_jinxingzhong, tv_rider_info, tv_rider_card;
    /**
     * Starts empty, so a tap before the first successful load matches no branch in the action
     * handler and does nothing.
     */
    String riderStatus = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("BackToRiderHomePage")) {
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_rider_home;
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
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_status = (TextView) $(R.id.tv_status);
        tv_apply_info = (TextView) $(R.id.tv_apply_info);
        tv_action = (TextView) $(R.id.tv_action);
        ll_rider = (LinearLayout) $(R.id.ll_rider);
        tv_jiedan = (TextView) $(R.id.tv_jiedan);
        tv_jinxingzhong = (TextView) $(R.id.tv_jinxingzhong);
        tv_rider_info = (TextView) $(R.id.tv_rider_info);
        tv_rider_card = (TextView) $(R.id.tv_rider_card);
        tv_title.setText("配送");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // Codes 0 and 2 both open the application form, and 3 and 4 toggle order
                    // taking. Code 1 has no branch, and initUI hides this button for it anyway.
                    if (riderStatus.equals("0") || riderStatus.equals("2")) {
                        startActivity(ApplyRiderActivity.class);
                    } else if (riderStatus.equals("3")) {
                        startReceiveOrder();
                    } else if (riderStatus.equals("4")) {
                        endReceiveOrder();
                    }
                }
            }
        });
        tv_jiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderList("1");
            }
        });
        tv_jinxingzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderList("2");
            }
        });
        tv_rider_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //骑手主页：自己的评价，可回复
                Intent intent = new Intent(RiderActivity.this, RiderInfoActivity.class);
                intent.putExtra("workerId", getUser_2().getUserId());
                intent.putExtra("value", "RiderHome");
                startActivity(intent);
            }
        });
        tv_rider_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RiderDetailActivity.class);
            }
        });
    }

    /**
     * Passes type through unchanged as the "type" extra; the two tiles send "1" and "2".
     */
    public void toOrderList(String type) {
        Intent intent = new Intent(RiderActivity.this, RiderOrderListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Empty because onResume, which also runs right after creation, does the loading.
     */
    @Override
    public void doBusiness(Context mContext) {
    }

    /**
     * Reloading on each resume rather than once means returning from the application form or an
     * order list shows the current status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Each success reply, whatever its code, and each network error dismisses the progress dialog
     * opened here.
     */
    public void getData() {
        showProgressDialog();
        AppApi.getInstance().getRiderHomePage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // Indexed by status code: riderStatus "3" parses to 3 and picks the fourth
                    // label.
                    String[] status = {"未申请", "审核中", "审核失败", "待接单", "接单中"};
                    riderStatus = GsonUtil.getFieldValue(data, "riderStatus");
                    // The pattern allows exactly one digit from 0 to 4, so parseInt cannot throw
                    // and the index stays inside the five labels. Any other value leaves the page
                    // as it was. riderStatus already holds that value, though, so the action
                    // button then does nothing.
                    if (riderStatus.matches("[0-4]")) {
                        tv_status.setText(status[Integer.parseInt(riderStatus)]);
                        initUI();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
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

    public void initUI() {
        // Resets to a default state, with the action visible and the info text and rider panel
        // hidden, before the switch runs, so nothing from the previous status lingers.
        tv_apply_info.setVisibility(View.GONE);
        tv_action.setVisibility(View.VISIBLE);
        ll_rider.setVisibility(View.GONE);
        // No default branch is needed, because getData calls this only after the pattern check.
        switch (riderStatus) {
            case "0":
                tv_action.setText("申请成为骑手");
                break;
            case "1":
                // The fixed notice shows at once; getApplyRider may then replace it with the same
                // notice plus the apply time.
                tv_action.setVisibility(View.GONE);
                tv_apply_info.setVisibility(View.VISIBLE);
                tv_apply_info.setText("您的骑手申请正在审核中，在此期间不能接单，请耐心等待审核。");
                getApplyRider();
                break;
            case "2":
                // The info text stays hidden until getApplyRider returns a record and fills in the
                // reason.
                tv_action.setText("重新申请");
                getApplyRider();
                break;
            case "3":
                tv_action.setText("开始接单");
                // The panel is shown with tv_jiedan hidden; that entry appears only in status 4.
                ll_rider.setVisibility(View.VISIBLE);
                tv_jiedan.setVisibility(View.GONE);
                break;
            case "4":
                tv_action.setText("停止接单");
                ll_rider.setVisibility(View.VISIBLE);
                tv_jiedan.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 申请记录：审核中显示申请时间，审核失败显示原因
     */
    public void getApplyRider() {
        // No progress dialog is used here, and riderStatus is read when the reply arrives, so the
        // text follows the status as of that moment.
        AppApi.getInstance().getApplyRider(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // An empty record leaves the info text as initUI set it: the plain notice for
                    // status 1, hidden for status 2.
                    if (EmptyUtils.isNotEmpty(data)) {
                        tv_apply_info.setVisibility(View.VISIBLE);
                        if (riderStatus.equals("2")) {
                            tv_apply_info.setText("审核未通过：" + GsonUtil.getFieldValue(data, "auditRemark"));
                        } else {
                            tv_apply_info.setText("您的骑手申请正在审核中，在此期间不能接单，请耐心等待审核。\n申请时间："
                                    + GsonUtil.getFieldValue(data, "applyTime"));
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void startReceiveOrder() {
        showProgressDialog();
        // The dialog opened here is dismissed by the shared callback.
        AppApi.getInstance().startReceiveOrder(receiveCallback("已开始接单"));
    }

    public void endReceiveOrder() {
        showProgressDialog();
        AppApi.getInstance().endReceiveOrder(receiveCallback("已停止接单"));
    }

    //开始、停止接单的回调：成功后刷新首页
    private StringCallback receiveCallback(final String success) {
        // The success text is captured per call, so one factory serves both start and stop; it is
        // final so the anonymous class can use it.
        return new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast(success);
                    getData();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        };
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int code, Bundle options) {
        // Activity.startActivity routes through this overload, so the CheckDoubleUtil check covers
        // every launch from this page; a launch it rejects is dropped without notice.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, code, options);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Hands each push message to the shared popup method, with tv_status as its view argument.
        PopupNoticeWindowMana(msg, tv_status);
    }
}
