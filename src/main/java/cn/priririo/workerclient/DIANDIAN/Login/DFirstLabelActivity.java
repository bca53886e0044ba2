/*
 * Lets a worker pick skill labels when signing in for the first time. Root categories load into an
 * expandable list, and expanding a category fetches its child labels into a flow grid. Tapping a
 * label toggles it into the parallel lists checkedId and checkedName, which also feed the
 * removable chips at the top. Next sends the chosen ids to the server, and the reply decides
 * whether the worker goes to certificate upload or straight to the work screen. selectPosition
 * tracks which category is open, and adapterSelectlabel always points at the grid of the category
 * that was expanded last.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Category;
import cn.priririo.workerclient.Bean.Label;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.LabelCert.DUploadCertListActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DStartWorkActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.MyLinearLayoutManager;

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
 * 首次选择技能标签界面
 */
public class DFirstLabelActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_next;
    RecyclerView rv_mylabel, rv_label, recyclerView;
    /**
     * checkedId and checkedName are parallel: index i in each refers to the same label, and the
     * chip delete handler depends on that when it removes by position.
     */
    List<String> checkedId = new ArrayList<>();
    List<String> checkedName = new ArrayList<>();
    CommonAdapter<String> adapterMylabel;
    CommonAdapter<Category> adapterCategory;
    CommonAdapter<Label> adapterSelectlabel;
    List<Category> categoryList = new ArrayList<>();
    /**
     * Set to -1 when no category is expanded; at most one category row is open at a time.
     */
    int selectPosition = -1;
    /**
     * Replaced with a new list on every child-label fetch, so it only holds the labels of the
     * category that was expanded last.
     */
    List<Label> Labels;


    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_first_label;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_mylabel = (RecyclerView) $(R.id.rv_mylabel);
        rv_label = (RecyclerView) $(R.id.rv_label);
        tv_next = (TextView) $(R.id.tv_next);

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one label must be selected before the choice is submitted.
                if (EmptyUtils.isNotEmpty(checkedId)) {
                    getCertificate();
                } else {
                    showToast("请选择至少一个工作标签");
                }

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        initRec();
    }

    public void initRec() {
        rv_mylabel.setLayoutManager(new FlowLayoutManager(this, false));
        // The chip adapter is backed directly by checkedName, so any change to that list shows up
        // after notifyDataSetChanged.
        adapterMylabel = new CommonAdapter<String>(this, R.layout.d_my_label_listitem, checkedName) {
            @Override
            protected void convert(ViewHolder holder, String result, final int position) {
                holder.setText(R.id.tv_label, result);
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the same position from both lists keeps ids and names aligned.
                        checkedId.remove(position);
                        checkedName.remove(position);
                        notifyDataSetChanged();
                        // adapterSelectlabel stays null until a category has been expanded;
                        // refreshing it clears the tick on the removed label in the open grid.
                        if (EmptyUtils.isNotEmpty(adapterSelectlabel)) {
                            adapterSelectlabel.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_mylabel.setAdapter(adapterMylabel);

        rv_label.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterCategory = new CommonAdapter<Category>(this, R.layout.d_label_listitem, categoryList) {
            @Override
            protected void convert(ViewHolder holder, final Category result, final int position) {
                holder.setText(R.id.tv_label, result.getName());
                holder.setOnClickListener(R.id.iv_more_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the open row collapses it; tapping another row moves the
                        // expansion there. For example, with row 2 open, tapping row 5 sets
                        // selectPosition to 5, and the full refresh rebinds row 2 as collapsed and
                        // row 5 as expanded.
                        if (selectPosition == position) {
                            selectPosition = -1;
                            notifyDataSetChanged();
                        } else {
                            selectPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                });
                if (selectPosition == position) {
                    holder.setVisible(R.id.iv_more, false);
                    holder.setVisible(R.id.iv_less, true);
                    holder.setVisible(R.id.rv_mylabel, true);

                    // Runs on every bind of the expanded row, so each full refresh of the category
                    // list fetches that row's labels again.
                    initCategory(holder, result.getId());//这里根据category的id获取子
                } else {
                    holder.setVisible(R.id.iv_more, true);
                    holder.setVisible(R.id.iv_less, false);
                    holder.setVisible(R.id.rv_mylabel, false);
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_label.setAdapter(adapterCategory);

        // Called after the adapter is attached, so the notifyDataSetChanged in the response
        // callback has an adapter to refresh.
        getData();
    }

    public void initCategory(ViewHolder holder, String id) {

        showProgressDialog();
        // This is the nested grid inside the category item layout, not the activity's chip list,
        // even though both use the same id. It stays hidden until the labels arrive.
        recyclerView = holder.getView(R.id.rv_mylabel);
        recyclerView.setVisibility(View.GONE);
        // The request body is built by string concatenation: it sends an empty name filter and the
        // category id as parentCategoryId.
        AppApi.getInstance().getCategoryListNOPage("{\"name\": \"\",\"parentCategoryId\":\"" + id + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Code "0" means success, AppApi.tokenDespire forces a logout, and any other code
                // shows the server message if one is present.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // Labels are read from data.list; an empty or missing list gives an empty
                    // grid.
                    String list = GsonUtil.getFieldValue(data, "list");
                    Labels = new ArrayList<>();
                    if (EmptyUtils.isNotEmpty(list)) {
                        Labels.addAll(GsonUtil.jsonToArrayList(list, Label.class));
                    }
                    recyclerView.setLayoutManager(new FlowLayoutManager(getApplicationContext(), false));
                    // A new adapter is built for each fetch, so the field then refers to the grid
                    // of this category only.
                    adapterSelectlabel = new CommonAdapter<Label>(getApplicationContext(), R.layout.d_label_check_listitem, Labels) {
                        @Override
                        protected void convert(ViewHolder holder, final Label results, final int i) {
                            holder.setText(R.id.tv_label, results.getName());
                            holder.setOnClickListener(R.id.rl_bg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selection is toggled and tested by label id; the name is
                                    // removed by value, next to the id.
                                    if (checkedId.contains(results.getId())) {
                                        checkedId.remove(results.getId());
                                        checkedName.remove(results.getName());
                                    } else {
                                        checkedId.add(results.getId());
                                        checkedName.add(results.getName());
                                    }
                                    //刷新两个recycler
                                    adapterMylabel.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                }
                            });
                            // The checked look is derived from checkedId on every bind, so a
                            // refresh after a chip is deleted clears the tick.
                            if (checkedId.contains(results.getId())) {
                                holder.setBackgroundRes(R.id.rl_bg, R.drawable.dbg_label_checked);
                                holder.setVisible(R.id.iv_check, true);
                            } else {
                                holder.setBackgroundRes(R.id.rl_bg, R.drawable.dbg_label_uncheck);
                                holder.setVisible(R.id.iv_check, false);
                            }
                        }

                        @Override
                        public void onViewHolderCreated(ViewHolder holder, View itemView) {
                            AutoUtils.autoSize(itemView);
                            super.onViewHolderCreated(holder, itemView);
                        }
                    };
                    recyclerView.setAdapter(adapterSelectlabel);
                    recyclerView.setVisibility(View.VISIBLE);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The progress dialog is dismissed whatever code the server returns.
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

    /**
     * Fetches the root categories and appends them to categoryList instead of replacing it, so
     * calling this again would add the rows a second time.
     */
    public void getData() {
        showProgressDialog();
        AppApi.getInstance().getRootCategoryList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The root list is read directly from data, unlike the child request,
                        // which reads data.list.
                        categoryList.addAll(GsonUtil.jsonToArrayList(data, Category.class));
                        adapterCategory.notifyDataSetChanged();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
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
    public void widgetClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg o) {
        // Socket messages received on the main thread are passed to PopupNoticeWindowMana,
        // together with iv_back.
        PopupNoticeWindowMana(o, iv_back);
    }


    public void getCertificate() {
        showProgressDialog();
        // The body is a JSON object whose categoryIdFormBeanList is the serialized list of
        // selected ids.
        AppApi.getInstance().addWorkerCategoryList("{\"categoryIdFormBeanList\":" + GsonUtil.parseListToJson(checkedId) + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                //去入职制证页面
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // Non-empty data other than "[]" means some certificates are still required;
                    // the raw JSON is passed to the upload screen under "data".
                    if (EmptyUtils.isNotEmpty(data) && !data.equals("[]")) {
                        //去认证第一种技能证书
                        finish();
                        Intent intent = new Intent(DFirstLabelActivity.this, DUploadCertListActivity.class);
                        intent.putExtra("data", data);
                        startActivity(intent);
                        finish();
                    } else {
                        //都不用认证 直接成功进入app
                        setCanlogin();
                        // When no certificate is needed, the code marks login as allowed, logs
                        // into IM with the user's message account, and registers push. It then
                        // clears the task and starts the work screen as its new root.
                        AppApi.imLogin(getUser_2().getMessageAccount());
                        addPush();
                        Intent i = new Intent(DFirstLabelActivity.this, DStartWorkActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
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

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // startActivity goes through this method, so every launch from this screen is dropped when
        // CheckDoubleUtil rejects the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
