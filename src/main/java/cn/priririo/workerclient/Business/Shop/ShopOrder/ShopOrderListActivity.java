/*
 * Shows a merchant's shop orders in one of two modes chosen by the "type" extra: "1" lists orders
 * waiting to be taken and "2" lists orders in progress. Each mode maps to its own orderType status
 * filter, which is sent to the server. While the screen is resumed, getData fetches the list,
 * refills orderlist in place and refreshes listAdapter, and scheduleNext queues another fetch ten
 * seconds later, which msgHandler only carries out in mode "1". Each row's binding uses the
 * order's status, delivery type and cancel fields to pick the visible action group and to wire its
 * buttons to jiedan, tongyi, jujue, the scan screen or the detail screens. Successful actions and
 * an EventBus "canfuseSuccess" string call getData again, so the list follows the server.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.ShopOrder;
import cn.priririo.workerclient.DIANDIAN.Contact.DScanActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the BaseActivity hooks bindLayout, initParms, initView, setListener and doBusiness.
 * listAdapter is built in doBusiness, so it must exist before any getData response is handled.
 */
public class ShopOrderListActivity extends BaseActivity {

    ImageView iv_back;
    RecyclerView rv_list;
    TextView tv_title;
    TextView tv_action;
    LinearLayout ll_nodata;
    ImageView iv_nodata;
    SwipeRefreshLayout srl;
    /**
     * This one list instance is handed to listAdapter. getData clears and refills it rather than
     * replacing the reference, so the adapter always sees the current rows.
     */
    List<ShopOrder> orderlist = new ArrayList<>();
    CommonAdapter<ShopOrder> listAdapter;
    /**
     * Holds "1" or "2" from the launching intent. It stays "" when no extras were given; then
     * neither mode branch in initView runs and orderType also stays "".
     */
    String type = "";
    /**
     * The status value that getData puts in the request body: "1" in mode "1" and "127" in mode
     * "2", as set in initView.
     */
    String orderType = "";
    /**
     * True only between onResume and onPause. scheduleNext checks it, so a response that arrives
     * after onPause does not queue another fetch.
     */
    private boolean polling = false;
    /**
     * Created on the main thread, so the polled getData runs there. In mode "2" the message is
     * ignored, so that list only reloads on resume, pull-to-refresh, the EventBus string or after
     * an action.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (type.equals("1")) {
                getData();
            }
        }
    };
    /**
     * The delayed tick only posts message 0 to msgHandler. onPause, onDestroy and scheduleNext
     * remove it by this same reference, so every postDelayed must use this instance.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            msgHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending tick here stops a queued message from calling getData after the
        // activity is gone.
        msgHandler.removeCallbacks(msgAction);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg,iv_back);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String type) {
        if (type.equals("canfuseSuccess")) {
            getData();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_waitingshoporder;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // With an empty bundle, type keeps its default "".
        if (EmptyUtils.isNotEmpty(parms)) {
            type = parms.getString("type");
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_list = (RecyclerView) $(R.id.rv_list);
        tv_title = (TextView) $(R.id.tv_title);
        tv_action = (TextView) $(R.id.tv_action);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
        iv_nodata = (ImageView) $(R.id.iv_nodata);
        srl = (SwipeRefreshLayout) $(R.id.srl);
        // Pull-to-refresh calls getData directly. getData clears the spinner with
        // setRefreshing(false) on both its success and error paths.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        if (type.equals("1")) {
            tv_title.setText("接单列表");
            tv_action.setText("进行中");
            iv_nodata.setImageResource(R.mipmap.icon_order_jiedanzhong);
            orderType = "1";
            // The action text starts this same activity in the other mode. FLAG_ACTIVITY_CLEAR_TOP
            // clears any activities above an existing instance of this class in the task. The
            // launch only happens when isClickFast returns true.
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickFast()) {
                        Intent intent = new Intent(ShopOrderListActivity.this, ShopOrderListActivity.class);
                        intent.putExtra("type", "2");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        } else if (type.equals("2")) {
            iv_nodata.setImageResource(R.mipmap.icon_order_jinxingzhong);
            tv_title.setText("进行中订单");
            tv_action.setText("接单页");
            // getData sends "127" unchanged as the status filter for the in-progress list.
            orderType = "127";
            // Mirror of the mode "1" button; it switches back to the order-taking list with type
            // "1".
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickFast()) {
                        Intent intent = new Intent(ShopOrderListActivity.this, ShopOrderListActivity.class);
                        intent.putExtra("type", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        }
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
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Builds listAdapter. This must happen before the first getData success, which calls
        // listAdapter.notifyDataSetChanged.
        initRv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is switched on before the fetch, so the scheduleNext call in the response can
        // queue the next tick. Every resume starts a fresh fetch at once.
        polling = true;
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and the pending tick stops the loop. A request already in flight still
        // completes, but its scheduleNext call sees polling false and queues nothing.
        polling = false;
        msgHandler.removeCallbacks(msgAction);
    }

    private void scheduleNext() {
        // Removing first keeps at most one tick queued, even when refresh, events and actions each
        // finish a getData close together.
        msgHandler.removeCallbacks(msgAction);
        if (polling) {
            // 10 * 1000 = 10000 ms, so the next fetch runs ten seconds after the latest response,
            // not on a fixed clock.
            msgHandler.postDelayed(msgAction, 10 * 1000);
        }
    }

    public void initRv() {
        // f parses pay times in "yyyy-MM-dd HH:mm" form, and endFormat keeps only hour and minute
        // for the deadline. Both are created once and shared by every row bind.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
        rv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listAdapter = new CommonAdapter<ShopOrder>(this, R.layout.ui_waitshoporder_listitem, orderlist) {
            @Override
            protected void convert(ViewHolder holder, ShopOrder results, int position) {
                // Status "1" shows the action bar with only the take/reject group rl_jiedan; the
                // verify and cancel groups are hidden.
                if (results.getStatus().equals("1")) {
                    holder.setVisible(R.id.rl_action, true);
                    holder.setVisible(R.id.rl_jiedan, true);
                    holder.setVisible(R.id.rl_jiaoyan, false);
                    holder.setVisible(R.id.rl_cancle, false);
                }
                String deliveryType = results.getDeliveryType();
                // deliveryType "0" labels the row as a delivery order; any other value labels it
                // as an in-store order.
                if (deliveryType.equals("0")) {
                    holder.setText(R.id.tv_status, "配送类");
                } else {
                    holder.setText(R.id.tv_status, "到店类");
                }
                holder.setText(R.id.tv_price, DisplayUtil.NumFormat(results.getTotalPrice()));
                // The item count is the size of the goods logo list, which also feeds the
                // thumbnail strip bound at the end of this method.
                holder.setText(R.id.tv_num, "共" + results.getGoodsLogoList().size() + "件商品");
                // In mode "1", tv_time shows the pay time plus 5 * 60 * 1000 = 300000 ms; for
                // example, a pay time ending 12:03 shows 12:08 beside the auto-cancel tip. If
                // getPayTime does not match the pattern, the ParseException is caught, tv_time
                // keeps its previous text and is still made visible.
                if (type.equals("1")) {
                    try {
                        Date payDate = f.parse(results.getPayTime());
                        long times = payDate.getTime();
                        Date date = new Date(times + 5 * 60 * 1000);
                        endFormat.format(date);
                        holder.setText(R.id.tv_time, endFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.setVisible(R.id.tv_time, true);
                    holder.setText(R.id.tv_tip, "自动取消");
                } else {
                    // Mode "2" picks the tip from status. "2" with delivery "0" means the merchant
                    // has accepted, and the actions are hidden. Other "2" orders wait for
                    // verification and show the scan group. "3" and "4" show rider states and hide
                    // the actions.
                    holder.setVisible(R.id.tv_time, false);

                    if (results.getStatus().equals("2")) {
                        if (deliveryType.equals("0")) {
                            holder.setText(R.id.tv_tip, "商家已接单");
                            holder.setVisible(R.id.rl_action, false);
                        } else {
                            holder.setText(R.id.tv_tip, "待校验");
                            holder.setVisible(R.id.rl_action, true);
                            holder.setVisible(R.id.rl_jiedan, false);
                            holder.setVisible(R.id.rl_jiaoyan, true);
                            holder.setVisible(R.id.rl_cancle, false);
                            // The verify button requests CAMERA through RxPermissions and opens
                            // DScanActivity with this order's id only when the permission is
                            // granted; a denial does nothing.
                            holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isClickFast()) {
                                        RxPermissions permissions = new RxPermissions(ShopOrderListActivity.this);
                                        permissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                                            if (aBoolean) {
                                                Intent intent = new Intent(ShopOrderListActivity.this, DScanActivity.class);
                                                intent.putExtra("orderId", results.getId());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else if (results.getStatus().equals("3")) {
                        holder.setText(R.id.tv_tip, "骑手已接单");
                        holder.setVisible(R.id.rl_action, false);
                    } else if (results.getStatus().equals("4")) {
                        holder.setText(R.id.tv_tip, "骑手配送中");
                        holder.setVisible(R.id.rl_action, false);
                    }

                    // cancelType "5" adds cancel-application handling on top of the status tip.
                    // Each branch reads tv_tip's current text and appends to it, so the status tip
                    // above must be written first.
                    if (results.getCancelType().equals("5")) {
                        // A pending application ("0") shows the cancel group: details, reject
                        // through jujue or accept through tongyi.
                        if (results.getCancelApplyStatus().equals("0")) {
                            holder.setText(R.id.tv_tip, ((TextView) holder.getView(R.id.tv_tip)).getText().toString() + "，取消订单申请中");
                            holder.setVisible(R.id.rl_action, true);
                            holder.setVisible(R.id.rl_jiedan, false);
                            holder.setVisible(R.id.rl_jiaoyan, false);
                            holder.setVisible(R.id.rl_cancle, true);
                            // This launch has no isClickFast check; repeated launches are still
                            // filtered by the startActivityForResult override.
                            holder.setOnClickListener(R.id.tv_select, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ShopOrderListActivity.this,CancleDetailActivity.class);
                                    intent.putExtra("orderId",results.getId());
                                    startActivity(intent);
                                }
                            });
                            holder.setOnClickListener(R.id.tv_confuse, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isClickFast()) {
                                        // This runs only after the user confirms in jujue's
                                        // dialog. Code "0" reloads the list, the token-expiry code
                                        // logs out, and any other non-empty msg is shown in a
                                        // dialog. The progress dialog shown on confirm is
                                        // dismissed on every path, including network errors.
                                        jujue(results.getId(), new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                    getData();
                                                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                    ExitLogin();
                                                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                    new ToastDialogNoTitle(ShopOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                        @Override
                                                        public void onClick2(View view) {

                                                        }
                                                    }).show();
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showToastShort(KeyParams.NotWork);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            });
                            holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isClickFast()) {
                                        // Same response handling as the reject button, but the
                                        // request goes through tongyi, which sends ifAccept true.
                                        tongyi(results.getId(), new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                    getData();
                                                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                    ExitLogin();
                                                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                    new ToastDialogNoTitle(ShopOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                        @Override
                                                        public void onClick2(View view) {

                                                        }
                                                    }).show();
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showToastShort(KeyParams.NotWork);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (results.getCancelApplyStatus().equals("1")) {
                            // Status "1" appends the pending-application text and hides all
                            // actions.
                            holder.setText(R.id.tv_tip, ((TextView) holder.getView(R.id.tv_tip)).getText().toString() + "，取消订单申请中");
                            holder.setVisible(R.id.rl_action, false);
                        } else if (results.getCancelApplyStatus().equals("2")) {
                            // Status "2" leaves the tip text unchanged. For orders whose
                            // deliveryType is not "0" it shows the scan group again.
                            holder.setText(R.id.tv_tip, ((TextView) holder.getView(R.id.tv_tip)).getText().toString());
                            if (!results.getDeliveryType().equals("0")) {
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.rl_jiaoyan, true);
                                holder.setVisible(R.id.rl_cancle, false);
                            }
                        } else if (results.getCancelApplyStatus().equals("3")) {
                            // Status "3" appends the failed-review text. For orders whose
                            // deliveryType is not "0" it also shows the scan group again.
                            holder.setText(R.id.tv_tip, ((TextView) holder.getView(R.id.tv_tip)).getText().toString() + "，取消订单申请审核失败");
                            if (!results.getDeliveryType().equals("0")) {
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.rl_jiaoyan, true);
                                holder.setVisible(R.id.rl_cancle, false);
                            }
                        }
                    }
                }
                // A tap on the row body opens ShopOrderDetailActivity for this order, whatever its
                // status.
                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ShopOrderListActivity.this, ShopOrderDetailActivity.class);
                        intent.putExtra("orderId", results.getId());
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.tv_jujue, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds pop_cancleOrder with this order's id and shows it with iv_back.
                        pop_cancleOrder pop_cancleOrder = new pop_cancleOrder(ShopOrderListActivity.this, results.getId());
                        pop_cancleOrder.show(iv_back);
                    }
                });
                holder.setOnClickListener(R.id.tv_jiedan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taking an order removes the bound row locally on code "0" instead of
                        // refetching; notifyDataSetChanged here is the adapter's own. Code "501"
                        // shows a fixed dialog saying the user already cancelled, token expiry
                        // logs out, and any other message goes into a dialog.
                        if (isClickFast()) {
                            showProgressDialog();
                            jiedan(results.getId(), new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String code = GsonUtil.getFieldValue(s, "code");
                                    if (code.equals("0")) {
                                        showToast("接单成功，请前往进行中订单查看");
                                        orderlist.remove(results);
                                        notifyDataSetChanged();
                                    } else if (code.equals("501")) {
                                        new ToastDialogNoTitle(ShopOrderListActivity.this, "该笔订单用户已取消", "我知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View view) {

                                            }
                                        }).show();
                                    } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                        ExitLogin();
                                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                        new ToastDialogNoTitle(ShopOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View view) {

                                            }
                                        }).show();
                                    }
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showToastShort(KeyParams.NotWork);
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }
                });

                // Each bind builds a new horizontal adapter for the goods thumbnails. Each logo id
                // becomes a URL such as AppApi.url + "/common/getImage?fileId=abc&width=150",
                // which Glide loads into iv_food.
                RecyclerView rv_food = holder.getView(R.id.rv_food);
                rv_food.setLayoutManager(new LinearLayoutManager(ShopOrderListActivity.this, RecyclerView.HORIZONTAL, false));
                CommonAdapter<String> rvAdatper = new CommonAdapter<String>(ShopOrderListActivity.this, R.layout.ui_orderlistiimg_listitem, results.getGoodsLogoList()) {
                    @Override
                    protected void convert(ViewHolder holder, String item, int position) {
                        Glide.with(ShopOrderListActivity.this).load(AppApi.url + "/common/getImage?fileId=" + item + "&width=150").into(((ImageView) holder.getView(R.id.iv_food)));
                    }

                    @Override
                    public void onViewHolderCreated(ViewHolder holder, View itemView) {
                        // Sizes each new thumbnail view with AutoUtils before the base class
                        // finishes setting up the holder.
                        AutoUtils.autoSize(itemView);
                        super.onViewHolderCreated(holder, itemView);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }
                };
                rv_food.setAdapter(rvAdatper);
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Sizes each new row view with AutoUtils before the base class sets up the holder;
                // item ids simply equal positions.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        rv_list.setAdapter(listAdapter);
    }

    /**
     * 商户查询订单列表
     */
    public void getData() {
        // The body is built by concatenation, so orderType "1" gives {"status": "1"}. On code "0"
        // the list is read from data.list. If data is empty, orderlist is left untouched and only
        // the next tick is scheduled.
        AppApi.getInstance().storeOrderListWithoutMonth("{\"status\": \"" + orderType + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String list = GsonUtil.getFieldValue(data, "list");
                        orderlist.clear();
                        orderlist.addAll(GsonUtil.jsonToArrayList(list, ShopOrder.class));
                        listAdapter.notifyDataSetChanged();
                        // An empty result shows ll_nodata, whose image was chosen per mode in
                        // initView.
                        if (orderlist.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    // The next tick is queued after success, after other error codes and after
                    // network failure. Only token expiry stops polling, removing the pending tick
                    // before ExitLogin.
                    scheduleNext();
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    msgHandler.removeCallbacks(msgAction);
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                    scheduleNext();
                }
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
                scheduleNext();
                srl.setRefreshing(false);
            }
        });
    }


    /**
     * Shows the progress dialog and posts acceptStoreOrder with ifAccept true and an empty
     * rejectReason. The caller's callback is responsible for dismissing the dialog.
     */
    public void jiedan(String orderiD, StringCallback callback) {
        showProgressDialog();
        //{"id":"订单主键","ifAccept":"是否接单-true:接单-false:拒单","rejectReason":"拒单事由"}
        AppApi.getInstance().acceptStoreOrder("{\"id\": \"" + orderiD + "\"," +
                "\"ifAccept\": true," +
                "\"rejectReason\": \"\"}", callback);
    }

    /**
     * Only opens a confirmation dialog, and its left button does nothing. The request and the
     * progress dialog come from the right button, so the callback never fires if the user
     * declines.
     */
    public void tongyi(String orderiD, StringCallback callback) {
        new ToastDialogNoInfo(ShopOrderListActivity.this, "确定同意用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {

            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                //{"id":订单主键,"ifAccept": "是否接受-true-false"}
                showProgressDialog();
                AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \"" + orderiD + "\"," +
                        "\"ifAccept\": true}", callback);
            }
        }).show();
    }

    /**
     * Same as tongyi, but ifAccept is false, which rejects the user's cancel application.
     */
    public void jujue(String orderiD, StringCallback callback) {
        new ToastDialogNoInfo(ShopOrderListActivity.this, "确定拒绝用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {

            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                //{"id":订单主键","ifAccept": "是否接受-true-false"}
                showProgressDialog();
                AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \"" + orderiD + "\"," +
                        "\"ifAccept\": false}", callback);
            }
        }).show();
    }

    /**
     * Activity.startActivity routes through startActivityForResult. Every launch from this screen,
     * including detail, scan and mode switches, therefore passes CheckDoubleUtil.checkDoubleClick
     * and is dropped when it returns false.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
