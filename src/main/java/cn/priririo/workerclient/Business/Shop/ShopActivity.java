/*
 * Merchant home screen: it loads the store's state, keeps the status code, open flag and
 * delivery-mode text in fields, and redraws through showStatus. With no application or a rejected
 * one, it offers the application form and passes the current code. Once the store is open, it
 * shows the name, open state, delivery modes and a pending-order count from a second request. The
 * open/close toggle picks its request from the stored flag and reloads on success. Reloads also
 * run at creation, on restart and when a refresh string arrives on EventBus.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ShopOrder.ShopOrderListActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 商家首页
 * 店铺状态 shopStatus：无 = 还没有申请，1 = 审核中，2 = 审核失败，3 = 已开店（storeStatus 1 营业中 / 0 休息中）
 */
public class ShopActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title, tv_status, tv_apply, tv_store_name, tv_store_status, tv_switch, tv_pending, tv_waiting_orders, tv_going_orders, tv_myshop, tv_sendtype;
    LinearLayout ll_open;
    RelativeLayout rl_switch, rl_sendtype;
    /**
     * All three start empty, and storeStatus and deliveryType change only when shopStatus is "3".
     * Before that, the toggle would call openStore and the delivery popup would get "0".
     */
    String shopStatus = "", storeStatus = "", deliveryType = "";

    @Override
    public int bindLayout() {
        return R.layout.d_ui_shop_home;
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
        tv_apply = (TextView) $(R.id.tv_apply);
        ll_open = (LinearLayout) $(R.id.ll_open);
        tv_store_name = (TextView) $(R.id.tv_store_name);
        tv_store_status = (TextView) $(R.id.tv_store_status);
        rl_switch = (RelativeLayout) $(R.id.rl_switch);
        tv_switch = (TextView) $(R.id.tv_switch);
        tv_pending = (TextView) $(R.id.tv_pending);
        tv_waiting_orders = (TextView) $(R.id.tv_waiting_orders);
        tv_going_orders = (TextView) $(R.id.tv_going_orders);
        tv_myshop = (TextView) $(R.id.tv_myshop);
        rl_sendtype = (RelativeLayout) $(R.id.rl_sendtype);
        tv_sendtype = (TextView) $(R.id.tv_sendtype);
        tv_title.setText("我的店铺");
        // Both stay hidden until the first reply decides which one to show.
        tv_apply.setVisibility(View.GONE);
        ll_open.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //还没有申请：新申请；审核失败：修改后重新提交
                Bundle bundle = new Bundle();
                // Whenever this button is visible, the stored code is "无" or "2", the two states
                // for which showStatus offers it.
                bundle.putString("shopStatus", shopStatus);
                startActivity(ApplyShopActivity.class, bundle);
            }
        });
        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    switchStore();
                }
            }
        });
        tv_waiting_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrders("1");
            }
        });
        tv_going_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrders("2");
            }
        });
        tv_myshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MyShopActivity.class);
            }
        });
        rl_sendtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Encodes the delivery text for the popup: both words give "3", only "delivery"
                // gives "1", only "arrival" gives "2", and neither or not loaded gives "0". The
                // combined test must come first, or text with both words would stop at the
                // delivery-only branch.
                String status = "0";
                if (deliveryType.contains("delivery") && deliveryType.contains("arrival")) {
                    status = "3";
                } else if (deliveryType.contains("delivery")) {
                    status = "1";
                } else if (deliveryType.contains("arrival")) {
                    status = "2";
                }
                new popSendType(ShopActivity.this, status).show(rl_sendtype);
            }
        });
    }

    /**
     * 订单列表：1 接单列表，2 进行中订单
     */
    private void openOrders(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        startActivity(ShopOrderListActivity.class, bundle);
    }

    /**
     * Loads once at creation. Later loads come from onRestart, which fires only after the page was
     * stopped, so a page that was merely paused is not reloaded.
     */
    @Override
    public void doBusiness(Context mContext) {
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    public void getData() {
        // No progress dialog is used. shopStatus is stored before showStatus runs, so the apply
        // button passes the new code. Unlike the rider page, no range check is made, so every code
        // reaches showStatus.
        AppApi.getInstance().getStoreHomePage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    shopStatus = GsonUtil.getFieldValue(data, "shopStatus");
                    showStatus(data);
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

    private void showStatus(String data) {
        // Resets to the status-line layout first and lets each branch turn on what it needs, so
        // moving between states never leaves a stale button or panel.
        tv_apply.setVisibility(View.GONE);
        ll_open.setVisibility(View.GONE);
        tv_status.setVisibility(View.VISIBLE);
        if (shopStatus.equals("无")) {
            tv_status.setText("您还没有店铺，提交开店申请，审核通过后即可开店");
            tv_apply.setText("立即开店");
            tv_apply.setVisibility(View.VISIBLE);
        } else if (shopStatus.equals("1")) {
            tv_status.setText("开店申请审核中，请耐心等待");
        } else if (shopStatus.equals("2")) {
            tv_status.setText("开店申请审核失败：" + GsonUtil.getFieldValue(data, "rejectReason"));
            tv_apply.setText("修改申请信息");
            tv_apply.setVisibility(View.VISIBLE);
        } else if (shopStatus.equals("3")) {
            tv_status.setVisibility(View.GONE);
            ll_open.setVisibility(View.VISIBLE);
            // Updated only in this branch, so these fields keep their old values while the store
            // is not open.
            storeStatus = GsonUtil.getFieldValue(data, "storeStatus");
            deliveryType = GsonUtil.getFieldValue(data, "deliveryType");
            tv_store_name.setText(GsonUtil.getFieldValue(data, "storeName"));
            // Only "1" counts as open; any other value, empty included, shows the closed label and
            // offers to open.
            tv_store_status.setText(storeStatus.equals("1") ? "营业中" : "休息中");
            tv_switch.setText(storeStatus.equals("1") ? "暂停营业" : "开始营业");
            // Uses the same tests in the same order as the popup encoding, so the label and the
            // popup code agree: both words with "3", delivery with "1", arrival with "2", and
            // neither with "未设置" and "0".
            if (deliveryType.contains("delivery") && deliveryType.contains("arrival")) {
                tv_sendtype.setText("支持配送 | 支持到店");
            } else if (deliveryType.contains("delivery")) {
                tv_sendtype.setText("支持配送");
            } else if (deliveryType.contains("arrival")) {
                tv_sendtype.setText("支持到店");
            } else {
                tv_sendtype.setText("未设置");
            }
            // The count is fetched only for an open store, as a separate request after the rest is
            // drawn.
            countOrders();
        } else {
            // An unknown code is shown as raw text in the status line.
            tv_status.setText(shopStatus);
        }
    }

    /**
     * 待接单的订单数
     */
    private void countOrders() {
        AppApi.getInstance().countStoreOrderByStatus(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Shows data.count as returned, with no number formatting; a failed request
                    // leaves the previous count in place.
                    tv_pending.setText(GsonUtil.getFieldValue(GsonUtil.getFieldValue(s, "data"), "count"));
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

    /**
     * 开始营业 / 暂停营业
     */
    private void switchStore() {
        // Success reloads the whole page instead of flipping storeStatus locally, so the label and
        // the button follow the server's state.
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    getData();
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
        };
        // Uses the state from the last load: "1" calls closeStore, and anything else, empty
        // included, calls openStore.
        if (storeStatus.equals("1")) {
            AppApi.getInstance().closeStore(callback);
        } else {
            AppApi.getInstance().openStore(callback);
        }
    }

    /**
     * Lets a reload be requested over EventBus, covering cases where the page was never stopped
     * and onRestart did not run; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        if (str.equals("refreshShopHomeData")) {
            getData();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Push handling matches the rider page: the message goes to the shared popup method with
        // tv_status as its view argument.
        PopupNoticeWindowMana(msg, tv_status);
    }
}
