/*
 * Shows the worker's notices in a paged, pull-to-refresh list and routes a tapped notice either to
 * an evaluation screen or, after an order-detail request, to the order page. Pages are fetched
 * only through the load-more listener, which bumps page and calls getData; getData then appends
 * the server's list to orderList and notifies mLoadMoreWrapper. A pull to refresh resets page to 0
 * and empties orderList, so the next load-more request asks for page 1 again. Tapping an item
 * marks it read in orderList, and onResume redraws the list. Every launch from this screen passes
 * through the double-click check in startActivityForResult.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Notice;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.Worker;
import cn.priririo.workerclient.DIANDIAN.Order.DPrepareOrderDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DateFormatUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DNoticeActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_bill;
    /**
     * Backing list shared by adapterOrder: getData appends to it, the refresh listener clears it,
     * and item clicks change its read flags in place.
     */
    List<Notice> orderList = new ArrayList<>();
    CommonAdapter<Notice> adapterOrder;
    SwipeRefreshLayout id_sw;
    LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Page number of the last request; 0 means nothing loaded yet. onLoadMoreRequested increments
     * it before each request, and getData overwrites it with the page the server reports.
     */
    int page = 0;
    /**
     * Page count from the most recent response; getData appends only while page <= totalPage.
     */
    int totalPage = 0;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_notice;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_bill = (RecyclerView) $(R.id.rv_bill);
        id_sw = (SwipeRefreshLayout) $(R.id.id_sw);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        id_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 means the next load-more increment yields page 1. The wrapper,
                // not the inner adapter, is notified so the footer position is recomputed too. The
                // spinner is stopped only in getData's callbacks.
                page = 0;
                orderList.clear();
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        rv_bill.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Binds each Notice to d_ui_notice_listitem; the adapter reads orderList directly, so
        // changes to that list appear after a notify.
        adapterOrder = new CommonAdapter<Notice>(this, R.layout.d_ui_notice_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, final Notice results, final int position) {

                holder.setText(R.id.tv_title, results.getTitle());
                holder.setText(R.id.tv_content, results.getContent());

                // The time label compares the notice's derived date string with today's and
                // yesterday's strings, which must share one format for equals to match. Today
                // shows the value from dateHouseMinus, yesterday shows the same value prefixed
                // with "昨天 ", and older dates show dateMonthDay.
                try {
                    String today = DateFormatUtil.taDay();
                    String yesterday = DateFormatUtil.dateMinusDATE(today);
                    String dateInfo = DateFormatUtil.dateMinusMonth2(results.getCreateTime());
                    long yesterdayStamp = DateFormatUtil.dateToStamp(yesterday);
                    long deteInfoStamp = DateFormatUtil.dateToStamp(dateInfo);
                    // A date later than today matches none of the three branches, and tv_time
                    // keeps whatever text it already had.
                    if (today.equals(dateInfo)) {
                        holder.setText(R.id.tv_time, DateFormatUtil.dateHouseMinus(results.getCreateTime()));
                    } else if (yesterday.equals(dateInfo)) {
                        if (EmptyUtils.isNotEmpty(results.getCreateTime())) {
                            holder.setText(R.id.tv_time, "昨天 " + DateFormatUtil.dateHouseMinus(results.getCreateTime()));
                        }
                    } else if (deteInfoStamp < yesterdayStamp) {
                        holder.setText(R.id.tv_time, DateFormatUtil.dateMonthDay(results.getCreateTime()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the exact string "false" shows the unread marker; "true" or any other value
                // hides it.
                if (results.getIsRead().equals("false")) {
                    holder.setVisible(R.id.tv_read, true);
                } else {
                    holder.setVisible(R.id.tv_read, false);
                }

                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writing the flag into the orderList entry lets the rebind in onResume
                        // keep the marker hidden, while the holder call hides it at once. position
                        // is the value captured when this row was bound.
                        orderList.get(position).setIsRead("true");
                        holder.setVisible(R.id.tv_read, false);

                        // Notice type "3" opens the evaluation screen for its order; any other or
                        // empty type goes through the team check in IsInTeam.
                        if (EmptyUtils.isNotEmpty(results.getNoticeType()) && results.getNoticeType().equals("3")) {
                            Intent intent = new Intent(DNoticeActivity.this, DEvaluateActivity.class);
                            intent.putExtra("orderId", results.getOrderId());
                            startActivity(intent);
                        } else {
                            IsInTeam(results.getOrderId());
                        }
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the item layout with AutoUtils before the superclass handles the new
                // holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                // Uses the adapter position as the item id, so ids follow row order rather than
                // notice identity.
                return position;
            }
        };
        // The RecyclerView gets the wrapper, which adds d_ui_nomore_data as a footer and fires the
        // load-more listener; list changes are therefore notified on the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper(adapterOrder);
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incrementing first means a fresh list (page 0) requests page 1.
                page = page + 1;
                getData();
            }
        });
        rv_bill.setAdapter(mLoadMoreWrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapterOrder stays null until doBusiness builds it; the check skips the redraw until
        // then. Once it exists, the redraw shows read flags changed before the screen was left.
        if (EmptyUtils.isNotEmpty(adapterOrder)) {
            adapterOrder.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Requests the order's details and opens the prepare-order page only if the logged-in user
     * appears in the order's workerList.
     */
    public void IsInTeam(final String orderId) {
        showProgressDialog();
        // The request body is built by string concatenation, with orderId placed between the
        // quotes unchanged.
        AppApi.getInstance().getOrderDetail("{\"orderId\": \"" + orderId + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String body = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(body, "workerList"))) {     //单子团队
                        String workerList = GsonUtil.getFieldValue(body, "workerList");
                        List<Worker> workers = new ArrayList<>();
                        String userId = getUser_2().getUserId();
                        if (EmptyUtils.isNotEmpty(workerList)) {
                            workers.addAll(GsonUtil.jsonToArrayList(workerList, Worker.class));
                        }
                        // Example: with three workers and no id matching, the check at i == 2
                        // shows the dissolved-team toast once. An empty list shows no toast.
                        for (int i = 0; i < workers.size(); i++) {
                            // A match launches the order page with FLAG_ACTIVITY_CLEAR_TOP and
                            // returns from onSuccess.
                            if (userId.equals(workers.get(i).getWorkerUserId())) {      //如果这个单子已经有该用户，则直接进入去接单页面
                                Intent intent = new Intent(DNoticeActivity.this, DPrepareOrderDetailActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                return;
                            }
                            if (i == workers.size() - 1) {
                                showToast("订单团队已解散");
                            }
                        }
                    }
                }
                // Reached by every success outcome that finds no match, including a non-"0" code,
                // which shows nothing else.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    public void getData() {
        // The page number is sent as a string.
        AppApi.getInstance().findNoticeList(page + "", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String body = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(body)) {
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(body, "totalPage"));
                        // A page past totalPage appends nothing and page keeps the requested
                        // value; for example, with totalPage 2, a request for page 3 leaves
                        // orderList unchanged.
                        if (page <= totalPage) {
                            String list = GsonUtil.getFieldValue(body, "list");
                            if (EmptyUtils.isNotEmpty(list)) {
                                orderList.addAll(GsonUtil.jsonToArrayList(list, Notice.class));
                                mLoadMoreWrapper.notifyDataSetChanged();
                                // Taking the server's page keeps the next load-more request one
                                // page after what was actually returned.
                                page = Integer.parseInt(GsonUtil.getFieldValue(body, "page"));
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Every success outcome ends the refresh spinner, as onError does below.
                id_sw.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                id_sw.setRefreshing(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so both item-click launches are
        // gated; when checkDoubleClick returns false, the launch is dropped silently.
        if(CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
