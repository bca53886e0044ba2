/*
 * Shows the help centre's front screen: four category rows that each open DHelpListActivity with a
 * type code, plus a list of common questions loaded from the server. doBusiness builds the
 * RecyclerView adapter over questionList and then calls getData, whose success callback appends
 * parsed Help items to that same list and notifies the adapter. Tapping a question serialises its
 * Help to JSON and passes it as the helpStr extra to DHelpDetailActivity. initView must run before
 * setListener and doBusiness, because both use the views it looks up.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Help;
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
 * 描述：帮助中心-常见问题列表
 */
public class DHelpActivity extends BaseActivity {
    ImageView iv_back;
    LinearLayout ll_help1, ll_help2, ll_help3, ll_help4;
    RecyclerView rv_questiont;
    /**
     * Filled only by getData's success callback; it starts empty, so no question rows show until
     * that request returns.
     */
    List<Help> questionList = new ArrayList<>();
    CommonAdapter<Help> questionOrder;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_help;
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
        ll_help1 = (LinearLayout) $(R.id.ll_help1);
        ll_help2 = (LinearLayout) $(R.id.ll_help2);
        ll_help3 = (LinearLayout) $(R.id.ll_help3);
        ll_help4 = (LinearLayout) $(R.id.ll_help4);
        rv_questiont = (RecyclerView) $(R.id.rv_questiont);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_help1.setEnabled(false);
                Intent intent = new Intent(DHelpActivity.this, DHelpListActivity.class);
                // The list screen reads this extra in initParms and titles type 1 as order
                // questions.
                intent.putExtra("type", "1");
                startActivity(intent);
                ll_help1.setEnabled(true);
            }
        });

        ll_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_help2.setEnabled(false);
                Intent intent = new Intent(DHelpActivity.this, DHelpListActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                ll_help2.setEnabled(true);
            }
        });

        ll_help3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_help3.setEnabled(false);
                Intent intent = new Intent(DHelpActivity.this, DHelpListActivity.class);
                // The third row sends type "4", which DHelpListActivity titles as wallet and
                // payment questions. The fourth row below sends "3", the security category, so row
                // order and code order differ.
                intent.putExtra("type", "4");
                startActivity(intent);
                ll_help3.setEnabled(true);
            }
        });

        ll_help4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_help4.setEnabled(false);
                Intent intent = new Intent(DHelpActivity.this, DHelpListActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                ll_help4.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        rv_questiont.setLayoutManager(new LinearLayoutManager(DHelpActivity.this, LinearLayoutManager.VERTICAL, false));

        // Each row puts the question name into tv_title and a click handler on rl_click; results
        // is final so the anonymous listener captures that row's own Help.
        questionOrder = new CommonAdapter<Help>(DHelpActivity.this, R.layout.d_help_listitem, questionList) {
            @Override
            protected void convert(ViewHolder holder, final Help results, int position) {
                holder.setText(R.id.tv_title, results.getName());
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DHelpActivity.this, DHelpDetailActivity.class);
                        // The whole Help travels as a JSON string, which DHelpDetailActivity
                        // parses back with GsonUtil.parseJsonToBean under the same helpStr key.
                        intent.putExtra("helpStr", GsonUtil.parseBeanToJson(results));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // AutoUtils rescales the inflated item view before the base adapter handles the
                // new holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_questiont.setAdapter(questionOrder);
        getData();
    }

    //获取常见问题列表无type
    public void getData() {
        // Fixed request body: isDefault 1, placeCode WORKER_KEFU and an empty type.
        // DHelpListActivity instead sends the chosen type and no isDefault field.
        String jsonStr = "{\"isDefault\": 1,\"placeCode\": \"WORKER_KEFU\",\"type\": \"\"}";
        AppApi.getInstance().getQueryAnswerListForCommon(jsonStr, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Response dispatch: code "0" is success, AppApi.tokenDespire logs the user out
                // through ExitLogin, and any other code shows the server's msg only when one is
                // present.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String recorList = GsonUtil.getFieldValue(data, "list");
                        if (EmptyUtils.isNotEmpty(recorList)) {
                            // Items are appended and the list is never cleared first, so each
                            // successful call adds to the rows already shown. A missing or empty
                            // data or list leaves the list unchanged and shows no message.
                            questionList.addAll(GsonUtil.jsonToArrayList(recorList, Help.class));
                            questionOrder.notifyDataSetChanged();
                        }
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network or HTTP failure shows the fixed KeyParams.NotWork text after the
                // default StringCallback handling.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // EventBus delivers socket messages here on the main thread; they are passed to the base
        // class's PopupNoticeWindowMana together with iv_back.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity ends up in this method, so every launch from this screen, from
        // category rows and question rows alike, goes ahead only when checkDoubleClick returns
        // true for the intent; otherwise it is dropped silently.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
