/*
 * Lists the reviews left on one order. initParms reads "orderId", and doBusiness sets up a
 * vertical RecyclerView whose CommonAdapter is bound to evaluateList before calling getData. On
 * success, getData replaces the list contents with data.list and shows or hides the no-data
 * layout. The token-expiry code logs the user out, and other codes toast the server message.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Evaluate;
import cn.priririo.workerclient.Bean.SocketMsg;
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
 * 订单的评价（顾客对师傅）
 */
public class DEvaluateActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_evaluate;
    LinearLayout ll_nodata;
    /**
     * The default is empty. If the bundle exists but has no "orderId", getString returns null, and
     * that null is what getData sends.
     */
    String orderId = "";
    /**
     * The adapter holds this same list object, so getData must change its contents in place with
     * clear and addAll. Assigning a new list would leave the adapter showing the old rows.
     */
    List<Evaluate> evaluateList = new ArrayList<>();
    CommonAdapter<Evaluate> adapter;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_evaluate;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_evaluate = (RecyclerView) $(R.id.rv_evaluate);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        rv_evaluate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<Evaluate>(this, R.layout.d_ui_evaluate_listitem, evaluateList) {
            @Override
            protected void convert(ViewHolder holder, Evaluate results, int position) {
                holder.setText(R.id.contact_name, results.getUserName());
                // The score is shown with a 分 suffix, so a score of 5 reads "5分".
                holder.setText(R.id.tv_score, results.getOrderScore() + "分");
                holder.setText(R.id.tv_content, results.getContent());
                holder.setText(R.id.tv_time, results.getCreateTime());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each row's views are scaled by AutoUtils once, when its holder is created,
                // rather than on every bind.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_evaluate.setAdapter(adapter);
        // getData is called only after the adapter exists, because its success path calls
        // adapter.notifyDataSetChanged().
        getData();
    }

    public void getData() {
        AppApi.getInstance().selectCommentByOrderIdForWorker(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // The rows sit under data.list, so the response is read in two steps: first
                    // "data", then "list" inside it.
                    String list = GsonUtil.getFieldValue(GsonUtil.getFieldValue(s, "data"), "list");
                    // Clearing first means a repeated load replaces the rows instead of appending
                    // duplicates. An empty or missing list leaves the screen with zero rows.
                    evaluateList.clear();
                    if (EmptyUtils.isNotEmpty(list)) {
                        evaluateList.addAll(GsonUtil.jsonToArrayList(list, Evaluate.class));
                    }
                    adapter.notifyDataSetChanged();
                    // The placeholder is shown only when no reviews came back. With 3 reviews it
                    // is GONE, and with 0 it is VISIBLE.
                    ll_nodata.setVisibility(evaluateList.size() > 0 ? View.GONE : View.VISIBLE);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network failure the existing rows and the placeholder state are left as
                // they were.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Incoming socket notices are shown as a popup anchored on the back button.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
