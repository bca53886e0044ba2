/*
 * Shows a rider's order list in one of two modes picked by the "type" extra: in mode "1" each row
 * offers to accept an order by its store order id, and in mode "2" each row moves an accepted
 * order through pickup and delivery confirmation. getData fetches the list for the current mode,
 * refills the shared Riderlist in place and lets the adapter built by initRv redraw it, toggling
 * the empty-state view. It runs on every resume and on each swipe refresh. The header action
 * button switches modes by relaunching this same activity. Going back to mode "1" first passes
 * through toJiedan, which checks the rider's status with the server and may ask to start receiving
 * orders. EventBus string events can show a new-order banner or close the screen, and every
 * activity launch is filtered by CheckDoubleUtil.
 */
package cn.priririo.workerclient.Business.Rider.RiderOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Rider.ApplyRiderActivity;
import cn.priririo.workerclient.Business.Rider.RiderMapActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One activity class serves both list modes; each instance picks its mode once, from type, and the
 * views and row bindings follow that choice.
 */
public class RiderOrderListActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_action;
    TextView tv_title;
    RecyclerView rv_list;
    LinearLayout ll_nodata;
    /**
     * The adapter is built over this exact list object, so every refresh must clear and refill it
     * rather than assign a new list, or the adapter would keep drawing the old one.
     */
    List<RiderOrder> Riderlist = new ArrayList<>();
    CommonAdapter<RiderOrder> listAdapter;
    SwipeRefreshLayout srl;
    /**
     * Stays "" when no extras arrive, and then none of the mode branches in initView, getData or
     * the row binding for mode "1" apply.
     */
    String type = "";
    ImageView iv_nodata;
    /**
     * New-order banner: shown by the "refreshRiderList" event in mode "1" and hidden again when
     * the user pulls to refresh.
     */
    RelativeLayout rl_newtip;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String position) {
        if (position.equals("refreshRiderList")) {
            Log.e("refreshRiderList", "onEvent: refreshRiderListrefreshRiderList     "+type);
            if (type.equals("1")) {
                rl_newtip.setVisibility(View.VISIBLE);
            }
        }
        // Lets another screen close this list by posting "BackToRiderHomePage".
        if (position.equals("BackToRiderHomePage")) {
            finish();
        }
    }

    @Override
    public void initParms(Bundle parms) {
        // Runs before initView, which reads type to choose titles and listeners, so the mode must
        // be known by then.
        if (EmptyUtils.isNotEmpty(parms)) {
            //类型   1 -已接单  2-进行中
            type = parms.getString("type");
        }
    }

    @Override
    public View bindView() {
        // No view is built in code; the screen comes from the layout id in bindLayout.
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_waitingshoporder;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_list = (RecyclerView) $(R.id.rv_list);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
        tv_title = (TextView) $(R.id.tv_title);
        tv_action = (TextView) $(R.id.tv_action);
        srl = (SwipeRefreshLayout) $(R.id.srl);
        iv_nodata = (ImageView) $(R.id.iv_nodata);
        rl_newtip = (RelativeLayout) $(R.id.rl_newtip);
        // Hides the banner first, because the reload it announces is now happening; getData's
        // callbacks stop the spinner on every outcome.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rl_newtip.setVisibility(View.GONE);
                getData();
            }
        });
        // Mode "1": the action button jumps straight to the in-progress list without asking the
        // server anything.
        if (type.equals("1")) {
            iv_nodata.setImageResource(R.mipmap.icon_rider_jiedanzhong);
            tv_title.setText("接单列表");
            tv_action.setText("进行中");
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickFast()) {
                        // Starts a fresh instance in mode "2". With the standard launch mode,
                        // FLAG_ACTIVITY_CLEAR_TOP clears this instance and anything above it, so
                        // switching back and forth does not pile up list screens.
                        Intent intent = new Intent(RiderOrderListActivity.this, RiderOrderListActivity.class);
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
            // Mode "2": going back to the accept list is not direct; toJiedan decides from the
            // rider's status whether the list may be opened at all.
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickFast()) {
                        toJiedan();
                    }

                }
            });
        }
    }

    /**
     * Asks the server for the rider's home-page data and routes on data.riderStatus. Only status
     * "4" opens the accept list, and only status "3" leads to startReceiveOrder, which calls this
     * method again once it succeeds. With code "0" but empty data or an empty status, nothing
     * happens beyond closing the progress dialog.
     */
    public void toJiedan() {
        showProgressDialog();
        AppApi.getInstance().getRiderHomePage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String riderStatus = GsonUtil.getFieldValue(data, "riderStatus");
                        if (EmptyUtils.isNotEmpty(riderStatus)) {
                            //骑手状态:处于认证等状态：
                            // 0-未申请，1-审核中，2-审核失败，3-待接单，4-接单中
                            if (riderStatus.equals("0")) {
                                // Statuses "0" and "2" both send the rider to the application
                                // screen.
                                startActivity(ApplyRiderActivity.class);
                            } else if (riderStatus.equals("1")) {
                                // Status "1" only shows an information dialog; its button does
                                // nothing beyond closing it, and the rider stays on this screen.
                                new ToastDialogAlone(RiderOrderListActivity.this, "", "您的骑手申请正在审核中，在此期间不能接单，请耐心等待审核。", "我知道了", new ToastDialogAlone.OkListener() {
                                    @Override
                                    public void onClick2(View v) {

                                    }
                                }, false).show();
                            } else if (riderStatus.equals("2")) {
                                startActivity(ApplyRiderActivity.class);
                            } else if (riderStatus.equals("3")) {
                                // Status "3": the left button just closes the dialog; the right
                                // one calls startReceiveOrder, and that method re-runs this check
                                // after it succeeds.
                                new ToastDialogNoInfo(RiderOrderListActivity.this, "检测到您是待接单状态，开始接单后才能进入到接单列表，要开始接单吗？", "取消", "开始接单", new ToastDialogNoInfo.LeftListener() {
                                    @Override
                                    public void onClick1(View view) {
                                    }
                                }, new ToastDialogNoInfo.RightListener() {
                                    @Override
                                    public void onClick2(View view) {
                                        startReceiveOrder();
                                    }
                                }).show();
                            } else if (riderStatus.equals("4")) {
                                // Same relaunch pattern as the header button, here toward mode
                                // "1".
                                Intent intent = new Intent(RiderOrderListActivity.this, RiderOrderListActivity.class);
                                intent.putExtra("type", "1");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    dismissProgressDialog();
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Closes the dialog on every success path, including code "0" and responses that
                // carry no message.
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
    @Override
    public void setListener() {
        // Back closes only this screen; the other screens on the stack are left alone.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        initRv();
    }

    /**
     * Socket messages are handed, together with iv_back, to the base class's
     * PopupNoticeWindowMana.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg position) {
        PopupNoticeWindowMana(position, iv_back);
    }

    /**
     * Reloads each time the screen returns to the foreground, so changes made on the detail screen
     * or after a mode switch show without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The response handlers call listAdapter, so initRv must have run before the first
        // response arrives.
        getData();

    }

    /**
     * Builds the single adapter over Riderlist. Each row is bound according to type: accept
     * controls in mode "1", detail navigation and pickup or delivery confirmation otherwise. Both
     * addresses are bound in every mode.
     */
    public void initRv() {
        rv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listAdapter = new CommonAdapter<RiderOrder>(this, R.layout.ui_riderlist_listitem, Riderlist) {
            @Override
            protected void convert(ViewHolder holder, RiderOrder results, int position) {
                // Tapping the pickup address opens the map at the pickup coordinates; only this
                // intent carries the "startAddress" extra, which is what sets it apart from the
                // shipping-address intent below.
                holder.setOnClickListener(R.id.tv_userlocation, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RiderOrderListActivity.this, RiderMapActivity.class);
                        intent.putExtra("address", results.getPickUpAddress());
                        intent.putExtra("Latitude", results.getPickUpLat());
                        intent.putExtra("Longitude", results.getPickUpLon());
                        intent.putExtra("startAddress", "startAddress");
                        startActivity(intent);
                    }
                });
                // Tapping the shop block opens the same map screen with the shipping address and
                // coordinates and without the "startAddress" extra.
                holder.setOnClickListener(R.id.rl_shop, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RiderOrderListActivity.this, RiderMapActivity.class);
                        intent.putExtra("address", results.getShipAddress());
                        intent.putExtra("Latitude", results.getShipLat());
                        intent.putExtra("Longitude", results.getShipLon());
                        startActivity(intent);
                    }
                });
                // Parses the full timestamp and reformats it as the locale's AM/PM marker followed
                // by the 24-hour time. For example, a value at 14:30 on any day renders as that PM
                // marker plus "14:30", framed by the two fixed words around it.
                SimpleDateFormat sdf2 = new SimpleDateFormat("aHH:mm");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    holder.setText(R.id.tv_time, "期望" + sdf2.format(sdf1.parse(results.getExpectArrivalTime())) + "送达");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Mode "1" rows: the row itself does nothing when tapped, and the button grabs the
                // order.
                if (type.equals("1")) {
                    // An empty listener, so tapping the row body has no effect in this mode.
                    holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    holder.setText(R.id.tv_order_no, "门店距当前");
                    holder.setText(R.id.tv_tip, "配送费￥" + DisplayUtil.NumFormat(results.getDeliveryCharge()));
                    holder.setTextColor(R.id.tv_tip, Color.parseColor("#999999"));
                    holder.setText(R.id.tv_jiaoyan, "抢单");
                    // The distance is shown in meters exactly as the bean returns it, followed by
                    // the unit; mode "2" hides this view.
                    holder.setText(R.id.tv_distance, results.getDistance() + "米");
                    holder.setVisible(R.id.tv_distance, true);
                    // The grab button runs the accept request only when isClickFast() returns
                    // true.
                    holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isClickFast()) {
                                showProgressDialog();
                                // Accepting is keyed by the store order id, while the mode "2"
                                // actions use the order's own id.
                                riderAcceptOrder(results.getStoreOrderId(), new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // On success the row is removed locally instead of
                                        // refetching, and notifyDataSetChanged here is the
                                        // adapter's own method. The empty view reappears when the
                                        // last row goes; remove drops the first element equal to
                                        // results.
                                        if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                            showToast("接单成功，请前往进行中订单查看");
                                            Riderlist.remove(results);
                                            notifyDataSetChanged();
                                            ll_nodata.setVisibility(Riderlist.size() > 0 ? View.GONE : View.VISIBLE);
                                        } else if (GsonUtil.getFieldValue(s, "code").equals("3")) {
                                            showToast("手慢了，试试其它单");
                                            getData();
                                        } else if (GsonUtil.getFieldValue(s, "code").equals("6")) {
                                            showToast("订单已取消");
                                            getData();
                                        } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                            ExitLogin();
                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                            // Any other server message is shown in a dialog that
                                            // needs a tap, not in a toast.
                                            new ToastDialogNoTitle(RiderOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                @Override
                                                public void onClick2(View v) {

                                                }
                                            }).show();
                                        }
                                        // The dialog is closed after every branch, including the
                                        // reload cases, since getData does not touch it.
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // A network failure leaves the list unchanged and shows
                                        // the generic message.
                                        super.onError(call, response, e);
                                        ToastUtil.showToastShort(KeyParams.NotWork);
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Mode "2" rows: tapping the whole row opens the order detail, keyed by the
                    // order id.
                    holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(RiderOrderListActivity.this, RiderOrderDetailActivity.class);
                            intent.putExtra("orderId", results.getId());
                            startActivity(intent);
                        }
                    });
                    holder.setTextColor(R.id.tv_tip, Color.parseColor("#57A8FF"));
                    // Only status "0" offers the pickup step; every other status value is treated
                    // as being delivered and offers the arrival step.
                    if (results.getStatus().equals("0")) {
                        holder.setText(R.id.tv_tip, "骑手已接单");
                        holder.setText(R.id.tv_jiaoyan, "已取货");
                        // Pickup needs an explicit confirmation, and the left button of that
                        // dialog cancels without any request.
                        holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ToastDialogNoInfo(RiderOrderListActivity.this, "确定已经取到商品了吗？", "取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                    @Override
                                    public void onClick1(View view) {
                                    }
                                }, new ToastDialogNoInfo.RightListener() {
                                    @Override
                                    public void onClick2(View view) {
                                        showProgressDialog();
                                        // After a successful pickup the whole list is reloaded, so
                                        // the row is redrawn with its new status and button.
                                        riderClaim(results.getId(), new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                    getData();
                                                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                    ExitLogin();
                                                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                    new ToastDialogNoTitle(RiderOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                        @Override
                                                        public void onClick2(View v) {

                                                        }
                                                    }).show();
                                                }
                                                // Closes the dialog whether the response was a
                                                // success, a logout or an error message.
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
                                }).show();
                            }
                        });
                    } else {
                        holder.setText(R.id.tv_tip, "骑手配送中");
                        holder.setText(R.id.tv_jiaoyan, "已送达");
                        // Mirrors the pickup flow, but confirms delivery with riderArrival.
                        holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ToastDialogNoInfo(RiderOrderListActivity.this, "确定商品已经送达了吗？", "取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                    @Override
                                    public void onClick1(View view) {
                                    }
                                }, new ToastDialogNoInfo.RightListener() {
                                    @Override
                                    public void onClick2(View view) {
                                        showProgressDialog();
                                        riderArrival(results.getId(), new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                    // Reloading after arrival lets the server decide
                                                    // whether the delivered order still appears in this
                                                    // list.
                                                    getData();
                                                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                    ExitLogin();
                                                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                    new ToastDialogNoTitle(RiderOrderListActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                        @Override
                                                        public void onClick2(View v) {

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
                                }).show();
                            }
                        });
                    }
                    // In mode "2" the order number takes the label slot that mode "1" uses for the
                    // distance caption.
                    holder.setText(R.id.tv_order_no, "订单" + results.getOrderNo());
                    holder.setVisible(R.id.tv_distance, false);
                }
                // Removes every "&" from both addresses before display; the same text is bound in
                // both modes.
                holder.setText(R.id.tv_userlocation, results.getPickUpAddress().replace("&", ""));
                holder.setText(R.id.tv_shoplocation, results.getShipAddress().replace("&", ""));
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the inflated row to the screen before the base class finishes creating
                // the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                // Item ids equal the row index, so an id no longer names the same order after a
                // row is removed.
                return position;
            }
        };
        rv_list.setAdapter(listAdapter);
    }

    /**
     * Loads the list for the current mode. Each branch differs only in the endpoint it calls: on
     * code "0" it clears and refills Riderlist, so an empty data field produces an empty list and
     * the empty view. Other codes leave the current rows in place. The refresh spinner is stopped
     * on every outcome, and with any other type no request is made.
     */
    public void getData() {
        //已接列表
        if (type.equals("1")) {
            AppApi.getInstance().findRiderOrderAcceptList(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                        String str = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(str)) {
                            // Clearing before addAll keeps the adapter's list reference intact
                            // while dropping the previous results.
                            Riderlist.clear();
                            Riderlist.addAll(GsonUtil.jsonToArrayList(str, RiderOrder.class));
                            listAdapter.notifyDataSetChanged();
                        } else {
                            Riderlist.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                        // The empty view is decided from the refilled list, after both the filled
                        // and the empty branch.
                        if (Riderlist.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                        // Token expiry logs out; any other failure with a message just shows it in
                        // a toast.
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                    srl.setRefreshing(false);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showToastShort(KeyParams.NotWork);
                    srl.setRefreshing(false);
                }
            });
            //进行中
        } else if (type.equals("2")) {
            // Same handling as the mode "1" branch, against the in-progress endpoint.
            AppApi.getInstance().findRiderOrderStartingList(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                        String str = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(str)) {
                            Riderlist.clear();
                            Riderlist.addAll(GsonUtil.jsonToArrayList(str, RiderOrder.class));
                            listAdapter.notifyDataSetChanged();
                        } else {
                            Riderlist.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                        if (Riderlist.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                    srl.setRefreshing(false);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showToastShort(KeyParams.NotWork);
                    srl.setRefreshing(false);
                }
            });
        }

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Builds the request body by string concatenation; an id of "42" gives {"id": "42"}.
     */
    private void riderClaim(String id, StringCallback stringCallback) {
        String json = "{\"id\": \"" + id + "\"}";
        AppApi.getInstance().riderClaim(json, stringCallback);
    }

    /**
     * Same body shape as riderClaim, sent to the arrival endpoint.
     */
    private void riderArrival(String id, StringCallback stringCallback) {
        String json = "{\"id\": \"" + id + "\"}";
        AppApi.getInstance().riderArrival(json, stringCallback);
    }

    /**
     * The accept request names its key storeOrderId, so "42" gives {"storeOrderId": "42"}.
     */
    private void riderAcceptOrder(String id, StringCallback stringCallback) {
        String json = "{\"storeOrderId\": \"" + id + "\"}";
        AppApi.getInstance().riderAcceptOrder(json, stringCallback);

    }

    /**
     * Tells the server the rider starts taking orders and, on code "0", calls toJiedan again so
     * the status is re-read before the accept list can open. Failures show the server message or
     * the network message, and the rider stays put.
     */
    public void startReceiveOrder() {
        showProgressDialog();
        AppApi.getInstance().startReceiveOrder(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    toJiedan();
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                dismissProgressDialog();
                // tv_action is re-enabled on both the success and the failure path.
                tv_action.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
                tv_action.setEnabled(true);
            }
        });
    }

    /**
     * Activity routes its startActivity(Intent) calls through this method, so every Intent-based
     * launch here first passes CheckDoubleUtil. When checkDoubleClick returns false, the launch is
     * dropped without any message.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        boolean c = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (c) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
