/*
 * Shows the worker-side user guide: a vertical list of help entries fetched from the server for
 * the place code WORKER_ZHINAN, where tapping a row opens DHelpDetailActivity with that entry.
 * initView builds the RecyclerView and a CommonAdapter over questionList, doBusiness shows a
 * progress dialog and runs the first getData, and pull-to-refresh resets page to 1 before calling
 * getData again. getData replaces the list when page is 1 and appends otherwise, then moves page
 * to the server's page plus one.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Help;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.DHelpDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户指南
 */
public class UserGuide_Activity extends BaseActivity {

    private RecyclerView rv_userguide_list;
    private ImageView img_title_return;
    /**
     * The adapter is built over this list, and getData clears and appends to it in place before
     * calling notifyDataSetChanged.
     */
    List<Help> questionList = new ArrayList<>();
    CommonAdapter<Help> questionOrder;
    /**
     * A response's rows are applied only while page <= totalPage. For example, with totalPage 1
     * the first load applies, and page becomes 2; any later response is then ignored until a
     * refresh sets page back to 1.
     */
    private int totalPage = 0;
    private int page = 1;

    private SwipeRefreshLayout id_userguide_sw;

    private TextView tv_title_name;

    @Override
    public int bindLayout() {
        return R.layout.userguide_activity;
    }

    @Override
    public void initView() {
        rv_userguide_list = (RecyclerView) $(R.id.rv_userguide_list);
        img_title_return =  (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("用户指南");
        id_userguide_sw = (SwipeRefreshLayout) $(R.id.id_userguide_sw);
        rv_userguide_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // convert binds each row's name and a click handler for that row's Help bean.
        questionOrder = new CommonAdapter<Help>(this,R.layout.rv_userguide_item,questionList){
            @Override
            protected void convert(ViewHolder holder, final Help results, int position) {
                holder.setText(R.id.tv_user_item_name,results.getName());
                holder.setOnClickListener(R.id.rl_user_guide_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(UserGuide_Activity.this,DHelpDetailActivity.class);
                        // The whole bean is serialised to JSON by GsonUtil and sent as the
                        // "helpStr" extra, so the detail screen gets the data without another
                        // lookup here.
                        intent.putExtra("helpStr",GsonUtil.parseBeanToJson(results));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each newly created row view is scaled with AutoUtils before the superclass
                // handles it.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        rv_userguide_list.setAdapter(questionOrder);
    }

    @Override
    public void doBusiness(Context context) {
        // Both callbacks of getData dismiss this dialog.
        showProgressDialog();
        getData();
    }

    @Override
    public void setListener() {
        if (!id_userguide_sw.isRefreshing()){
            id_userguide_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting page lets the next response pass the page <= totalPage check and
                    // take the page-1 branch that clears old rows.
                    page = 1;
                    getData();
                }
            });
        }
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }

    private void getData(){
        // The request body is a fixed JSON string naming the place code.
        AppApi.getInstance().getQueryAnswerListForCommon(" {\"placeCode\": \"WORKER_ZHINAN\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s,"code");
                // Code "0" is success; AppApi.tokenDespire logs the user out, and any other code
                // shows the server's msg when it has one.
                if (code.equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    if (EmptyUtils.isNotEmpty(data)){
                        // totalPage is refreshed from every successful response before the page
                        // check.
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(data,"totalPage"));
                        if (page <= totalPage){
                            String listStr = GsonUtil.getFieldValue(data,"list");
                            if (EmptyUtils.isNotEmpty(listStr)){
                                // Page 1 replaces the existing rows, while later pages are
                                // appended after them.
                                if (page == 1){
                                    //第一页清空
                                    if (EmptyUtils.isNotEmpty(questionList)){
                                        questionList.clear();
                                    }
                                }
                                questionList.addAll(GsonUtil.jsonToArrayList(listStr,Help.class));
                                questionOrder.notifyDataSetChanged();
                                // The next page comes from the page number the server reports, not
                                // from the local counter.
                                page = Integer.parseInt(GsonUtil.getFieldValue(data,"page")) + 1;
                            }
                        }
                    }
                    id_userguide_sw.setRefreshing(false);
                }else if (code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                        id_userguide_sw.setRefreshing(false);
                    }
                }
                // Runs after every branch of the success path, so the first-load dialog closes
                // whatever the code is.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network or HTTP failure the user sees KeyParams.NotWork, and both the
                // refresh spinner and the dialog are stopped.
                showToast(KeyParams.NotWork);
                id_userguide_sw.setRefreshing(false);
                dismissProgressDialog();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // EventBus delivers socket messages on the main thread, and they are handed to
        // PopupNoticeWindowMana together with the list view.
        PopupNoticeWindowMana(msg,rv_userguide_list);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also goes through this method, so every launch from this screen,
        // including the detail screen, proceeds only when checkDoubleClick returns true for the
        // intent; otherwise the request is dropped.
        if(CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode,options);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle bundle) {

    }
}
