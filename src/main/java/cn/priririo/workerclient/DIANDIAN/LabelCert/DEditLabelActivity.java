/*
 * Screen where a worker picks work labels, grouped under root categories, and submits them.
 * checkedId and checkedName are parallel lists that hold the selection: they are seeded from the
 * "mylabelGson" extra, shown as removable chips in rv_mylabel, and toggled from the label grid
 * inside whichever category row is expanded. doBusiness builds the adapters and then loads the
 * root categories. Expanding a row calls initCategory, which fetches that category's labels into a
 * new adapter. Submitting sends checkedId; a non-empty reply leads on to DUploadCertListActivity,
 * otherwise the screen just closes.
 */
package cn.priririo.workerclient.DIANDIAN.LabelCert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Category;
import cn.priririo.workerclient.Bean.Label;
import cn.priririo.workerclient.Bean.Profession;
import cn.priririo.workerclient.Bean.SocketMsg;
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

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑工作标签
 */
public class DEditLabelActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_mylabel;
    RecyclerView recyclerView;
    RecyclerView rv_label;
    CommonAdapter<Category> adapterCategory;
    CommonAdapter<Label> adapterSelectlabel;
    CommonAdapter<String> adapterMylabel;
    /**
     * Index i of checkedId and index i of checkedName describe the same label. Every add or remove
     * must touch both lists, or chip deletion by position would drop the wrong id.
     */
    List<String> checkedId = new ArrayList<>();
    List<String> checkedName = new ArrayList<>();
    /**
     * Holds the labels of the most recently fetched category. It is replaced by a new list on each
     * successful fetch.
     */
    List<Label> Labels;
    List<Category> categoryList = new ArrayList<>();
    TextView tv_next;
    /**
     * Index of the one expanded category row, or -1 when every row is collapsed.
     */
    int selectPosition = -1;
    /**
     * Raw JSON array of Profession objects from the caller. It stays "" when no extras were
     * passed.
     */
    String mylabelGson = "";

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            mylabelGson = parms.getString("mylabelGson");
            if (EmptyUtils.isNotEmpty(mylabelGson)) {
                List<Profession> mylabel = new ArrayList<>();
                // Each Profession adds its categoryId and categoryName at the same index, which
                // keeps the two lists aligned from the start.
                mylabel.addAll(GsonUtil.jsonToArrayList(mylabelGson, Profession.class));
                if (EmptyUtils.isNotEmpty(mylabel)) {
                    for (int i = 0; i < mylabel.size(); i++) {
                        checkedId.add(mylabel.get(i).getCategoryId());
                        checkedName.add(mylabel.get(i).getCategoryName());
                    }
                }
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_worklabel;
    }

    @Override
    public View bindView() {
        return null;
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
                // At least one label must be selected. Otherwise a toast asks for one and nothing
                // is sent.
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
        // initRec creates adapterCategory before it calls getData, so the category reply always
        // finds an adapter to notify.
        initRec();

    }

    @Override
    public void widgetClick(View v) {

    }

    public void initRec() {
        rv_mylabel.setLayoutManager(new FlowLayoutManager(DEditLabelActivity.this, false));

        adapterMylabel = new CommonAdapter<String>(DEditLabelActivity.this, R.layout.d_my_label_listitem, checkedName) {
            @Override
            protected void convert(ViewHolder holder, String mybean, final int position) {
                holder.setText(R.id.tv_label, mybean);
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a chip removes the same position from both lists. The label
                        // grid is then redrawn so that label's check mark clears.
                        // adapterSelectlabel is null until some category has been expanded, hence
                        // the guard.
                        checkedId.remove(position);
                        checkedName.remove(position);
                        notifyDataSetChanged();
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

        rv_label.setLayoutManager(new MyLinearLayoutManager(DEditLabelActivity.this, MyLinearLayoutManager.VERTICAL, false));
        adapterCategory = new CommonAdapter<Category>(DEditLabelActivity.this, R.layout.d_label_listitem, categoryList) {
            @Override
            protected void convert(ViewHolder holder, final Category category, final int position) {
                holder.setText(R.id.tv_label, category.getName());
                holder.setOnClickListener(R.id.iv_more_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the open row collapses it; tapping another row moves the
                        // selection there. Redrawing every row closes the row that was open
                        // before.
                        if (selectPosition == position) {
                            selectPosition = -1;
                            notifyDataSetChanged();
                        } else {
                            selectPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                });

                // The open row shows iv_less and its nested grid and loads its labels. This runs
                // on every bind of that row, so each refresh of adapterCategory sends a new
                // request.
                if (selectPosition == position) {
                    holder.setVisible(R.id.iv_more, false);
                    holder.setVisible(R.id.iv_less, true);
                    // Inside a category row, rv_mylabel is the row's own nested grid, not the
                    // activity's chip list with the same id.
                    holder.setVisible(R.id.rv_mylabel, true);
                    initCategory(holder, category.getId());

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
        getData();

    }

    public void initCategory(final ViewHolder holder, String id) {
        // The request body asks for children of the given id with an empty name filter. For id
        // "12" it is {"name": "","parentCategoryId":"12"}.
        showProgressDialog();
        // The shared recyclerView field points at the grid of the row that asked last, and the
        // callback fills whatever it points to when the reply arrives. The grid stays hidden until
        // the labels are set.
        recyclerView = (RecyclerView) holder.getView(R.id.rv_mylabel);
        recyclerView.setVisibility(View.GONE);
        //获取工作标签  请求接口 当前分类下的子集数据
        AppApi.getInstance().getCategoryListNOPage("{\"name\": \"\",\"parentCategoryId\":\"" + id + "\"}", new StringCallback() {

            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                //0：请求成功
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String list = GsonUtil.getFieldValue(data, "list");
                    // A fresh list is made for each reply. When the server sends no list, the grid
                    // is shown empty.
                    Labels = new ArrayList<>();
                    if (EmptyUtils.isNotEmpty(list)) {
                        Labels.addAll(GsonUtil.jsonToArrayList(list, Label.class));

                    }
                    recyclerView.setLayoutManager(new FlowLayoutManager(getApplicationContext(), false));
                    // Each reply builds a new adapter and replaces adapterSelectlabel, so chip
                    // deletions refresh only the grid loaded last.
                    adapterSelectlabel = new CommonAdapter<Label>(getApplicationContext(), R.layout.d_label_check_listitem, Labels) {
                        @Override
                        protected void convert(ViewHolder holder, final Label results, int position) {
                            holder.setText(R.id.tv_label, results.getName());
                            holder.setOnClickListener(R.id.rl_bg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggling is keyed on the label id. On removal, the first
                                    // matching id and the first matching name are each dropped
                                    // from their lists.
                                    if (checkedId.contains(results.getId())) {
                                        checkedId.remove(results.getId());
                                        checkedName.remove(results.getName());
                                    } else {
                                        checkedId.add(results.getId());
                                        checkedName.add(results.getName());
                                    }
                                    // Both the chip list and this grid are redrawn, so the chip
                                    // and the check mark stay in step.
                                    adapterMylabel.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                }
                            });

                            // Checked state is read from checkedId, so labels seeded from
                            // mylabelGson appear checked as soon as their category opens.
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
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The progress dialog is dismissed for every server reply, and onError dismisses
                // it too.
                dismissProgressDialog();

            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {

                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket notices are shown as a popup anchored to the back button.
        PopupNoticeWindowMana(msg, iv_back);
    }

    /**
     * 初始化数据
     */
    public void getData() {
        //获取工作标签列表
        AppApi.getInstance().getRootCategoryList(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {

                String code = GsonUtil.getFieldValue(s, "code");
                //0：请求成功
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // Root categories are appended, not replaced, and getData is called only
                        // from initRec.
                        categoryList.addAll(GsonUtil.jsonToArrayList(data, Category.class));
                        adapterCategory.notifyDataSetChanged();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }

            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {

                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    //提交工作标签
    public void getCertificate() {
        // The progress dialog is dismissed in both callbacks.
        showProgressDialog();

        // The body wraps the serialized checkedId list under the key categoryIdFormBeanList.
        AppApi.getInstance().addWorkerCategoryList("{\"categoryIdFormBeanList\":" + GsonUtil.parseListToJson(checkedId) + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // This screen closes before any follow-up starts. A reply of "" or "[]" only
                    // shows a done toast, and any other data is passed raw to the certificate
                    // upload list.
                    finish();
                    if (EmptyUtils.isNotEmpty(data) && !data.equals("[]")) {
                        Intent intent = new Intent(getApplicationContext(), DUploadCertListActivity.class);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    } else {
                        showToast("编辑完成");
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {

                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        // The same double-launch guard as elsewhere applies: a launch CheckDoubleUtil rejects is
        // silently dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }

    }


}
