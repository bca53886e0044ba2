/*
 * Shows a paged list of activity messages fetched from the server, and each row opens its web page
 * when tapped. doBusiness builds a CommonAdapter over orderList and wraps it in a LoadMoreWrapper.
 * Pull-to-refresh resets page to 1, and the wrapper's load-more callback increments page; both
 * then call getData, which appends or replaces rows and then adopts the page number the server
 * reports. page and totalPage are shared by these callbacks and getData, so each request uses page
 * as it stands when getData is called.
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
import cn.priririo.workerclient.Bean.Act;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class DActivityActivity extends BaseActivity {
    RecyclerView rv_bill;
    SwipeRefreshLayout id_sw;
    ImageView iv_back;

    CommonAdapter<Act> adapterOrder;
    LoadMoreWrapper mLoadMoreWrapper;

    /**
     * Backing list shared by the adapter and getData; getData changes it in place and then
     * notifies the wrapper, so it must stay the same list instance the adapter was built with.
     */
    List<Act> orderList = new ArrayList<Act>();
    /**
     * Page to request next. It starts at 0, so the first load-more increment asks for page 1;
     * refresh forces it to 1, and a successful load overwrites it with the page the server
     * reports.
     */
    int page = 0;
    /**
     * Page count from the latest successful response; a requested page above it appends nothing.
     */
    int totalPage = 0;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_activity;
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
        rv_bill = (RecyclerView) $(R.id.rv_bill);
        id_sw = (SwipeRefreshLayout) $(R.id.id_sw);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes getData clear orderList before adding, so a refresh replaces the
                // list rather than extending it.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void doBusiness(Context mContex) {

        rv_bill.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterOrder = new CommonAdapter<Act>(this, R.layout.d_ui_activity_listitem, orderList) {
            @Override
            protected void convert(final ViewHolder holder, final Act results, int position) {
                holder.setText(R.id.tv_title, results.getTitle());
                holder.setText(R.id.tv_content, results.getSummary());
                holder.setText(R.id.tv_time, TimeUtil.getTime(results.getReleaseTime()));

                // The cover is fetched by file id from the image endpoint, with a loading
                // placeholder shown until it arrives; rows without an id make no request.
                if (EmptyUtils.isNotEmpty(results.getImgId())) {
                    Glide.with(DActivityActivity.this)
                            .load(AppApi.url + "/common/getImage?fileId=" + results.getImgId())
                            .apply(new RequestOptions().placeholder(R.mipmap.dicon_img_loading))
                            .into((ImageView) holder.getView(R.id.iv_cover));
                }

                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the web screen with the item's protocol URL and title as extras.
                        if (EmptyUtils.isNotEmpty(results)) {
                            Intent intent = new Intent(DActivityActivity.this, WebAty.class);
                            intent.putExtra("url", results.getProtocolUrl());
                            intent.putExtra("title", results.getTitle());
                            startActivity(intent);
                        }
                    }
                });

            }


            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // AutoUtils resizes the inflated row for the screen before the base adapter
                // finishes creating the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        // The wrapper adds the d_ui_nomore_data footer, and its load-more callback moves on to the
        // next page.
        mLoadMoreWrapper = new LoadMoreWrapper(adapterOrder);
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        });
        // The wrapper, not adapterOrder, is attached, so getData notifies the wrapper to keep the
        // footer and rows in step.
        rv_bill.setAdapter(mLoadMoreWrapper);


    }

    ///查询活动消息列表
    public void getData() {

        AppApi.getInstance().getActivityMessageList(page + "", new StringCallback() {
            @Override
            public void onSuccess(String jsonString, Call call, Response response) {
                // Only code "0" is read as data; the token-expired code logs out, and any other
                // code shows the server's msg when one is present.
                String code = GsonUtil.getFieldValue(jsonString, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(jsonString, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(data, "totalPage"));
                        // Example: with totalPage 3, requests for pages 1 to 3 append rows, while
                        // a request for page 4 leaves the list unchanged.
                        if (page <= totalPage) {
                            String list = GsonUtil.getFieldValue(data, "list");
                            if (EmptyUtils.isNotEmpty(list)) {
                                if (page == 1) {
                                    if (EmptyUtils.isNotEmpty(orderList)) {
                                        orderList.clear();
                                    }
                                }
                                orderList.addAll(GsonUtil.jsonToArrayList(list, Act.class));
                                mLoadMoreWrapper.notifyDataSetChanged();
                                // Page is taken back from the response, so the next load-more
                                // continues from the server's page rather than the local count.
                                page = Integer.parseInt(GsonUtil.getFieldValue(data, "page"));
                            }
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(jsonString, "msg"))) {
                        showToast(GsonUtil.getFieldValue(jsonString, "msg"));
                    }
                }
                // Runs after every response branch, so the refresh spinner stops even when the
                // code is not 0.
                id_sw.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network failures also stop the spinner and show the generic network-error toast;
                // page keeps its incremented value.
                id_sw.setRefreshing(false);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages received while this screen is in front appear as a popup anchored on the
        // back button.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also ends up here, so each launch from this screen, including
        // WebAty, goes ahead only when CheckDoubleUtil.checkDoubleClick returns true for the
        // intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
