/*
 * Shows a worker's orders in a list filtered by order type and status, loading one dated period at
 * a time and offering buttons to load earlier periods. onCreateView binds the views and wires the
 * two pickers and the two period buttons; onActivityCreated then registers with EventBus, builds
 * the adapter and sends the first request with an empty start time. Every request goes through
 * getData, whose reply appends orders to orderList, derives the next period into ClickNum and
 * decides which of the list, the empty notice and the two buttons are visible. Callers set the
 * four boolean flags before each request, and the reply handler reads them and then clears them.
 * EventBus events either patch the row the user last opened or clear and reload the list.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.Order;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.updateData;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DateFormatUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StatusUtil;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * isClickFast, ExitLogin and PopupNoticeWindowMana are called without qualifier and are not
 * declared here, so they are inherited.
 */
public class LaborFgm extends BaseFragment {
    private View view;
    /**
     * type and status are sent with every request; an empty string means no filter, which the
     * pickers set for their last option. yearNum keeps the period last written into the button
     * labels.
     */
    String type = "";
    String status = "";
    String yearNum = "";

    /**
     * Backs adapterOrder: replies append to it, while filter changes and the AgreeGroupOrder event
     * clear it first, so paging by period keeps adding rows below the earlier ones.
     */
    List<Order> orderList = new ArrayList<>();
    CommonAdapter<Order> adapterOrder;

    /**
     * Passes socket messages to the inherited popup handler together with tv_noInfo; runs on the
     * main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, tv_noInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.laowu_fgm, container, false);
        // AutoUtils.auto scales the inflated layout before initView looks up its children.
        AutoUtils.auto(view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onActivityCreated call on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The adapter must exist before the first reply arrives, because the reply handler calls
        // adapterOrder.notifyDataSetChanged.
        initDataRV();
        // On the first load isStart and isShow are still true from their initial values, so this
        // reply fills the list and derives ClickNum from searchTime or yearNum.
        getData("");
    }

    /**
     * lastTime is only overwritten by a non-empty value, so it carries over from earlier replies;
     * searchTime is the period the latest reply answered.
     */
    private String lastTime = "";
    private String searchTime = "";
    /**
     * isShow, isRightClick and isData choose how the reply derives ClickNum; isStart decides
     * whether the reply's list is appended. The reply handler sets all four to false, so each
     * request must set them again.
     */
    private boolean isShow = true;
    private boolean isRightClick = false;
    private boolean isData = false;
    private boolean isStart = true;
    // 点击的时间
    String ClickNum = "";
    //商单ID
    String oderId = "";
    /**
     * Index of the row last opened, used by the updateData event to patch that row in place.
     */
    private int clickPosition;

    //获取订单列表
    public void getData(String startTime) {
        // The server receives the current status and type filters plus the start period; an empty
        // startTime is used for a fresh load.
        AppApi.getInstance().getOrderList(status, type, startTime, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A code of "0" carries data, AppApi.tokenDespire forces a logout, and any other
                // code shows the server's msg text when there is one.
                String json = GsonUtil.getFieldValue(s, "code");
                if (json.equals("0")) {
                    String json1 = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(json1)) {
                        // Guarded so that a reply without lastTime leaves the previous lastTime,
                        // and so also the previous Ltime, in place.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(json1, "lastTime"))) {
                            lastTime = GsonUtil.getFieldValue(json1, "lastTime");
                        }
                        searchTime = GsonUtil.getFieldValue(json1, "searchTime");
                        try {
                            if (EmptyUtils.isNotEmpty(lastTime)) {
                                // Both times go through the same dateMinusMonth3 conversion so
                                // they can be compared as strings; if they are equal, the searched
                                // period has reached the one given by lastTime, so both buttons
                                // are hidden and the empty notice is shown.
                                Ltime = DateFormatUtil.dateMinusMonth3(lastTime);
                            }
                            Stime = DateFormatUtil.dateMinusMonth3(searchTime);
                            if (Ltime.equals(Stime)) {
                                tv_order_bottom.setVisibility(View.GONE);
                                tv_look_order.setVisibility(View.GONE);
                                ll_nodata.setVisibility(View.VISIBLE);
                                tv_noInfo.setVisibility(View.VISIBLE);
                            } else {
                                // Set by the first load and by tv_look_order: ClickNum is derived
                                // from yearNum when it is known, otherwise from the reply's
                                // searchTime.
                                if (isShow) {
                                    try {
                                        if (EmptyUtils.isNotEmpty(yearNum)) {
                                            ClickNum = DateFormatUtil.dateMinusMonth(yearNum);
                                        } else
                                            ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Set by the pickers and the AgreeGroupOrder event: ClickNum is
                                // always derived from searchTime, and both buttons are relabelled
                                // and shown.
                                if (isRightClick) {
                                    try {
                                        searchTime = GsonUtil.getFieldValue(json1, "searchTime");
                                        ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                                            tv_look_order.setText("查看   " + ClickNum + "   订单");
                                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                                            tv_look_order.setVisibility(View.VISIBLE);
                                            tv_order_bottom.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Every caller sets isData together with isRightClick, so this
                                // block derives the same ClickNum again and also stores it in
                                // yearNum for the next tv_look_order tap.
                                if (isData) {
                                    try {
                                        searchTime = GsonUtil.getFieldValue(json1, "searchTime");
                                        ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                        yearNum = ClickNum;
                                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                                            tv_order_bottom.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whatever the flags are: a non-empty ClickNum relabels and shows
                        // both buttons, and the checks below may hide them again.
                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                            tv_order_bottom.setVisibility(View.VISIBLE);
                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                            tv_look_order.setText("查看   " + ClickNum + "   订单");
                            tv_look_order.setVisibility(View.VISIBLE);
                            yearNum = ClickNum;
                        }

                        // Rows are only appended when a caller set isStart; a reply with no list
                        // shows the empty notice and hides the bottom button.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(json1, "list"))) {
                            String json2 = GsonUtil.getFieldValue(json1, "list");
                            if (EmptyUtils.isNotEmpty(json2) && isStart) {
                                orderList.addAll(GsonUtil.jsonToArrayList(json2, Order.class));
                                adapterOrder.notifyDataSetChanged();
                            }
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_order_bottom.setVisibility(View.GONE);
                        }
                        // No lastTime in the reply means there is no earlier period to offer, so
                        // the look button is hidden and the notice shown.
                        if (EmptyUtils.isEmpty(GsonUtil.getFieldValue(json1, "lastTime"))) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_noInfo.setVisibility(View.VISIBLE);
                            tv_look_order.setVisibility(View.GONE);
                        }
                        // Checked last, so it wins: any rows mean the list is shown with the
                        // bottom button, unless Ltime equals Stime; no rows means the empty
                        // notice.
                        if (orderList.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            tv_order_bottom.setVisibility(View.VISIBLE);
                            boolean b = Ltime.equals(Stime);
                            if (b) {
                                tv_order_bottom.setVisibility(View.GONE);
                            }
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_order_bottom.setVisibility(View.GONE);
                        }
                    } else if (EmptyUtils.isEmpty(json1) || json1.equals("[]") || json1.equals("[ ]")) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_noInfo.setVisibility(View.VISIBLE);
                        tv_look_order.setVisibility(View.GONE);
                    }
                } else if (json.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                }
                // Cleared after every successful reply, whatever its code, so a later reply that
                // no caller prepared appends nothing. The buttons were disabled by their own click
                // handlers, which blocks repeat taps while a request is pending.
                isStart = false;
                isRightClick = false;
                isShow = false;
                isData = false;
                tv_order_bottom.setEnabled(true);
                tv_look_order.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
                tv_order_bottom.setEnabled(true);
                tv_look_order.setEnabled(true);
            }
        });
    }

    RecyclerView rv_order;

    private void initDataRV() {
        rv_order.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds the orderList reference itself, so rows are added by changing that
        // list and notifying the adapter, never by replacing the list.
        adapterOrder = new CommonAdapter<Order>(getActivity(), R.layout.d_order_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, final Order results, final int position) {
                // Only rows with a status get a time label; 0501, 0601, 0602 and 0801 to 0804 show
                // the service duration, and all other statuses show the visit time.
                String orderStatus = results.getStatus();
                if (EmptyUtils.isNotEmpty(orderStatus)) {
                    // getDuringTime is parsed as milliseconds; for example "65000" becomes
                    // "01分钟05秒" through getTime.
                    if (results.getStatus().equals("0501")) {
                        if (EmptyUtils.isNotEmpty(results.getDuringTime()))
                            holder.setText(R.id.tv_time, "服务时长 " + getTime(Integer.parseInt(results.getDuringTime())));
                        if (EmptyUtils.isEmpty(results.getDuringTime()))
                            holder.setText(R.id.tv_time, "服务时长 0");
                    } else if (results.getStatus().equals("0601") || results.getStatus().equals("0602") || orderStatus.equals("0801") || orderStatus.equals("0802") || orderStatus.equals("0803") || orderStatus.equals("0804")) {
                        if (EmptyUtils.isNotEmpty(results.getDuringTime()))
                            holder.setText(R.id.tv_time, "服务时长 " + getTime(Integer.parseInt(results.getDuringTime())));
                        if (EmptyUtils.isEmpty(results.getDuringTime()))
                            holder.setText(R.id.tv_time, "服务时长 0");
                    } else {
                        // orderType "1" shows the booked start time, and any other value shows the
                        // on-demand label.
                        if (results.getOrderType().equals("1"))
                            holder.setText(R.id.tv_time, "上门时间 " + results.getStartTime());
                        else
                            holder.setText(R.id.tv_time, "立即上门");
                    }
                }
                if (EmptyUtils.isNotEmpty(results.getStatus())) {
                    // The same status codes show the final total formatted by
                    // DisplayUtil.NumFormat, and other statuses show the starting price as an
                    // estimate.
                    if (orderStatus.equals("0501") || orderStatus.equals("0601") || orderStatus.equals("0602") || orderStatus.equals("0801") || orderStatus.equals("0802") || orderStatus.equals("0803") || orderStatus.equals("0804")) {
                        if (EmptyUtils.isNotEmpty(results.getTotalPrice()))
                            holder.setText(R.id.tv_money, "合计 ￥" + DisplayUtil.NumFormat(results.getTotalPrice()));
                        else
                            holder.setText(R.id.tv_money, "合计 ￥0");
                    } else {
                        if (EmptyUtils.isNotEmpty(results.getStartPrice()))
                            holder.setText(R.id.tv_money, "预计 ￥" + results.getStartPrice() + "起");
                        else
                            holder.setText(R.id.tv_money, "预计 ￥0");
                    }
                }
                if (EmptyUtils.isNotEmpty(results.getStatus())) {
                    holder.setText(R.id.tv_status, StatusUtil.getOrderStatusName(results.getStatus()));
                }
                holder.setText(R.id.tv_address, results.getAddress());
                holder.setText(R.id.tv_work, results.getCategoryName());
                // isClickFast gates rapid repeat taps; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                // detail screen in the task instead of stacking a new one.
                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickFast()) {
                            Intent i = new Intent(getActivity(), DPrepareOrderDetailActivity.class);
                            i.putExtra("orderId", results.getId());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            // Records the row so that the updateData event can copy the new
                            // status, duration and total into it.
                            clickPosition = position;
                            oderId = results.getId();
                        }
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales each new row's views before the base class finishes setting up the
                // holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        rv_order.setAdapter(adapterOrder);
    }

    TextView tv_type, tv_status;
    private TextView tv_look_order, tv_noInfo, tv_order_bottom;
    LinearLayout ll_nodata;

    private void initView() {
        tv_type = (TextView) view.findViewById(R.id.tv_type_lw);
        tv_status = (TextView) view.findViewById(R.id.tv_status_lw);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata_lw);
        rv_order = (RecyclerView) view.findViewById(R.id.rv_order);
        // Turned off so the list does not take nested scroll events itself.
        rv_order.setNestedScrollingEnabled(false);
        tv_look_order = (TextView) view.findViewById(R.id.tv_look_order_lw);
        tv_noInfo = (TextView) view.findViewById(R.id.tv_noInfo_lw);
        tv_order_bottom = (TextView) view.findViewById(R.id.tv_order_bottom_lw);
        initlistener();
    }

    OptionsPickerView typePick;
    OptionsPickerView statusPick;
    /**
     * Picker positions are sent as the type or status code: type "0" or "1", status "0" to "7";
     * the last entry of each list sends an empty string, meaning no filter.
     */
    List<String> typeList = new ArrayList<>(Arrays.asList("只看即时单", "只看预约单", "全部类型"));
    List<String> statusList = new ArrayList<>(Arrays.asList("待接单", "已接单", "进行中", "订单关闭", "待付款", "待评价", "已评价", "异常单", "全部状态"));

    private void initlistener() {
        // 点击底部按钮，加载 ClickNum 对应月份的订单并前移一个月
        tv_order_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isStart = true;
                    isShow = false;
                    isRightClick = false;
                    isData = false;
                    ll_nodata.setVisibility(View.GONE);
                    tv_look_order.setVisibility(View.GONE);
                    tv_order_bottom.setVisibility(View.GONE);
                    tv_order_bottom.setEnabled(false);
                    getData(ClickNum);
                    yearNum = DateFormatUtil.dateMinusMonth(ClickNum);
                    ClickNum = yearNum;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        tv_look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isShow, so the reply derives ClickNum from yearNum. It only sends a request
                // when ClickNum is non-empty; ClickNum is then moved one period back at once.
                try {
                    isStart = true;
                    isShow = true;
                    isRightClick = false;
                    isData = false;
                    ll_nodata.setVisibility(View.GONE);
                    tv_look_order.setVisibility(View.GONE);
                    tv_order_bottom.setVisibility(View.GONE);
                    tv_look_order.setEnabled(false);
                    if (EmptyUtils.isNotEmpty(ClickNum)) {
                        getData(ClickNum);
                        yearNum = ClickNum;
                    }
                    ClickNum = DateFormatUtil.dateMinusMonth(ClickNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //条件筛选
        typePick = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Position 2 is the last type entry and clears the filter; positions 0 and 1 are
                // sent as "0" and "1".
                if (options1 == 2) type = "";
                else type = "" + options1;
                tv_type.setText(typeList.get(options1));
                // A new filter discards the loaded rows and reloads from an empty start time, with
                // the right-click and data modes set so that the reply derives ClickNum from
                // searchTime.
                orderList.clear();
                adapterOrder.notifyDataSetChanged();
                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;
                getData("");
                try {
                // Uses ClickNum and lastTime as they stand at this point, not the reply's values:
                // if ClickNum equals the year of lastTime, both buttons are hidden and the notice
                // shown, otherwise the buttons are shown. The reply handler sets visibility again
                // when it runs.
                if (EmptyUtils.isNotEmpty(lastTime)) {
                    String year = DateFormatUtil.getYear(lastTime);
                    if (ClickNum.equals(year)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_noInfo.setVisibility(View.VISIBLE);
                        tv_look_order.setVisibility(View.GONE);
                        tv_order_bottom.setVisibility(View.GONE);
                    } else {
                        tv_order_bottom.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        tv_noInfo.setVisibility(View.GONE);
                        tv_look_order.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    ).

    build();
        typePick.setPicker(typeList);
        statusPick = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Position 8 is the last status entry and clears the filter; every other position
                // is sent as its index.
                if (options1 == 8) status = "";
                else status = "" + options1;
                tv_status.setText(statusList.get(options1));
                // Same reset and reload as the type picker, so the two filters combine in the next
                // request.
                orderList.clear();
                adapterOrder.notifyDataSetChanged();
                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;
                getData("");
                try {
                    // Same pre-reply visibility check as the type picker, based on the year of
                    // lastTime.
                    if (EmptyUtils.isNotEmpty(lastTime)) {
                        String year = DateFormatUtil.getYear(lastTime);
                        if (ClickNum.equals(year)) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_noInfo.setVisibility(View.VISIBLE);
                            tv_look_order.setVisibility(View.GONE);
                            tv_order_bottom.setVisibility(View.GONE);
                        } else {
                            tv_order_bottom.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                            tv_noInfo.setVisibility(View.GONE);
                            tv_look_order.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).

    build();
        statusPick.setPicker(statusList);
        tv_type.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick(View v) {
            // isClickFast stops a quick double tap from opening the picker twice.
            if (isClickFast())
                typePick.show();
        }
    });
        tv_status.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick(View v) {
            if (isClickFast())
                statusPick.show();
        }
    });
}

    /**
     * Ltime and Stime hold lastTime and searchTime converted by dateMinusMonth3; Ltime keeps its
     * old value when a reply has no lastTime.
     */
    private String Ltime = "";
    private String Stime = "";

    /**
     * Converts milliseconds into zero-padded hours, minutes and seconds. For example 3725000 gives
     * x=3725, hour=1, minute=(3725-3600)/60=2, second=3725-3600-120=5, so the result is
     * "01小时02分05秒".
     */
    private String getTime(int time) {
        int x = time / 1000;
        int hour = x / 60 / 60;
        int minute = (x - hour * 60 * 60) / 60;
        int second = x - hour * 60 * 60 - minute * 60;
        String hour_s = hour + "";
        String minute_s = minute + "";
        String second_s = second + "";
        if (hour < 10)
            hour_s = "0" + hour;
        if (minute < 10)
            minute_s = "0" + minute;
        if (second < 10)
            second_s = "0" + second;
        // The checks find zero parts through the padded "00" text and drop those parts; 0 ms gives
        // "00秒", and 7200000 gives "02小时".
        if (hour_s.contains("00") && minute_s.contains("00"))
            return second_s + "秒";
        if (hour_s.contains("00") && second_s.contains("00"))
            return minute_s + "分";
        if (minute_s.contains("00") && second_s.contains("00"))
            return hour_s + "小时";
        if (hour_s.contains("00"))
            return minute_s + "分钟" + second_s + "秒";
        if (minute_s.contains("00"))
            return hour_s + "小时" + second_s + "秒";
        if (second_s.contains("00"))
            return hour_s + "小时" + minute_s + "分钟";
        return hour_s + "小时" + minute_s + "分" + second_s + "秒";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        // Any other string event is ignored; AgreeGroupOrder clears the list and reloads from an
        // empty start time with the same flags as a filter change.
        if (data.equals("AgreeGroupOrder")) {
            //和筛选一样重新加载本月的列表
            orderList.clear();
            adapterOrder.notifyDataSetChanged();
            isShow = false;
            isStart = true;
            isRightClick = true;
            isData = true;
            getData("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(updateData data) {
        // Checks the index against the current list size, because a filter change or reload may
        // have shrunk the list since the row was opened.
        if (EmptyUtils.isNotEmpty(data) && clickPosition < orderList.size()) {
            orderList.get(clickPosition).setStatus(data.getStatu());
            orderList.get(clickPosition).setDuringTime(data.getTime());
            orderList.get(clickPosition).setTotalPrice(data.getMoney());
            if (EmptyUtils.isNotEmpty(adapterOrder) && EmptyUtils.isNotEmpty(clickPosition)) {
                adapterOrder.notifyItemChanged(clickPosition);
            }
            ((SimpleItemAnimator) rv_order.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the fragment receives no events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
