/*
 * Drives the worker home screen: a receive-orders switch, a banner for in-service orders,
 * shortcuts to other pages, and a fragment area for the labor, delivery and shop order lists. The
 * screen starts as not receiving. doBusiness then fetches the worker detail to set the real switch
 * state and checks whether any work label exists, and each onResume re-fetches in-service orders.
 * Starting work is a server call made here, but stopping goes through PopStopWork, which reports
 * back by posting the string "StopWork" that onEvent(String) handles. Both the parsed in-service
 * list and its raw JSON are kept, because one order opens a detail page and several open a popup
 * built from the JSON.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Login.DFirstLabelActivity;
import cn.priririo.workerclient.DIANDIAN.Setting.SettingActivity;
import cn.priririo.workerclient.DIANDIAN.User.DBankCardActivity;
import cn.priririo.workerclient.DIANDIAN.User.DHelpActivity;
import cn.priririo.workerclient.DIANDIAN.User.DMoneyActivity;
import cn.priririo.workerclient.DIANDIAN.User.DShareActivity;
import cn.priririo.workerclient.DIANDIAN.User.DUserCenterActivity;
import cn.priririo.workerclient.DIANDIAN.User.DWithdrawActivity;
import cn.priririo.workerclient.Bean.WorkingOrder;
import cn.priririo.workerclient.DIANDIAN.pop.PopStopWork;
import cn.priririo.workerclient.DIANDIAN.pop.PopWorkingOrder;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 劳务师傅首页：接单开关、服务中的订单、各部分的入口、我的订单（劳务、配送、商家）
 */
public class DStartWorkActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title, tv_status, tv_receive, tv_servicing;
    TextView tv_tab_labor, tv_tab_delivery, tv_tab_shop;
    //是否在接单
    boolean isReceive = false;
    //服务中的订单
    String servicingData = "";
    /**
     * Parsed form of servicingData. It is cleared and refilled on each successful fetch, so its
     * size matches the count shown in the banner.
     */
    List<WorkingOrder> servicingList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.d_ui_startwork;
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
        tv_receive = (TextView) $(R.id.tv_receive);
        tv_servicing = (TextView) $(R.id.tv_servicing);
        tv_tab_labor = (TextView) $(R.id.tv_tab_labor);
        tv_tab_delivery = (TextView) $(R.id.tv_tab_delivery);
        tv_tab_shop = (TextView) $(R.id.tv_tab_shop);
        tv_title.setText("劳务");
        // Shows the not-receiving state until getData returns the server's workStatus.
        setReceive(false);
        // The labor list is the default tab.
        showOrders(new LaborFgm());
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These shortcuts and the ones below only open other pages and pass no data.
        $(R.id.tv_contact).setOnClickListener(v -> startActivity(cn.priririo.workerclient.DIANDIAN.Contact.DContactActivity.class));
        $(R.id.tv_notice).setOnClickListener(v -> startActivity(cn.priririo.workerclient.DIANDIAN.Contact.DNoticeActivity.class));
        $(R.id.tv_activity).setOnClickListener(v -> startActivity(cn.priririo.workerclient.DIANDIAN.Contact.DActivityActivity.class));
        // 个人中心、钱包、银行卡、提现、推荐分享、帮助
        $(R.id.tv_user).setOnClickListener(v -> startActivity(DUserCenterActivity.class));
        $(R.id.tv_money).setOnClickListener(v -> startActivity(DMoneyActivity.class));
        $(R.id.tv_bankcard).setOnClickListener(v -> startActivity(DBankCardActivity.class));
        $(R.id.tv_withdraw).setOnClickListener(v -> startActivity(DWithdrawActivity.class));
        $(R.id.tv_share).setOnClickListener(v -> startActivity(DShareActivity.class));
        $(R.id.tv_help).setOnClickListener(v -> startActivity(DHelpActivity.class));
        tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isClickFast returns false the tap is ignored, so a quick double tap cannot
                // open two popups or send two start requests.
                if (!isClickFast()) {
                    return;
                }
                // While receiving, a tap asks for confirmation through PopStopWork. While not
                // receiving, it starts immediately.
                if (isReceive) {
                    new PopStopWork(DStartWorkActivity.this).show(tv_status);
                } else {
                    startReceive();
                }
            }
        });
        tv_servicing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickFast()) {
                    return;
                }
                // One order opens its detail page by orderId; CLEAR_TOP brings an instance already
                // in the back stack forward and closes the pages above it. Three orders open
                // PopWorkingOrder with the raw JSON. Zero does nothing, which matches the banner
                // being hidden.
                if (servicingList.size() == 1) {
                    Intent i = new Intent(DStartWorkActivity.this, DPrepareOrderDetailActivity.class);
                    i.putExtra("orderId", servicingList.get(0).getOrderId());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (servicingList.size() > 1) {
                    new PopWorkingOrder(DStartWorkActivity.this, servicingData).show(tv_status);
                }
            }
        });
        tv_tab_labor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab tap builds a fresh fragment, so the previous list and its state are
                // discarded.
                showOrders(new LaborFgm());
            }
        });
        tv_tab_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrders(new DeliveryFgm());
            }
        });
        tv_tab_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrders(new ShopFgm());
            }
        });
        $(R.id.tv_setting).setOnClickListener(v -> startActivity(SettingActivity.class));
    }

    @Override
    public void doBusiness(Context mContext) {
        // getData shows a progress dialog while checkLabel runs alongside it; checkLabel may open
        // the label page on top of this one.
        getData();
        checkLabel();
    }

    //还没有工作标签时，先选择工作标签
    public void checkLabel() {
        AppApi.getInstance().getCategoryManage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = GsonUtil.getFieldValue(s, "data");
                // The worker is sent to pick a first label only when the call succeeds and both
                // applyList and useList come back as the exact text "[]". Any other spelling of an
                // empty list does not trigger it.
                if (GsonUtil.getFieldValue(s, "code").equals("0") && GsonUtil.getFieldValue(data, "applyList").equals("[]")
                        && GsonUtil.getFieldValue(data, "useList").equals("[]")) {
                    startActivity(DFirstLabelActivity.class);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the banner reflects orders started or finished on other
        // pages.
        getServicingOrder();
    }

    //我的订单：劳务、配送、商家
    private void showOrders(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost that the swap may be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order, fragment).commitAllowingStateLoss();
    }

    private void setReceive(boolean receive) {
        // The flag and both labels change together, and every change of receiving state in this
        // class goes through here.
        isReceive = receive;
        tv_status.setText(receive ? "接单中" : "未接单");
        tv_receive.setText(receive ? "停止接单" : "开始接单");
    }

    public void getData() {
        showProgressDialog();
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // Only a workStatus of "1" means receiving. For example, "0" or any other
                    // value shows 未接单.
                    setReceive("1".equals(GsonUtil.getFieldValue(data, "workStatus")));
                } else if (code.equals(AppApi.tokenDespire)) {
                    // An expired-token code leaves through ExitLogin instead of showing a message.
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The progress dialog is dismissed on every success branch and in onError.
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

    //开始接单
    public void startReceive() {
        // Disabled while the request is in flight so it cannot be sent twice; both callbacks
        // re-enable it.
        tv_receive.setEnabled(false);
        AppApi.getInstance().startReceive(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    setReceive(true);
                    showToast("已开始接单");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                tv_receive.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_receive.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    //服务中的订单
    public void getServicingOrder() {
        AppApi.getInstance().getServicingOrder(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // The raw JSON is kept for PopWorkingOrder. An empty data string leaves the
                    // list empty and hides the banner.
                    servicingData = GsonUtil.getFieldValue(s, "data");
                    servicingList.clear();
                    if (EmptyUtils.isNotEmpty(servicingData)) {
                        servicingList.addAll(GsonUtil.jsonToArrayList(servicingData, WorkingOrder.class));
                    }
                    if (servicingList.size() > 0) {
                        // For example, three parsed orders give the banner text 您有3个订单正在服务中，点击查看.
                        tv_servicing.setText("您有" + servicingList.size() + "个订单正在服务中，点击查看");
                        tv_servicing.setVisibility(View.VISIBLE);
                    } else {
                        tv_servicing.setVisibility(View.GONE);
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

    @Override
    public void widgetClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        //PopStopWork 确认停止接单
        if (msg.equals("StopWork")) {
            // Only this exact string changes state; other strings posted on the bus are ignored
            // here.
            setReceive(false);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // The status view is the anchor for socket notice popups.
        PopupNoticeWindowMana(msg, tv_status);
    }
}
