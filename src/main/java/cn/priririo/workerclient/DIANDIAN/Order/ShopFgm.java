/*
 * Shows the merchant's store orders as a paged list, filtered by delivery type, order status and a
 * search time, with pull-to-refresh, load-more and buttons that ask for an earlier time window.
 * getShopData sends the current filters and page to AppApi. On success it appends the returned
 * orders to listShopData, moves page forward, and decides which of the empty view, the top button
 * and the footer button are visible. Each caller sets page and the four flags isShow, isStart,
 * isRightClick and isData before calling, and every successful reply resets all four to false. The
 * flags choose which branch recomputes ClickNum, the time shown on both buttons. Row buttons
 * accept an order, answer a cancel request or start a scan, and a success clears the list and
 * reloads from page 1; EventBus events, registered in onActivityCreated and removed in onDestroy,
 * patch one row, reload everything, or forward socket messages.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.updateShop;
import cn.priririo.workerclient.Business.Shop.Bean.ShopOrder;
import cn.priririo.workerclient.Business.Shop.ShopOrder.CancleDetailActivity;
import cn.priririo.workerclient.Business.Shop.ShopOrder.ShopOrderDetailActivity;
import cn.priririo.workerclient.Business.Shop.ShopOrder.pop_cancleOrder;
import cn.priririo.workerclient.DIANDIAN.Contact.DScanActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DateFormatUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;
import cn.priririo.workerclient.Util.WrapContentLinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment state is spread over many fields that the request callback, the click handlers and the
 * EventBus handlers all read and write. A change to one handler's flags or to page affects what
 * the next reply does.
 */
public class ShopFgm extends BaseFragment {

    /**
     * Single-column picker built in initListener over shop_type_list. Its selection sets
     * type_status and resets the status filter.
     */
    OptionsPickerView shop_type_pick;
    /**
     * Picker built in initListener over shop_type_all_list. Its selection sets all_status and, for
     * some choices, also forces type_status.
     */
    OptionsPickerView shop_type_all_pick;
    /**
     * Filter labels that open the pickers. They are disabled during a refresh or while the list
     * scrolls, and re-enabled when a reply or an error arrives.
     */
    TextView tv_type, tv_status;
    /**
     * tv_look_order is the top button that asks for an earlier window. tv_order_bottom ends up as
     * the same action inside the load-more footer, because initDataRV reassigns it after initView.
     */
    private TextView tv_look_order, tv_order_bottom, tv_noInfo, tv_noInfo_shop222;
    private RecyclerView rv_shop;
    private LinearLayout ll_nodata;
    /**
     * Wraps listAdapter to add the footer view and report load-more requests. Every notify call in
     * this class goes through the wrapper rather than listAdapter.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Binds one ShopOrder per row and holds listShopData itself, so a later clear or addAll shows
     * up after the wrapper is notified.
     */
    private CommonAdapter<ShopOrder> listAdapter;
    /**
     * Holds every page fetched since the last clear. Callers clear it before reloading page 1, and
     * getShopData only appends to it.
     */
    private List<ShopOrder> listShopData = new ArrayList<>();
    /**
     * Pull-to-refresh container. Its refresh listener clears and reloads the list, and getShopData
     * ends its animation after each reply.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Adapter position of the row last opened in ShopOrderDetailActivity. onEvent(updateShop)
     * writes the new status into that index.
     */
    private int datePuls;
    private View view;
    /**
     * type_status is sent as deliveryType, and "" means all types. all_status is sent as status,
     * and "" means all statuses.
     */
    String type_status = "";
    String all_status = "";
    /**
     * Last time value taken from the earlier-window buttons. When isShow is set, the reply derives
     * ClickNum from it instead of from the server's searchTime.
     */
    String yearNum = "";
    /**
     * When true, the reply recomputes ClickNum from yearNum, or from searchTime if yearNum is
     * empty. Only the top button sets it.
     */
    private boolean isShow = true;
    /**
     * Gate for appending a reply's rows. It starts true so the first load fills the list, and each
     * later caller has to set it again because every reply clears it.
     */
    private boolean isStart = true;
    /**
     * Set by refresh and by both pickers. The reply then recomputes ClickNum from the server's
     * searchTime and relabels both buttons.
     */
    private boolean isRightClick = false;
    /**
     * Set together with isRightClick. It also copies the recomputed ClickNum into yearNum, so a
     * later top-button click continues from that window.
     */
    private boolean isData = false;

    /**
     * Hands each socket message to PopupNoticeWindowMana, with rv_shop as the anchor view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在这里使用注解，并设置它的回调线程为主线程。
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, rv_shop);
    }


    /**
     * Index 0 sends an empty type_status. Indexes 1 and 2 send options1 - 1, which is "0" for the
     * delivery type and "1" for the in-store type, the same codes convert checks on each order.
     */
    List<String> shop_type_list = new ArrayList<>(Arrays.asList("全部类型", "配送类", "到店类"));
    /**
     * The index normally becomes all_status. The status picker rewrites indexes 6 and 7, and
     * choosing 2, 3, 4 or 6 also forces the delivery type.
     */
    List<String> shop_type_all_list = new ArrayList<>(Arrays.asList("全部类型", "等待商家接单", "商家已接单", "骑手已接单", "骑手配送中", "订单已完成", "待校验", "订单已取消"));

    /**
     * Inflates the layout and scales it with AutoUtils. initView then binds views and listeners,
     * while the adapter is attached later in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shop_fgm, container, false);
        AutoUtils.auto(view);
        initView();
        return view;
    }

    /**
     * initDataRV must run before the first getShopData, because the reply handler uses
     * mLoadMoreWrapper and the footer's tv_order_bottom, which initDataRV creates. The
     * isRegistered guard is needed because EventBus throws if the same subscriber registers twice.
     * The first load sends an empty date with page 1 and isStart true, both from the field
     * defaults.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initDataRV();
        getShopData("");
    }


    /**
     * Time value shown in the "查看 … 订单" labels and sent as searchTime when either button is
     * clicked. Each click moves it one step further back with dateMinusMonth.
     */
    String ClickNum = "";
    /**
     * The server's searchTime from the latest reply. The flag branches below read it again from
     * the reply data.
     */
    private String searchTime = "";
    /**
     * Time value reused by load-more requests. It follows each reply's searchTime, and a button
     * click overwrites it with ClickNum.
     */
    private String findTime = "";
    /**
     * The server's lastTime. It is kept as is when a reply sends none, and the footer button steps
     * it back with dateMinusMonth3.
     */
    private String lastTime = "";
    /**
     * One-based number of the page to request next. After each successful reply it becomes the
     * server's page + 1.
     */
    private int page = 1;
    /**
     * Page count from the latest reply. It starts at 0 and is compared with page both here and in
     * the load-more listener.
     */
    private int totalPage = 0;

    /**
     * One request and its reply handler make up the whole load cycle. The caller picks the window
     * through date, where "" lets the server choose, and picks the page through the page field.
     * The reply decides both the visible rows and the button state.
     */
    private void getShopData(final String date) {
        // The JSON body is built by string concatenation, so every value, including page and the
        // fixed pageSize 10, is sent as a quoted string. For example, page 2 with no filters sends
        // "pageNum": "2" and empty deliveryType, status and searchTime.
        AppApi.getInstance().storeOrderList(" {\"deliveryType\": \"" + type_status + "\",\"pageNum\": \"" + page + "\",\"pageSize\":\"10\",\"searchTime\": \"" + date + "\", \"status\": \"" + all_status + "\"} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // "0" marks success. Any other code goes to the else branch at the end, which logs
                // out on AppApi.tokenDespire or else shows the server's msg.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // If data is empty, nothing in the success branch changes the views, but the
                    // flags are still reset and the refresh still finishes.
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // lastTime is overwritten only when the reply carries a non-empty value,
                        // so an earlier lastTime survives a reply that omits it.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "lastTime"))) {
                            lastTime = GsonUtil.getFieldValue(data, "lastTime");
                        }

                        // findTime follows the window the server actually used, so a later
                        // load-more requests the same window.
                        searchTime = GsonUtil.getFieldValue(data, "searchTime");
                        findTime = searchTime;


                        // A reply with no lastTime shows the empty state and hides both buttons
                        // and the list. The code below still runs, and the page check can make the
                        // list visible again if the server returned pages.
                        if (EmptyUtils.isEmpty(GsonUtil.getFieldValue(data, "lastTime"))) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_order_bottom.setVisibility(View.GONE);
                            tv_look_order.setVisibility(View.GONE);
                            tv_noInfo.setVisibility(View.VISIBLE);
                            rv_shop.setVisibility(View.GONE);
                        } else {
                            // Exceptions from the date helpers are caught and printed. Ltime,
                            // Stime and ClickNum then keep their values from before.
                            try {
                                if (EmptyUtils.isNotEmpty(lastTime)) {
                                    // Ltime and Stime run lastTime and searchTime through
                                    // dateMinusMonth3. When the results are equal, the top button
                                    // is hidden and the no-info text shown, so no earlier window
                                    // is offered.
                                    Ltime = DateFormatUtil.dateMinusMonth3(lastTime);
                                }
                                Stime = DateFormatUtil.dateMinusMonth3(searchTime);

                                if (Ltime.equals(Stime)) {
                                    tv_order_bottom.setVisibility(View.GONE);
                                    tv_look_order.setVisibility(View.GONE);
                                    tv_noInfo.setVisibility(View.VISIBLE);
                                } else {
                                    // An earlier window exists. The branches below decide which
                                    // source ClickNum is derived from, and more than one of them
                                    // can run for the same reply.
                                    tv_look_order.setVisibility(View.VISIBLE);
                                    tv_noInfo.setVisibility(View.GONE);
                                    // isShow is true only after a top-button click. ClickNum then
                                    // becomes dateMinusMonth(yearNum), which is the same value the
                                    // click handler already set, or dateMinusMonth(searchTime)
                                    // when yearNum is empty.
                                    if (isShow) {
                                        try {
                                            if (EmptyUtils.isNotEmpty(yearNum)) {
                                                ClickNum = DateFormatUtil.dateMinusMonth(yearNum);
                                            } else {
                                                ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Refresh and picker replies base ClickNum on the server's
                                    // searchTime and show the top button again. The label is set
                                    // only when the helper returns non-empty text.
                                    if (isRightClick) {
                                        try {
                                            searchTime = GsonUtil.getFieldValue(data, "searchTime");
                                            ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                            if (EmptyUtils.isNotEmpty(ClickNum)) {
                                                tv_look_order.setText("查看   " + ClickNum + "   订单");
                                                tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                                                tv_look_order.setVisibility(View.VISIBLE);
                                                tv_noInfo.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The same recomputation as the branch above, since refresh
                                    // and both pickers set both flags. Storing the result in
                                    // yearNum lets the next top-button click start from it.
                                    if (isData) {
                                        try {
                                            searchTime = GsonUtil.getFieldValue(data, "searchTime");
                                            ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                            yearNum = ClickNum;
                                            if (EmptyUtils.isNotEmpty(ClickNum)) {
                                                tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // totalPage is read from every successful reply that has data, including
                        // replies that end in the empty-state branch.
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(data, "totalPage"));
                        // Relabels both buttons from the current ClickNum even when no flag branch
                        // ran, for example after a footer click that already advanced ClickNum.
                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                            tv_look_order.setText("查看   " + ClickNum + "   订单");
                        }
                        // The page just requested exists. For example, with totalPage 3 and page
                        // 3, the rows are appended and page becomes 4, so the next load-more sees
                        // 4 > 3 and sends nothing.
                        if (page <= totalPage) {
                            rv_shop.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                            String list = GsonUtil.getFieldValue(data, "list");
                            // Rows are added only when the caller set isStart. A reply that
                            // arrives after the flag was cleared adds nothing.
                            if (EmptyUtils.isNotEmpty(list) && isStart) {
                                listShopData.addAll(GsonUtil.jsonToArrayList(list, ShopOrder.class));
                                // The notify is posted to the current thread's message queue, so
                                // it runs after this callback returns instead of during it.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadMoreWrapper.notifyDataSetChanged();
                                    }
                                });
                            }
                            // page is taken from the reply's own page field rather than the local
                            // count, then incremented. This keeps it in step with what the server
                            // served.
                            page = Integer.parseInt(GsonUtil.getFieldValue(data, "page"));
                            page = page + 1;
                            // listShopData.size() covers every page so far, so a later empty page
                            // does not hide rows that are already shown.
                            if (listShopData.size() > 0) {
                                ll_nodata.setVisibility(View.GONE);
                                tv_noInfo.setVisibility(View.GONE);
                                try {
                                    // Footer rule: show the footer button when the next page
                                    // equals totalPage and findTime equals Stime. Then hide it
                                    // whenever Ltime's timestamp is at or after Stime's. The
                                    // second check runs last, so it wins.
                                    long stamp = DateFormatUtil.dateToStampHouse(Ltime);
                                    long stamp1 = DateFormatUtil.dateToStampHouse(Stime);
                                    if (page == totalPage && findTime.equals(Stime)) {
                                        tv_order_bottom.setVisibility(View.VISIBLE);
                                    }
                                    if (stamp >= stamp1) {
                                        tv_order_bottom.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // No rows at all after this reply, so the empty state replaces the
                                // list.
                                ll_nodata.setVisibility(View.VISIBLE);
                                tv_order_bottom.setVisibility(View.GONE);
                                tv_noInfo.setVisibility(View.VISIBLE);
                                rv_shop.setVisibility(View.GONE);
                            }
                        } else if (EmptyUtils.isEmpty(listShopData) || listShopData.equals("[]") || listShopData.equals("[ ]")) {
                            rv_shop.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_noInfo.setVisibility(View.VISIBLE);
                            tv_order_bottom.setVisibility(View.GONE);
                        }
                    }
                } else {

                    // An expired token ends the session through ExitLogin. Any other failure shows
                    // the server's message when there is one.
                    if (code.equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Every successful reply clears all four flags, whatever its code. Any handler
                // that wants rows appended or ClickNum recomputed has to set them again before
                // calling.
                isStart = false;
                isRightClick = false;
                isShow = false;
                isData = false;
                // Re-enables the controls that refresh, button clicks or scrolling disabled.
                // finishRefresh(300) closes the header after a 300 ms delay.
                tv_type.setEnabled(true);
                tv_status.setEnabled(true);
                tv_look_order.setEnabled(true);
                tv_order_bottom.setEnabled(true);
                // The refresh is closed here for every outcome, so a pull always ends even when
                // the server reports an error code.
                refreshLayout.finishRefresh(300);
            }

            // On a network error the flags and page are left unchanged, so the next request asks
            // for the same page with the same flag settings. The controls are still re-enabled so
            // the user can retry.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
                tv_type.setEnabled(true);
                tv_status.setEnabled(true);
                tv_look_order.setEnabled(true);
                tv_order_bottom.setEnabled(true);
                refreshLayout.finishRefresh(300);
            }
        });
    }

    /**
     * Binds the fragment views and sets up the refresh header and footer. initListener runs last
     * because every listener it adds refers to these views.
     */
    private void initView() {
        tv_type = (TextView) view.findViewById(R.id.tv_type_shop);
        tv_status = (TextView) view.findViewById(R.id.tv_status_shop);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata_shop);
        rv_shop = (RecyclerView) view.findViewById(R.id.rv_shop);
        tv_look_order = (TextView) view.findViewById(R.id.tv_look_order_shop);
        tv_order_bottom = (TextView) view.findViewById(R.id.tv_order_bottom);
        tv_noInfo = (TextView) view.findViewById(R.id.tv_noInfo_shop);

        // setDisableContentWhenRefresh and setDisableContentWhenLoading stop the list from taking
        // touches while the header or footer is active. This keeps row buttons from firing while
        // the list is being cleared.
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshlayout_shop);
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        initListener();
    }

    /**
     * Wires refresh, the top button, both pickers, the filter labels and the scroll state. The
     * pickers are built here so they exist before either label can be clicked.
     */
    private void initListener() {
        // A pull disables the filters and sets the flags so the reply recomputes ClickNum and
        // yearNum. It then clears the rows and, after 800 ms, notifies the wrapper, resets page to
        // 1 and reloads with an empty date so the server picks the window.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                tv_type.setEnabled(false);
                tv_status.setEnabled(false);
                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;
                if (EmptyUtils.isNotEmpty(listShopData)) {
                    listShopData.clear();
                }
                // The adapter is notified of the clear inside this delayed Runnable, together with
                // the page reset. Moving the notify earlier would change when the empty list is
                // drawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreWrapper.notifyDataSetChanged();
                        page = 1;

                        getShopData("");


                    }
                }, 800);
                // Also ends any footer loading state after 800 ms, so a load-more in progress does
                // not stay visible during the reload.
                refreshLayout.finishLoadMore(800);
            }
        });

        // Requests the window held in ClickNum, starting from page 1. listShopData is not cleared
        // here, so the returned rows are appended after the rows already shown.
        tv_look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    page = 1;
                    isStart = true;
                    isShow = true;
                    isRightClick = false;
                    isData = false;
                    // The button stays disabled until the reply or error re-enables it, so
                    // repeated taps cannot send overlapping requests.
                    tv_look_order.setEnabled(false);
                    // Load-more requests then use this window too.
                    findTime = ClickNum;
                    if (EmptyUtils.isNotEmpty(ClickNum)) {
                        getShopData(ClickNum);
                        yearNum = ClickNum;
                    }
                    // This runs before the asynchronous reply arrives, so ClickNum already points
                    // one step further back. For example, clicking with ClickNum X sends X, sets
                    // yearNum to X and ClickNum to dateMinusMonth(X). The reply, with isShow set,
                    // computes that same value again.
                    ClickNum = DateFormatUtil.dateMinusMonth(ClickNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Choosing a type resets the status filter to "全部类型" and sets the flags like a pull would.
        // autoRefresh(800) then triggers onRefresh, which clears and reloads the list.
        shop_type_pick = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                if (options1 == 0) {
                    type_status = "";
                } else {
                    // The expression is evaluated left to right: options1 - 1 is integer
                    // arithmetic, and only then is it turned into text. For example, index 2 gives
                    // 1, so type_status is "1".
                    type_status = options1 - 1 + "";
                }

                all_status = "";
                tv_status.setText(shop_type_all_list.get(0));
                tv_type.setText(shop_type_list.get(options1));
                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;
                refreshLayout.autoRefresh(800);
            }
        }).build();
        shop_type_pick.setPicker(shop_type_list);

        // The selected index becomes the status code, and some choices rewrite it or force the
        // type. tv_status always shows the label picked, even when the code sent differs.
        shop_type_all_pick = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1 == 0) {
                    all_status = "";
                } else {
                    all_status = options1 + "";
                }

                // Index 6 ("待校验") is sent as status "2" with type "1", so it selects in-store
                // orders the merchant has accepted. Indexes 2, 3 and 4 force the delivery type
                // "0". Index 7 ("订单已取消") is sent as "6", the code convert treats as cancelled.
                if (all_status.equals("6")) {
                    type_status = "1";
                    tv_type.setText("到店类");
                    all_status = "2";
                } else if (all_status.equals("4") || all_status.equals("2") || all_status.equals("3")) {
                    type_status = "0";
                    tv_type.setText("配送类");
                } else if (all_status.equals("7")) {
                    all_status = "6";
                }
                // Index 0 shows "全部类型" and leaves all_status empty, so both filters can be cleared
                // from here.
                tv_status.setText(shop_type_all_list.get(options1));

                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;
                refreshLayout.autoRefresh(800);
            }
        }).build();

        shop_type_all_pick.setPicker(shop_type_all_list);

        // Opens the type picker only when the inherited isClickFast() returns true.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isClickFast()) {
                    shop_type_pick.show();
                }
            }
        });


        // Opens the status picker under the same isClickFast() check.
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    shop_type_all_pick.show();
                }
            }
        });

        // The filter labels are disabled while the list is dragged or settling and enabled again
        // when it stops. A filter change, which clears and reloads the list, therefore cannot
        // start while the list is moving.
        rv_shop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tv_status.setEnabled(true);
                    tv_type.setEnabled(true);

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    tv_status.setEnabled(false);
                    tv_type.setEnabled(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Builds the row adapter, wraps it with the load-more footer and attaches it to rv_shop. The
     * two date formats are created once and shared by every row bind.
     */
    private void initDataRV() {
        // f parses payTime in the "yyyy-MM-dd HH:mm" form, and endFormat prints only hours and
        // minutes for the auto-cancel time.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
        // Uses WrapContentLinearLayoutManager for vertical rows.
        rv_shop.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // convert rebinds a recycled view for each order. Any view that one branch shows or hides
        // keeps that state unless a later bind sets it again, which is why many branches set the
        // same views explicitly.
        listAdapter = new CommonAdapter<ShopOrder>(getActivity(), R.layout.rv_shoporder_item, listShopData) {
            @Override
            protected void convert(ViewHolder holder, final ShopOrder results, final int position) {
                // A deliveryType of "0" shows the delivery label, and any other non-empty value
                // shows the in-store label.
                if (EmptyUtils.isNotEmpty(results.getDeliveryType())) {
                    if (results.getDeliveryType().equals("0")) {
                        holder.setText(R.id.tv_status, "配送类");
                    } else {
                        holder.setText(R.id.tv_status, "到店类");

                    }
                }

                // The price text comes from DisplayUtil.NumFormat and is set only when the total
                // price is non-empty.
                if (EmptyUtils.isNotEmpty(results.getTotalPrice())) {
                    holder.setText(R.id.tv_price, DisplayUtil.NumFormat(results.getTotalPrice()));
                }

                // The item count is the number of goods logos, not a quantity field. For example,
                // three logos show "共3件商品".
                if (EmptyUtils.isNotEmpty(results.getGoodsLogoList())) {
                    holder.setText(R.id.tv_num, "共" + results.getGoodsLogoList().size() + "件商品");
                }
                // Hidden by default so a recycled view does not keep the time from a status "1"
                // row.
                holder.setVisible(R.id.tv_time, false);
                if (EmptyUtils.isNotEmpty(results.getStatus())) {
                    // Status "0" is awaiting payment, so the action bar is hidden.
                    if (results.getStatus().equals("0")) {
                        holder.setText(R.id.tv_tip, "订单待支付");
                        holder.setVisible(R.id.rl_action, false);
                    } else if (results.getStatus().equals("1")) {

                        // Status "1" shows the auto-cancel time as payTime plus five minutes. For
                        // example, a payTime ending "12:58" shows "13:03". A ParseException is
                        // printed and leaves whatever text the view already had.
                        try {
                            Date date = f.parse(results.getPayTime());
                            long l = date.getTime();
                            // 5 * 60 * 1000 is five minutes in milliseconds, added to the epoch
                            // time of the payment.
                            long oldTime = l + 5 * 60 * 1000;
                            Date lastDate = new Date(oldTime);
                            String s = endFormat.format(lastDate);
                            holder.setText(R.id.tv_time, endFormat.format(lastDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Pending orders show the accept/reject bar only, with the verify and
                        // cancel bars hidden.
                        holder.setVisible(R.id.tv_time_statu, true);
                        holder.setVisible(R.id.tv_time, true);
                        holder.setText(R.id.tv_tip, "自动取消");
                        holder.setVisible(R.id.rl_action, true);
                        holder.setVisible(R.id.rl_jiedan, true);
                        holder.setVisible(R.id.rl_jiaoyan, false);
                        holder.setVisible(R.id.rl_cancle, false);

                    } else if (results.getStatus().equals("2")) {

                        // Status "2" is merchant accepted. A cancelType of "5" goes through the
                        // cancel-request states below, while "0" means no request, which shows
                        // plain accepted or, for in-store orders, the verify button.
                        if (results.getCancelType().equals("5")) {
                            holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                            // A pending cancel request ("0") on either delivery type shows the
                            // cancel bar with view, refuse and agree buttons.
                            if (results.getCancelApplyStatus().equals("0")) {
                                if (results.getDeliveryType().equals("0") || results.getDeliveryType().equals("1")) {


                                    holder.setText(R.id.tv_tip, "商家已接单，取消订单申请中");
                                    holder.setVisible(R.id.rl_action, true);
                                    holder.setVisible(R.id.rl_jiedan, false);
                                    holder.setVisible(R.id.rl_jiaoyan, false);
                                    holder.setVisible(R.id.rl_cancle, true);
                                    // Each bind sets new listeners on the recycled view, so a
                                    // click always acts on the order shown in the row.
                                    holder.setOnClickListener(R.id.tv_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isClickFast()) {
                                                Intent intent = new Intent(getActivity(), CancleDetailActivity.class);
                                                intent.putExtra("orderId", results.getId());
                                                startActivity(intent);
                                            }
                                        }
                                    });


                                    //拒绝取消申请
                                    holder.setOnClickListener(R.id.tv_confuse, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // jujue asks for confirmation first, then sends the
                                            // refusal. On success the list is cleared and reloaded
                                            // from page 1 with only isStart set, so ClickNum is
                                            // not recomputed.
                                            jujue(results.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    // The clear is followed directly by a reload. The
                                                    // adapter learns of it when the reply's posted
                                                    // notify runs.
                                                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                        if (EmptyUtils.isNotEmpty(listShopData) && EmptyUtils.isNotEmpty(listShopData)) {
                                                            listShopData.clear();
                                                        }
                                                        page = 1;
                                                        isStart = true;
                                                        getShopData("");
                                                    } else {

                                                        if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                            ExitLogin();
                                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                            new ToastDialogNoTitle(getActivity(), GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                                @Override
                                                                public void onClick2(View view) {

                                                                }
                                                            }).show();
                                                        }
                                                    }
                                                    // Closes the progress dialog that jujue shows after
                                                    // confirmation, on both success and failure codes.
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
                                    });

                                    //同意取消申请
                                    holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same flow as the refuse button, but tongyi sends
                                            // ifAccept true.
                                            tongyi(results.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                        if (EmptyUtils.isNotEmpty(listShopData) && EmptyUtils.isNotEmpty(listShopData)) {
                                                            listShopData.clear();
                                                        }
                                                        page = 1;
                                                        isStart = true;
                                                        getShopData("");
                                                    } else {

                                                        if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                            ExitLogin();
                                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                            new ToastDialogNoTitle(getActivity(), GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                                @Override
                                                                public void onClick2(View view) {

                                                                }
                                                            }).show();
                                                        }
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
                                    });

                                }
                            } else if (results.getCancelApplyStatus().equals("1") && results.getDeliveryType().equals("0")) {
                                // The remaining cancel-request states show only a tip and hide the
                                // action bar, except in-store orders with state "2", which show
                                // the verify bar.
                                holder.setText(R.id.tv_tip, "商家已接单，已同意取消订单申请");
                                holder.setVisible(R.id.rl_action, false);
                            } else if (results.getCancelApplyStatus().equals("2") && results.getDeliveryType().equals("0")) {
                                holder.setText(R.id.tv_tip, "商家已接单");
                                holder.setVisible(R.id.rl_action, false);
                            } else if (results.getCancelApplyStatus().equals("3") && results.getDeliveryType().equals("0")) {
                                holder.setText(R.id.tv_tip, "商家已接单，取消订单申请审核失败");
                                holder.setVisible(R.id.rl_action, false);
                            } else if (results.getCancelApplyStatus().equals("2") && results.getDeliveryType().equals("1")) {
                                // An in-store order whose cancel request is in state "2" gets the
                                // verify (scan) bar.
                                holder.setText(R.id.tv_tip, "商家已接单");
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.rl_jiaoyan, true);
                                holder.setVisible(R.id.rl_cancle, false);
                            } else if (results.getCancelApplyStatus().equals("0") && results.getDeliveryType().equals("1")) {
                                //商家已接单，取消订单中
                                holder.setText(R.id.tv_tip, "商家已接单，取消订单申请中");
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.rl_jiaoyan, false);
                                holder.setVisible(R.id.rl_cancle, true);
                            }

                        } else if (results.getCancelType().equals("0")) {
                            // No cancel request: delivery orders show only the accepted tip.
                            holder.setText(R.id.tv_tip, "商家已接单");
                            holder.setVisible(R.id.rl_action, false);
                            holder.setVisible(R.id.tv_time_statu, false);
                            holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));

                            // In-store orders in this state wait for verification, so the tip
                            // becomes "待校验" and only the verify bar is shown. This matches the
                            // status picker mapping "待校验" to status "2" with type "1".
                            if (results.getDeliveryType().equals("1")) {

                                holder.setText(R.id.tv_tip, "待校验");
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.tv_time, false);
                                holder.setVisible(R.id.tv_time_statu, false);

                                holder.setVisible(R.id.rl_cancle, false);
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiaoyan, true);
                            }

                        }


                    } else if (results.getStatus().equals("3")) {
                        // Status "3" is rider accepted. It follows the same cancel-request
                        // structure as status "2", with rider wording.
                        if (results.getCancelType().equals("5")) {
                            if (results.getCancelApplyStatus().equals("0")) {

                                holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));

                                if (results.getDeliveryType().equals("0") || results.getDeliveryType().equals("1")) {


                                    // The refuse and agree buttons below reload the list exactly
                                    // as in the status "2" branch.
                                    holder.setText(R.id.tv_tip, "骑手已接单，取消订单申请中");
                                    holder.setVisible(R.id.rl_action, true);
                                    holder.setVisible(R.id.rl_jiedan, false);
                                    holder.setVisible(R.id.rl_jiaoyan, false);
                                    holder.setVisible(R.id.rl_cancle, true);

                                    holder.setOnClickListener(R.id.tv_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isClickFast()) {
                                                Intent intent = new Intent(getActivity(), CancleDetailActivity.class);
                                                intent.putExtra("orderId", results.getId());
                                                startActivity(intent);
                                            }
                                        }
                                    });


                                    //拒绝取消申请
                                    holder.setOnClickListener(R.id.tv_confuse, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            jujue(results.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                        if (EmptyUtils.isNotEmpty(listShopData) && EmptyUtils.isNotEmpty(listShopData)) {
                                                            listShopData.clear();
                                                        }
                                                        page = 1;
                                                        isStart = true;
                                                        getShopData("");
                                                    } else {

                                                        if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                            ExitLogin();
                                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                            new ToastDialogNoTitle(getActivity(), GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                                @Override
                                                                public void onClick2(View view) {

                                                                }
                                                            }).show();
                                                        }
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
                                    });

                                    //同意取消申请
                                    holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tongyi(results.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                                        if (EmptyUtils.isNotEmpty(listShopData) && EmptyUtils.isNotEmpty(listShopData)) {
                                                            listShopData.clear();
                                                        }
                                                        page = 1;
                                                        isStart = true;
                                                        getShopData("");
                                                    } else {

                                                        if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                                            ExitLogin();
                                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                                            new ToastDialogNoTitle(getActivity(), GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                                @Override
                                                                public void onClick2(View view) {

                                                                }
                                                            }).show();
                                                        }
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
                                    });

                                }
                            } else if (results.getCancelApplyStatus().equals("1") && results.getDeliveryType().equals("0")) {
                                // Rows with a finished or failed cancel request show a tip and no
                                // actions.
                                holder.setText(R.id.tv_tip, "骑手已接单，已同意取消订单申请");
                                holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                                holder.setVisible(R.id.rl_action, false);
                            } else if (results.getCancelApplyStatus().equals("2") && results.getDeliveryType().equals("0")) {
                                holder.setText(R.id.tv_tip, "骑手已接单");
                                holder.setVisible(R.id.rl_action, false);
                            } else if (results.getCancelApplyStatus().equals("3") && results.getDeliveryType().equals("0")) {
                                holder.setText(R.id.tv_tip, "骑手已接单，取消订单申请审核失败");
                                holder.setVisible(R.id.rl_action, false);
                                holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                            } else if (results.getCancelApplyStatus().equals("2") && results.getDeliveryType().equals("1")) {
                                holder.setText(R.id.tv_tip, "骑手已接单");
                                holder.setVisible(R.id.rl_action, false);
                                holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                            } else if (results.getCancelApplyStatus().equals("0") && results.getDeliveryType().equals("1")) {
                                holder.setText(R.id.tv_tip, "骑手已接单，取消订单申请中");
                                holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                                holder.setVisible(R.id.rl_action, true);
                                holder.setVisible(R.id.rl_jiedan, false);
                                holder.setVisible(R.id.rl_jiaoyan, true);
                                holder.setVisible(R.id.rl_cancle, false);

                            }

                        } else if (results.getCancelType().equals("0")) {
                            // No cancel request while the rider holds the order: tip only, no
                            // actions.
                            holder.setText(R.id.tv_tip, "骑手已接单");
                            holder.setVisible(R.id.rl_action, false);
                            holder.setVisible(R.id.tv_time_statu, false);
                            holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                        }


                    } else if (results.getStatus().equals("4")) {
                        // Status "4" is handled only for delivery orders, which show the
                        // in-delivery tip with no actions.
                        if (results.getDeliveryType().equals("0")) {
                            holder.setText(R.id.tv_tip, "骑手配送中");
                            holder.setVisible(R.id.rl_action, false);
                            holder.setVisible(R.id.tv_time_statu, false);
                            holder.setTextColor(R.id.tv_tip, Color.parseColor("#333333"));
                        }

                    } else if (results.getStatus().equals("5")) {
                        // Completed and cancelled rows use the lighter grey tip color and show no
                        // actions.
                        holder.setTextColor(R.id.tv_tip, Color.parseColor("#999999"));
                        holder.setText(R.id.tv_tip, "订单已完成");
                        holder.setVisible(R.id.rl_action, false);
                        holder.setVisible(R.id.tv_time_statu, false);

                    } else if (results.getStatus().equals("6")) {
                        // Status "6" is the cancelled state, the code the status picker sends for
                        // "订单已取消".
                        holder.setTextColor(R.id.tv_tip, Color.parseColor("#999999"));
                        holder.setText(R.id.tv_tip, "订单已取消");
                        holder.setVisible(R.id.rl_action, false);
                        holder.setVisible(R.id.tv_time_statu, false);

                    }
                }
                // Tapping the row opens the order details. It also records the position so a later
                // updateShop event can change this row's status without a reload.
                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickFast()) {
                            Intent intent = new Intent(getActivity(), ShopOrderDetailActivity.class);
                            intent.putExtra("orderId", results.getId());
                            startActivity(intent);
                            datePuls = position;
                        }
                    }
                });


                // Verification needs the camera. If the permission is granted, DScanActivity opens
                // with the order id; if it is denied, nothing happens.
                holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA)
                                .subscribe(granted -> {
                                    if (granted) {
                                        Intent intent = new Intent(getActivity(), DScanActivity.class);
                                        intent.putExtra("orderId", results.getId());
                                        startActivity(intent);
                                    }
                                });
                    }
                });

                //拒绝接单
                holder.setOnClickListener(R.id.tv_jujue, new View.OnClickListener() {
                    // Rejecting an order opens the pop_cancleOrder popup anchored on the list and
                    // passes it the order id.
                    @Override
                    public void onClick(View v) {
                        if (isClickFast()) {
                            new pop_cancleOrder(getActivity(), results.getId()).show(rv_shop);
                        }
                    }
                });

                //确认接单
                holder.setOnClickListener(R.id.tv_jiedan, new View.OnClickListener() {
                    // Accepting sends the request at once, without a confirmation dialog or
                    // progress dialog.
                    @Override
                    public void onClick(View v) {
                        if (isClickFast()) {
                            jiedan(results.getId(), new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // On success the list is cleared, the wrapper is notified
                                    // right away and page 1 is reloaded. Other codes log out on
                                    // token expiry or show the message.
                                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                                        if (EmptyUtils.isNotEmpty(listShopData)) {
                                            listShopData.clear();
                                        }
                                        mLoadMoreWrapper.notifyDataSetChanged();
                                        page = 1;
                                        isStart = true;
                                        getShopData("");
                                    } else {

                                        if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                            ExitLogin();
                                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                            new ToastDialogNoTitle(getActivity(), GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                                @Override
                                                public void onClick2(View view) {

                                                }
                                            }).show();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showToastShort(KeyParams.NotWork);
                                }
                            });
                        }
                    }
                });

                // Each order with logos gets its own horizontal list of goods images. A new inner
                // adapter is built on every bind.
                if (EmptyUtils.isNotEmpty(results.getGoodsLogoList())) {
                    RecyclerView view_info_Item = holder.getView(R.id.rv_food);
                    view_info_Item.setLayoutManager((new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)));
                    CommonAdapter commonAdapter = new CommonAdapter<String>(getActivity(), R.layout.ui_orderlistiimg_listitem, results.getGoodsLogoList()) {
                        @Override
                        protected void convert(ViewHolder holder, final String imgList, int pos) {
                            holder.setOnClickListener(R.id.ll_orderima, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isClickFast()) {
                                        Intent intent = new Intent(getActivity(), ShopOrderDetailActivity.class);
                                        intent.putExtra("orderId", results.getId());
                                        startActivity(intent);
                                        datePuls = position;
                                    }
                                }
                            });
                            // RoundedCorners(14) rounds the image corners with a 14-pixel radius.
                            RequestOptions options = new RequestOptions()
                                    .transform(new RoundedCorners(14));
                            // The image URL is AppApi.url plus the getImage path, the fileId from
                            // the list and a fixed width of 312.
                            Glide.with(getActivity()).load(AppApi.url + "/common/getImage?fileId=" + imgList + "&width=312").apply(options).into((ImageView) holder.getView(R.id.iv_food));
                        }

                        @Override
                        public void onViewHolderCreated(ViewHolder holder, View itemView) {
                            AutoUtils.autoSize(itemView);
                            super.onViewHolderCreated(holder, itemView);
                        }

                        // Returns the position as the item id.
                        @Override
                        public long getItemId(int position) {
                            return position;
                        }
                    };
                    view_info_Item.setAdapter(commonAdapter);
                }


            }

            // Scales each new row view with AutoUtils before the base class handles it.
            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            // Returns the position as the item id.
            @Override
            public long getItemId(int position) {
                return position;
            }


        };


        // All notifications go through this wrapper, because rv_shop shows the wrapper and not
        // listAdapter.
        mLoadMoreWrapper = new LoadMoreWrapper(listAdapter);

        // The footer is inflated with rv_shop as its parent for layout parameters but is not
        // attached, because LoadMoreWrapper places it as the last item.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.d_ui_lookmore_data, rv_shop, false);
        // Replaces the reference found in initView, so from here on tv_order_bottom is the
        // footer's button.
        tv_order_bottom = view.findViewById(R.id.tv_look);
        //监听查看
        tv_order_bottom.setOnClickListener(new View.OnClickListener() {
            // Like the top button but with isShow false, so the reply leaves ClickNum alone. This
            // handler moves ClickNum and yearNum one step back itself and also steps lastTime with
            // dateMinusMonth3.
            @Override
            public void onClick(View v) {
                // As with the top button, the list is not cleared, so the earlier window's rows
                // are appended below.
                try {
                    page = 1;
                    isStart = true;
                    isShow = false;
                    isRightClick = false;
                    isData = false;
                    // Load-more requests then stay in the window just requested.
                    findTime = ClickNum;
                    tv_order_bottom.setEnabled(false);
                    // The request uses the current ClickNum. The steps after it run before the
                    // reply arrives, so the reply labels the buttons with the next window.
                    getShopData(ClickNum);
                    // For example, with ClickNum X this sends X, then sets yearNum and ClickNum to
                    // dateMinusMonth(X).
                    yearNum = DateFormatUtil.dateMinusMonth(ClickNum);

                    // lastTime steps back only when it is set.
                    if (EmptyUtils.isNotEmpty(lastTime)) {
                        lastTime = DateFormatUtil.dateMinusMonth3(lastTime);
                    }
                    ClickNum = yearNum;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The wrapper calls this when its footer comes into view. A request is sent only while
        // pages remain, and it uses findTime so later pages come from the same window as the
        // first.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With page already past totalPage, for example page 4 of 3, no request is made
                // and the footer stays as it is.
                if (page <= totalPage) {
                    isStart = true;
                    getShopData(findTime);
                }
            }
        });
        mLoadMoreWrapper.setLoadMoreView(view);
        rv_shop.setAdapter(mLoadMoreWrapper);


    }


    /**
     * Accepts the order through acceptStoreOrder with ifAccept true and an empty rejectReason. The
     * caller's callback handles the reply.
     */
    public void jiedan(String id, StringCallback stringCallback) {
        AppApi.getInstance().acceptStoreOrder("{\"id\": \"" + id + "\",\"ifAccept\": true,\"rejectReason\": \"\"}", stringCallback);
    }


    //同意取消订单
    public void tongyi(final String orderId, final StringCallback stringCallback) {
        // Asks the merchant to confirm agreeing to the customer's cancel request. The left button
        // does nothing, and the request is sent only from the right button.
        new ToastDialogNoInfo(getActivity(), "确定同意用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {
            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                //确认之后才显示进度
                showProgressDialog();
                // The same endpoint as jujue, with ifAccept true. The caller's callback must call
                // dismissProgressDialog, which both row handlers do.
                AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \"" + orderId + "\",\"ifAccept\": true}", stringCallback);
            }
        }).show();

    }

    //拒绝取消订单
    public void jujue(final String orderId, final StringCallback stringCallback) {
        // Asks the merchant to confirm refusing the cancel request. Unlike tongyi, the confirm
        // button is also gated by isClickFast().
        new ToastDialogNoInfo(getActivity(), "确定拒绝用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {
            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                // Only when isClickFast() passes does it show the progress dialog and send
                // ifAccept false. Otherwise no dialog is shown and no request is sent.
                if (isClickFast()) {
                    //确认之后才显示进度
                    showProgressDialog();
                    AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \"" + orderId + "\",\"ifAccept\": false}", stringCallback);
                }
            }
        }).show();

    }


    /**
     * Applies a status change reported for the row last opened in detail. It writes the new status
     * into listShopData at datePuls and refreshes only that item instead of reloading the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在这里使用注解，并设置它的回调线程为主线程。
    public void onEvent(updateShop event) {
        if (EmptyUtils.isNotEmpty(event)) {
            // The index comes from the last row tap, so it refers to the list as it was when that
            // row was opened.
            listShopData.get((datePuls)).setStatus(event.getStatu());
            if (EmptyUtils.isNotEmpty(mLoadMoreWrapper) && EmptyUtils.isNotEmpty(datePuls)) {
                mLoadMoreWrapper.notifyItemChanged(datePuls);
            }
            ((SimpleItemAnimator) rv_shop.getItemAnimator()).setSupportsChangeAnimations(false);
        }

    }

    /**
     * The string event "canfuseSuccess" clears the list and reloads page 1, like the row actions
     * do after a successful request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在这里使用注解，并设置它的回调线程为主线程。
    public void onEvent(String event) {
        if (event.equals("canfuseSuccess")) {
            if (EmptyUtils.isNotEmpty(listShopData)) {
                listShopData.clear();
            }
            page = 1;
            isStart = true;
            getShopData("");
        }

    }

    /**
     * dateMinusMonth3 results of lastTime and searchTime, kept between replies. getShopData
     * compares them to decide whether an earlier window exists and whether the footer button
     * shows.
     */
    private String Ltime = "";
    private String Stime = "";

    /**
     * Unregisters from EventBus, pairing with the guarded registration in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
