/*
 * Shows the rider's delivery orders as a paged, pull-to-refresh list fetched through
 * AppApi.findRiderOrderList by page number and a searchTime period. getData sends each request,
 * and its callback both appends the returned page to Riderlist and decides which of the no-data
 * view, the top text, the footer text and tv_noInfo are visible. Each entry point (first load,
 * refresh, top text tap, footer tap, load-more) sets the flags isShow, isStart, isRightClick and
 * isData and the period fields before calling getData, and the callback reads them to pick the
 * next period held in ClickNum. Rows with status "0" or "1" open a confirm dialog that calls
 * riderClaim or riderArrival and reloads page one on success. Tapping a row opens
 * RiderOrderDetailActivity and records its position, so an updateRider EventBus event can patch
 * that row in place.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.findRiderOrderList;
import cn.priririo.workerclient.Bean.updateRider;
import cn.priririo.workerclient.Business.Rider.RiderOrder.RiderOrderDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DateFormatUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;
import cn.priririo.workerclient.Util.WrapContentLinearLayoutManager;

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
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送订单
 */

public class DeliveryFgm extends BaseFragment {

    /**
     * Root layout inflated in onCreateView; initView looks up every child view through it.
     */
    private View view;
    private LinearLayout ll_nodata;
    private RecyclerView rv_peisong;


    /**
     * Binds Riderlist itself, so adding to or clearing Riderlist and then notifying
     * mLoadMoreWrapper is how the rows change.
     */
    private CommonAdapter<findRiderOrderList> PSAdapter;
    /**
     * Wraps PSAdapter to append the footer view that holds tv_order_bottom and to raise load-more
     * requests. Every list notification goes through the wrapper so the footer position is
     * counted.
     */
    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * tv_look_order is the top "look at period" text, and tapping it requests the period in
     * ClickNum. tv_noInfo replaces it when the requested period matches the last order period.
     */
    private TextView tv_look_order,tv_noInfo;
    /**
     * Footer text inside the load-more view, assigned in initDataRV and not in initView. It is
     * null until initDataRV runs, yet getData's callback and the refresh listener both use it.
     */
    private TextView tv_order_bottom;
    /**
     * Adapter position of the row last opened in the detail screen; onEvent uses it as the index
     * into Riderlist.
     */
    private int datePuls;
    /**
     * Period requested by the last top text tap or refresh. When it is set, a response handled
     * with isShow true derives ClickNum from it instead of from searchTime.
     */
    String yearNum = "";          //上一次查询的时间
    String type_status = "";
    String all_status = "";

    private SmartRefreshLayout refreshLayout;

    /**
     * When true, the response recomputes ClickNum from yearNum or searchTime. The top text tap
     * sets it; refresh and the footer tap clear it.
     */
    private boolean isShow = true;     //文字显示
    /**
     * The response appends its list only when this is true; every entry point sets it true and
     * nothing in this class sets it false.
     */
    private boolean isStart = true;  //加载不一样的状态
    /**
     * Set only by refresh. It makes the response recompute ClickNum from searchTime and write it
     * into both texts.
     */
    private boolean isRightClick = false;  //刷新文字显示不一样
    /**
     * Set only by refresh. It makes the response also store the recomputed ClickNum in yearNum.
     */
    private boolean isData = false;  //刷新文字显示不一样

    /**
     * Period label shown in both texts and sent to getData on a tap. After each tap it is moved on
     * through DateFormatUtil.dateMinusMonth.
     */
    String ClickNum = "";        //textView的显示时间

    /**
     * The searchTime field of the latest response.
     */
    private String searchTime = "";     //查询时间
    /**
     * Period that load-more passes to getData. Taps set it to ClickNum, and each response
     * overwrites it with its own searchTime, so later pages stay on the period the server
     * answered.
     */
    private String findTime = "";  //设置查询时间

    /**
     * Kept only when a response carries a non-empty lastTime, so it survives responses without
     * one. The footer tap also rewrites it through dateMinusMonth3.
     */
    private String lastTime = "";  //查询订单最后一个时间

    /**
     * Next page to request. Reset to 1 by every reload and set to the server's page plus one after
     * each in-range response.
     */
    private int page = 1;
    /**
     * Taken from each response. It stays 0 before the first response, so load-more does nothing
     * until then.
     */
    private int totalPage = 0;

    /**
     * Backing list shared with PSAdapter. Refresh and successful claim or arrival calls clear it
     * before reloading page one. The text taps reset page without clearing it, so the rows of the
     * new period are appended after the existing ones.
     */
    private List<findRiderOrderList> Riderlist = new ArrayList<>();


    /**
     * Ltime and Stime hold dateMinusMonth3 of lastTime and of searchTime. When they are equal both
     * texts are hidden, and their timestamps decide whether the footer stays visible.
     */
    private String Ltime = "";
    private String Stime = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delivery_fgm, container, false);
        // Scales the inflated layout through AutoUtils before any views are looked up.
        AutoUtils.auto(view);

        initView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers only when not yet registered, because EventBus throws when the same subscriber
        // registers twice. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Must run before getData, because the response callback uses tv_order_bottom and
        // mLoadMoreWrapper, which are created there.
        initDataRV();

        // First load sends page 1 with an empty searchTime; the period actually used is read back
        // from the response's searchTime.
        getData("");
    }

    private void initView() {
        ll_nodata = view.findViewById(R.id.ll_nodata_qs);
        rv_peisong = view.findViewById(R.id.rv_peisong);
        // Stops the RecyclerView from dispatching nested scrolls to its parent.
        rv_peisong.setNestedScrollingEnabled(false);

        tv_look_order = view.findViewById(R.id.tv_look_order_qs);
        tv_noInfo = view.findViewById(R.id.tv_noInfo_qs);
        refreshLayout = view.findViewById(R.id.sm_refresh_dl);

        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Loads more automatically at the bottom. Content is disabled during refresh and load so
        // rows can't be tapped while the list is being replaced.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);

        // Listeners attached here touch tv_order_bottom only when they fire, which is after
        // initDataRV has assigned it.
        initlistener();
    }

    private void initlistener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh mode: the response recomputes ClickNum from searchTime, writes it into
                // both texts and stores it in yearNum.
                isShow = false;
                isStart = true;
                isRightClick = true;
                isData = true;

                tv_look_order.setVisibility(View.GONE);
                tv_order_bottom.setVisibility(View.GONE);

                // Clears and reloads page one after 800 ms; finishRefresh(800) closes the header
                // after the same delay. getData's callback also calls finishRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (EmptyUtils.isNotEmpty(Riderlist)){
                            Riderlist.clear();
                        }
                        page = 1;
                        getData("");

                    }
                }, 800);
                refreshLayout.finishRefresh(800);
            }
        });

        //文字显示
        tv_look_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Top text mode: isShow makes the response derive the next ClickNum from
                    // yearNum.
                    isStart = true;
                    isShow = true;
                    isRightClick = false;
                    isData = false;
                    page = 1;

                    // Disabled until getData's onSuccess or onError enables it again, which blocks
                    // duplicate requests for the same period.
                    tv_look_order.setEnabled(false);
                    findTime = ClickNum;

                    // If the year of lastTime equals the period about to be requested, that period
                    // is the last one, so tv_noInfo replaces the top text before the request goes
                    // out.
                    if (EmptyUtils.isNotEmpty(lastTime)) {
                        String year = DateFormatUtil.getYear(lastTime);        //最后的时间
                        if (ClickNum.equals(year)){      //当前的时间
                            tv_noInfo.setVisibility(View.VISIBLE);
                            tv_look_order.setVisibility(View.GONE);
                        }else {
                            tv_noInfo.setVisibility(View.GONE);
                            tv_look_order.setVisibility(View.VISIBLE);
                        }
                    }

                    // Requests only a non-empty period. yearNum records it so the response derives
                    // the following period from it.
                    if (EmptyUtils.isNotEmpty(ClickNum)){
                        getData(ClickNum);
                        yearNum = ClickNum;
                    }

                    // Moves ClickNum on at once. A response handled with isShow true may set it
                    // again from yearNum.
                    ClickNum = DateFormatUtil.dateMinusMonth(ClickNum);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the JSON body by concatenation: pageNum is the current page, pageSize is fixed at 10
     * and searchTime is s. Inside onSuccess, s is the response body and shadows this parameter.
     */
    public void getData(final String s) {
        AppApi.getInstance().findRiderOrderList("  {\"pageNum\": \"" + page + "\"," +
                "\"pageSize\": 10," +
                "\"searchTime\": \"" + s + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // "0" means success. AppApi.tokenDespire leads to ExitLogin, and any other code
                // shows the response's msg if present.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataStr = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataStr)) {

                        // Updates lastTime only when the response has one, so an earlier value is
                        // kept otherwise.
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(dataStr, "lastTime"))) {
                            lastTime = GsonUtil.getFieldValue(dataStr, "lastTime");      //查询订单最后一个时间
                        }

                        // Replaces searchTime and findTime with the period the server answered, so
                        // load-more keeps paging that period.
                        searchTime = GsonUtil.getFieldValue(dataStr, "searchTime");        //查询的时间
                        findTime = searchTime;      //设置查询的时间

                        // With no lastTime the no-data view is shown and the list and both texts
                        // are hidden. Processing continues below, and the later steps may show
                        // them again.
                        if (EmptyUtils.isEmpty(GsonUtil.getFieldValue(dataStr, "lastTime"))) {    //查询结果最后一个时间为空

                            ll_nodata.setVisibility(View.VISIBLE);              //无数据
                            tv_order_bottom.setVisibility(View.GONE);           //隐藏下方文字
                            tv_look_order.setVisibility(View.GONE);             //隐藏顶部文字
                            tv_noInfo.setVisibility(View.VISIBLE);              //显示无数据文字
                            rv_peisong.setVisibility(View.GONE);                 //隐藏列表
                        }

                        try {

                            // Ltime is recomputed only when lastTime is known and otherwise keeps
                            // its previous value, which starts empty. Stime is always recomputed.
                            if (EmptyUtils.isNotEmpty(lastTime)) {
                                Ltime = DateFormatUtil.dateMinusMonth3(lastTime);  //订单最后一个时间
                            }
                            Stime = DateFormatUtil.dateMinusMonth3(searchTime);        //查询的时间

                            // Equal values mean the answered period is the last order period, so
                            // there is no earlier period to offer.
                            if (Ltime.equals(Stime)) {       //最后结果的时间和当前查询时间相等
                                tv_order_bottom.setVisibility(View.GONE);               //隐藏底部文字
                                tv_look_order.setVisibility(View.GONE);                 //隐藏顶部文字
                                tv_noInfo.setVisibility(View.VISIBLE);                  //显示无数据文字
                            } else {

                                tv_look_order.setVisibility(View.VISIBLE);                //文字显示
                                tv_noInfo.setVisibility(View.GONE);                       //隐藏无数据文字

                                // Top text mode: the next period comes from yearNum when a tap set
                                // it, otherwise from searchTime.
                                if (isShow) {           //计算上一个查询时间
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
                                // Refresh mode: both texts show dateMinusMonth of the response's
                                // searchTime.
                                if (isRightClick) {         //点击操作时间文字显示（查询第一页时间）
                                    try {
                                        searchTime = GsonUtil.getFieldValue(dataStr, "searchTime");
                                        ClickNum = DateFormatUtil.dateMinusMonth(searchTime);
                                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                                            tv_look_order.setText("查看   " + ClickNum + "   订单");
                                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                                        }
                                        tv_noInfo.setVisibility(View.GONE);
                                        tv_look_order.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Refresh mode: also stores the new ClickNum in yearNum, so a
                                // later top text tap builds on it.
                                if (isData) {      //刷新文字显示(查询第一页时间)
                                    try {
                                        searchTime = GsonUtil.getFieldValue(dataStr, "searchTime");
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

                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(dataStr, "totalPage"));

                        // Writes the current ClickNum into both texts whichever flags are set.
                        if (EmptyUtils.isNotEmpty(ClickNum)) {
                            tv_order_bottom.setText("查看   " + ClickNum + "   订单");
                            tv_look_order.setText("查看   " + ClickNum + "   订单");
                        }
                        // Handles a response whose page is in range. For example, with totalPage 3
                        // and page 3 the rows are appended, page becomes 4, and later load-more
                        // requests are skipped.
                        if (page <= totalPage) {

                            ll_nodata.setVisibility(View.GONE);          //隐藏无数据提示
                            rv_peisong.setVisibility(View.VISIBLE);      //显示配送列表
                            String list = GsonUtil.getFieldValue(dataStr, "list");           //添加列表数据
                            if (EmptyUtils.isNotEmpty(list)) {
                                // Appends the page and notifies the wrapper rather than PSAdapter,
                                // so the footer row is counted.
                                if (isStart) {
                                    Riderlist.addAll(GsonUtil.jsonToArrayList(list, findRiderOrderList.class));
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                }
                            }

                            // Takes the next page from the server's page field, not from the local
                            // counter.
                            page = Integer.parseInt(GsonUtil.getFieldValue(dataStr, "page")) + 1;

                            if (Riderlist.size() > 0) {
                                ll_nodata.setVisibility(View.GONE);               //隐藏无数据提示
                                tv_noInfo.setVisibility(View.GONE);               //隐藏无数据文字
                                rv_peisong.setVisibility(View.VISIBLE);           //显示配送列表

                                try {

                                    // This local lastTime shadows the field and holds the
                                    // timestamp of Ltime; nowTime holds that of Stime.
                                    long lastTime = DateFormatUtil.dateToStampHouse(Ltime);
                                    long nowTime = DateFormatUtil.dateToStampHouse(Stime);

                                    // page has already been advanced here. For example, after
                                    // receiving page 2 of 3, page is 3, so the footer can show if
                                    // findTime equals Stime.
                                    if (page == totalPage && findTime.equals(Stime)) {
                                        tv_order_bottom.setVisibility(View.VISIBLE);
                                    }

                                    // Runs after the line above, so the footer is hidden whenever
                                    // the last order period is not earlier than the answered
                                    // period.
                                    if (lastTime >= nowTime) {
                                        tv_order_bottom.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {              //Riderlist为空

                                ll_nodata.setVisibility(View.VISIBLE);     //显示无数据提示
                                tv_order_bottom.setVisibility(View.GONE);  //隐藏下方文字
                                rv_peisong.setVisibility(View.GONE);       //隐藏配送列表
                            }

                        } else { //超过最后一页

                            // page is past totalPage; the no-data view is shown only if nothing
                            // has been loaded.
                            if (EmptyUtils.isEmpty(Riderlist) || Riderlist.equals("[]") || Riderlist.equals("[ ]")) {    //全部为空
                                ll_nodata.setVisibility(View.VISIBLE);        //显示无数据提示
                                tv_order_bottom.setVisibility(View.GONE);     //隐藏下方文字
                                rv_peisong.setVisibility(View.GONE);          //隐藏订单列表
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Both texts are enabled again and the refresh header closed after any response,
                // whatever its code.
                tv_look_order.setEnabled(true);
                tv_order_bottom.setEnabled(true);

                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
                tv_look_order.setEnabled(true);
                tv_order_bottom.setEnabled(true);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void initDataRV() {
        // Vertical list using the project's WrapContentLinearLayoutManager.
        rv_peisong.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Each row is rv_riderlist_item bound to one findRiderOrderList entry.
        PSAdapter = new CommonAdapter<findRiderOrderList>(getActivity(), R.layout.rv_riderlist_item, Riderlist) {
            @Override
            protected void convert(ViewHolder holder, final findRiderOrderList results, final int position) {

                // Parses the expected arrival time with the "yyyy-MM-dd HH:mm:ss" pattern and
                // shows it as "aHH:mm", an AM/PM marker followed by 24-hour time, in the default
                // locale. If parsing fails, tv_time keeps its current text.
                if (EmptyUtils.isNotEmpty(results.getExpectArrivalTime())){
                    SimpleDateFormat sdf1 = new SimpleDateFormat("aHH:mm");
                    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date1 = sdf3.parse(results.getExpectArrivalTime());
                        holder.setText(R.id.tv_time, "期望" + sdf1.format(date1) + "送达");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The tip colour is set on every bind, so every row shows it the same whatever its
                // status.
                holder.setTextColor(R.id.tv_tip, Color.parseColor("#57A8FF"));
                if (EmptyUtils.isNotEmpty(results.getStatus())){
                    // Status "0" shows the action button; confirming it calls riderClaim for this
                    // order.
                    if (results.getStatus().equals("0")){
                        holder.setVisible(R.id.tv_jiaoyan,true);
                        holder.setVisible(R.id.rl_action,true);
                        holder.setText(R.id.tv_tip,"骑手已接单");
                        holder.setText(R.id.tv_jiaoyan,"已取货");
                        holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // isClickFast from BaseFragment gates the dialog.
                                if (isClickFast()){
                                    new ToastDialogNoInfo(getActivity(), "确定已经取到商品了吗？",
                                            "取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                        @Override
                                        public void onClick1(View view) {

                                        }
                                    }, new ToastDialogNoInfo.RightListener() {
                                        @Override
                                        public void onClick2(View view) {
                                            showProgressDialog();
                                            // On success the list is cleared and page one
                                            // reloaded, so the new status comes from the server.
                                            // Other codes log out or show msg in a dialog, and the
                                            // progress dialog is dismissed on every path.
                                            riderClaim(results.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    String code = GsonUtil.getFieldValue(s, "code");
                                                    if (code.equals("0")) {
                                                        if (EmptyUtils.isNotEmpty(Riderlist)){
                                                            Riderlist.clear();
                                                        }
                                                        page = 1;
                                                        getData("");
                                                    }else if (code.equals(AppApi.tokenDespire)){
                                                        ExitLogin();
                                                    }else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                                        new ToastDialogNoTitle(getActivity(),GsonUtil.getFieldValue(s,"msg"),"我知道了",new ToastDialogNoTitle.OkListener() {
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
                                    }).show();
                                }
                            }
                        });

                    }else if (results.getStatus().equals("1")){
                        // Status "1" follows the same confirm, call and reload flow through
                        // riderArrival, without the isClickFast gate.
                        holder.setText(R.id.tv_tip,"骑手配送中");
                        holder.setVisible(R.id.tv_jiaoyan,true);
                        holder.setText(R.id.tv_jiaoyan,"已送达");
                        holder.setVisible(R.id.rl_action,true);

                        holder.setOnClickListener(R.id.tv_jiaoyan, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ToastDialogNoInfo(getActivity(), "确定商品已经送达了吗？",
                                        "取消", "确定", new ToastDialogNoInfo.LeftListener() {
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
                                                String code = GsonUtil.getFieldValue(s, "code");
                                                if (code.equals("0")) {
                                                    if (EmptyUtils.isNotEmpty(Riderlist)){
                                                        Riderlist.clear();
                                                    }
                                                    page = 1;
                                                    getData("");
                                                }else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)){
                                                    ExitLogin();
                                                }else if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                                    new ToastDialogNoTitle(getActivity(),GsonUtil.getFieldValue(s,"msg"),"我知道了",new ToastDialogNoTitle.OkListener() {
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
                                }).show();
                            }

                        });

                    }else  if (results.getStatus().equals("2")){
                        // Statuses "2", "3" and "4" hide the button and action area. Any other
                        // status leaves them as the recycled holder last had them.
                        holder.setText(R.id.tv_tip,"订单已完成");
                        holder.setVisible(R.id.tv_jiaoyan,false);
                        holder.setVisible(R.id.rl_action,false);
                    }else if (results.getStatus().equals("3")){
                        holder.setText(R.id.tv_tip,"订单已完成");
                        holder.setVisible(R.id.tv_jiaoyan,false);
                        holder.setVisible(R.id.rl_action,false);
                    }else if (results.getStatus().equals("4")){
                        holder.setText(R.id.tv_tip,"订单已取消");
                        holder.setVisible(R.id.tv_jiaoyan,false);
                        holder.setVisible(R.id.rl_action,false);
                    }
                }
                if (EmptyUtils.isNotEmpty(results.getOrderNo())){
                    holder.setText(R.id.tv_order_no,"订单"+results.getOrderNo());
                }
                // Distance is hidden for every row.
                holder.setVisible(R.id.tv_distance,false);
                if (EmptyUtils.isNotEmpty(results.getPickUpAddress())){
                    holder.setText(R.id.tv_userlocation,results.getPickUpAddress());
                }
                if (EmptyUtils.isNotEmpty(results.getShipAddress())){
                    holder.setText(R.id.tv_shoplocation,results.getShipAddress());
                }
                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickFast()){
                            Intent intent = new Intent(getActivity(), RiderOrderDetailActivity.class);
                            // Opens the detail screen with this order's id and records the row
                            // position for onEvent.
                            intent.putExtra("orderId",results.getId());
                            startActivity(intent);
                            datePuls = position;
                        }
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales each new item view through AutoUtils before the base class sets it up.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        // The footer is inflated with rv_peisong as parent only for layout params and is attached
        // by the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(PSAdapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.d_ui_lookmore_data, rv_peisong, false);
        // Assigned only here; getData and the listeners in initlistener depend on this assignment.
        tv_order_bottom = view.findViewById(R.id.tv_look);
        mLoadMoreWrapper.setLoadMoreView(view);

        //点击更多上一个时间
        tv_order_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Footer mode: isShow is false, so the response does not recompute ClickNum.
                    // OkGo delivers the callback on the main thread after this handler returns, so
                    // it sees the ClickNum, yearNum and lastTime updated below.
                    page = 1;
                    isStart = true;
                    isShow = false;
                    isRightClick = false;
                    isData = false;
                    // Makes later load-more pages follow the tapped period until the response
                    // overwrites findTime.
                    findTime = ClickNum;    //更新查询的时间
                    // Disabled until the response or error enables it again.
                    tv_order_bottom.setEnabled(false);
                    getData(ClickNum);
                    yearNum = DateFormatUtil.dateMinusMonth(ClickNum);

                    if (EmptyUtils.isNotEmpty(lastTime)) {
                        // Moves lastTime with dateMinusMonth3, which the response then uses to
                        // derive Ltime.
                        lastTime = DateFormatUtil.dateMinusMonth3(lastTime);
                    }
                    ClickNum = yearNum;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Fires when the footer binds. It requests the next page of findTime only while page <=
        // totalPage and reuses the current flag values.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (page <= totalPage) {
                    isStart = true;
                    getData(findTime);
                }
            }
        });
        // The wrapper, not PSAdapter, is the RecyclerView's adapter.
        rv_peisong.setAdapter(mLoadMoreWrapper);
    }

    /**
     * 已送达
     */
    private void riderArrival(String id, StringCallback callback) {
        // Sends {"id": id}; the caller's callback handles the result and the reload.
        AppApi.getInstance().riderArrival("{\"id\": \"" + id + "\"}", callback);
    }

    /**
     * 已取货
     */
    private void riderClaim(String id, StringCallback callback) {
        // Same request shape as riderArrival, for the riderClaim endpoint.
        AppApi.getInstance().riderClaim("{\"id\": \"" + id + "\"}", callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch the list and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(updateRider updateR){
        if (EmptyUtils.isNotEmpty(updateR)){
            // Writes the new status into the row last opened and redraws it through the wrapper.
            // Change animations are then turned off so later rebinds don't cross-fade.
            Riderlist.get(datePuls).setStatus(updateR.getStatu());
            if (EmptyUtils.isNotEmpty(mLoadMoreWrapper)&&EmptyUtils.isNotEmpty(datePuls)){
                mLoadMoreWrapper.notifyItemChanged(datePuls);
            }
            SimpleItemAnimator sia = (SimpleItemAnimator) rv_peisong.getItemAnimator();
            sia.setSupportsChangeAnimations(false);
        }
    }
}
