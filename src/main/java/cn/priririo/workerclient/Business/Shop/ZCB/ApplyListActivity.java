/*
 * Lists the store's edit applications and their audit state, and opens a detail screen for each.
 * BaseActivity drives the setup: initView finds the views, setListener wires pull-to-refresh, the
 * help dialog and back, and doBusiness starts getData and then builds the adapter and load-more
 * wrapper. getData asks editApplyPage for page number page and appends the parsed list to
 * listData, which the adapter displays. Pull-to-refresh resets page to 1 and clears listData
 * before fetching. Load-more increments page first. Tapping a row copies the item and starts an
 * activity chosen by its editType.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.EditApplyPage;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyListActivity extends BaseActivity {

    /**
     * Page requested next; after a reply with a non-empty list it is set to the page the server
     * reports.
     */
    private int page = 1; //页面
    /**
     * Filled from each reply; a reply whose page exceeds it is ignored.
     */
    private int totalPage = 0; // 总页数
    private ImageView img_title_return; //返回
    private ImageView img_apply; //申请介绍
    private RecyclerView rv_apply_list; //申请列表
    private SwipeRefreshLayout srl_layout;
    private CommonAdapter<EditApplyPage> adapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Raw JSON array from the latest reply, kept only for parsing.
     */
    private String list;
    /**
     * Shared by the adapter and the row click handler, which reads the tapped item from it by
     * position.
     */
    ArrayList<EditApplyPage> listData = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.apply_list_aty;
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
        img_title_return = (ImageView) $(R.id.img_title_return);
        img_apply = (ImageView) $(R.id.img_apply);
        rv_apply_list = (RecyclerView) $(R.id.rv_apply_list);
        srl_layout = (SwipeRefreshLayout) $(R.id.srl_layout);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset and clear before fetching, or the first page would be appended after the
                // old rows.
                page = 1;
                if(EmptyUtils.isNotEmpty(listData)){
                    listData.clear();
                    // Notifies the wrapper at once, so the RecyclerView doesn't keep positions for
                    // the removed rows while the request runs.
                    mLoadMoreWrapper.notifyDataSetChanged();
                }
                getData();
            }
        });

        img_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Information only; the dialog's OK listener does nothing.
                ToastDialogAlone toastDialog = new ToastDialogAlone(ApplyListActivity.this, "申请列表说明"
                        , "该列表放置需审核的修改申请，状态为待审核或审核失败，相关模块依旧展示原信息，审核通过后会展示您修改后的信息。"
                        , "我知道了", new ToastDialogAlone.OkListener() {
                    @Override
                    public void onClick2(View v) {
                    }
                }, false);
                toastDialog.show();
            }
        });

        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //直接关闭
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Sent before the adapter and wrapper exist; the success path uses mLoadMoreWrapper, so
        // this relies on the reply arriving after doBusiness returns.
        getData();
        rv_apply_list.setLayoutManager(new LinearLayoutManager(ApplyListActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<EditApplyPage>(ApplyListActivity.this, R.layout.rv_apply_list_item,listData) {
            @Override
            protected void convert(ViewHolder holder, EditApplyPage editApplyPage, int position) {
                holder.setText(R.id.tv_item_time,editApplyPage.getApplyTime()); //设置申请时间
                // Maps auditStatus 0, 1 and 2 to pending, approved and rejected; any other value
                // leaves whatever text the recycled row held.
                if(editApplyPage.getAuditStatus().equals("0")){
                    holder.setText(R.id.tv_itme_shenhe,"待审核"); //待审核
                }else if(editApplyPage.getAuditStatus().equals("2")){
                    holder.setText(R.id.tv_itme_shenhe,"已驳回"); //已驳回
                }else if(editApplyPage.getAuditStatus().equals("1")){
                    holder.setText(R.id.tv_itme_shenhe,"审核通过"); //审核通过
                }

                // Types 1 through 7 all produce "修改" followed by editName; any other type leaves
                // the label unset.
                if(editApplyPage.getEditType().equals("1")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("2")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("3")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("4")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("5")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("6")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }else if(editApplyPage.getEditType().equals("7")){
                    holder.setText(R.id.tv_item_name,"修改"+editApplyPage.getEditName());
                }
                // Set again on every bind, so the listener uses the position from the latest bind.
                holder.setOnClickListener(R.id.ll_rv_apply_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a fresh object with the tapped item's fields for the Intent extra
                        // "ApplyData".
                        EditApplyPage editApplyPage1 = new EditApplyPage();
                        editApplyPage1.setApplyTime(listData.get(position).getApplyTime());
                        editApplyPage1.setAuditStatus(listData.get(position).getAuditStatus());
                        editApplyPage1.setEditContent(listData.get(position).getEditContent());
                        editApplyPage1.setEditContentOld(listData.get(position).getEditContentOld());
                        editApplyPage1.setEditName(listData.get(position).getEditName());
                        editApplyPage1.setEditType(listData.get(position).getEditType());
                        editApplyPage1.setId(listData.get(position).getId());
                        editApplyPage1.setLatitude(listData.get(position).getLatitude());
                        editApplyPage1.setLongitude(listData.get(position).getLongitude());
                        editApplyPage1.setRejectRemark(listData.get(position).getRejectRemark());
                        editApplyPage1.setStoreId(listData.get(position).getStoreId());
                        editApplyPage1.setAuditTime(listData.get(position).getAuditTime());
                        editApplyPage1.setAptitudeId(listData.get(position).getAptitudeId());
                        editApplyPage1.setLatitudeOld(listData.get(position).getLatitudeOld());
                        editApplyPage1.setLongitudeOld(listData.get(position).getLongitudeOld());
                        // Routes by editType: 1, 4 and 7 open ShowShopNameActivity, 3 the address
                        // screen, 2 and 6 the logo screen, and 5 the image screen. Any other type
                        // opens nothing.
                        if(editApplyPage.getEditType().equals("1")||editApplyPage.getEditType().equals("4")||editApplyPage.getEditType().equals("7")){
                            Intent intent = new Intent(ApplyListActivity.this, ShowShopNameActivity.class);
                            intent.putExtra("ApplyData", editApplyPage1);
                            startActivity(intent);
                        }else if(editApplyPage.getEditType().equals("3")){
                            Intent intent = new Intent(ApplyListActivity.this, ShowShopAddressActivity.class);
                            intent.putExtra("ApplyData", editApplyPage1);
                            startActivity(intent);
                        }else if(editApplyPage.getEditType().equals("2")||editApplyPage.getEditType().equals("6")){
                            Intent intent = new Intent(ApplyListActivity.this, ShowShopLoGoActivity.class);
                            intent.putExtra("ApplyData", editApplyPage1);
                            startActivity(intent);
                        }else if(editApplyPage.getEditType().equals("5")){
                            Intent intent = new Intent(ApplyListActivity.this, ShowShopImageActivity.class);
                            intent.putExtra("ApplyData", editApplyPage1);
                            startActivity(intent);
                        }
                    }
                });

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        //设置上拉加载
        mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
        // Footer layout that the wrapper appends after the rows; the listener below fires when it
        // comes into view.
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request; if the reply is skipped, page stays raised, so
                // the next load-more asks for the page after.
                page = page + 1;
                getData();
            }
        });

        rv_apply_list.setAdapter(mLoadMoreWrapper);
    }

    private void getData() {
        // pageNum goes as a quoted string, e.g. "pageNum": "2", with a fixed pageSize of 1000.
        AppApi.getInstance().editApplyPage(" {\"pageNum\": \""+page+"\",\"pageSize\": \"1000\"} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if(code.equals("0")){
                    String data = GsonUtil.getFieldValue(s, "data");
                    if(EmptyUtils.isNotEmpty(data)){
                        // totalPage and page are parsed with Integer.parseInt, so both must come
                        // back as numeric strings.
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(data, "totalPage"));
                        // Appends only when the reported page is within totalPage. A reply with
                        // page 2 and totalPage 1 leaves listData and the list's visibility
                        // unchanged.
                        if(Integer.parseInt(GsonUtil.getFieldValue(data, "page")) <= totalPage){
                            list = GsonUtil.getFieldValue(data, "list");
                            if(EmptyUtils.isNotEmpty(list)){
                                if(EmptyUtils.isEmpty(listData)){
                                    listData.addAll(GsonUtil.jsonToArrayList(list,EditApplyPage.class));
                                }else{
                                    listData.addAll(GsonUtil.jsonToArrayList(list,EditApplyPage.class));
                                }
                                mLoadMoreWrapper.notifyDataSetChanged();

                                // Only runs when the list was non-empty, so an empty page doesn't
                                // move page back.
                                page = Integer.parseInt(GsonUtil.getFieldValue(data, "page"));
                            }
                            // The RecyclerView is hidden when nothing is loaded and shown again
                            // once rows arrive.
                            if(EmptyUtils.isEmpty(listData)){
                                rv_apply_list.setVisibility(View.GONE);
                            } else {
                                rv_apply_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else if (code.equals(AppApi.tokenDespire)) {
                    //token过期
                    ExitLogin();
                }else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Stops the refresh spinner after every successful reply, whatever its code.
                srl_layout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                srl_layout.setRefreshing(false);
                showToast(KeyParams.NotWork);
            }

        });
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg){
        // Socket messages arrive on the main thread and go to the base class's notice popup,
        // anchored on the list.
        PopupNoticeWindowMana(msg, rv_apply_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds rows on return to this screen. The check skips this while adapter, which
        // doBusiness creates, is still null.
        if (EmptyUtils.isNotEmpty(adapter)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also ends up here, so each row tap passes this check, and a
        // launch the check rejects is dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
