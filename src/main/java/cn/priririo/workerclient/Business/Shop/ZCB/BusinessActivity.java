/*
 * Shows a store's qualification items as a vertical list of cards, loaded from the store-info
 * request. doBusiness builds an adapter over listData and then calls getData, which appends the
 * parsed "aptitudeItemList" entries to that same list and switches between the list and an
 * empty-state layout. Tapping an item's upload or edit text first asks the server through
 * ifEditField whether the field may be changed, and opens UpdateImageViewActivity only on a "true"
 * answer. Tapping the photo opens a single-image viewer. Activity starts pass through the
 * overridden startActivityForResult, which drops repeated quick starts.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Business;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessActivity extends BaseActivity {

    private RecyclerView rv_business_item;
    private LinearLayout ll_buiness_nothing;
    /**
     * Backing list shared by reference with the adapter; getData only appends to it and never
     * clears it.
     */
    private ArrayList<Business> listData = new ArrayList<>();
    private CommonAdapter<Business> adapter;
    private ImageView img_title_return;
    private TextView tv_title_name;

    @Override
    public int bindLayout() {
        return R.layout.business_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg Msg) {
        // Socket messages arrive on the main thread and are handed to the base class popup,
        // anchored on the list view.
        PopupNoticeWindowMana(Msg, rv_business_item);
    }

    @Override
    public void initView() {
        ll_buiness_nothing = (LinearLayout) $(R.id.ll_buiness_nothing);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("营业资质");
        rv_business_item = (RecyclerView) $(R.id.rv_business_item);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
        rv_business_item.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each row is inflated from rv_business_item and filled in convert from one Business
        // entry.
        adapter = new CommonAdapter<Business>(this, R.layout.rv_business_item, listData) {
            @Override
            protected void convert(ViewHolder holder, Business item, int position) {
                holder.setText(R.id.tv_business_title, item.getName());
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(12));
                // Every bind sets all four visibilities in both branches, so a recycled row never
                // keeps the photo or placeholder state of the item it showed before.
                if (EmptyUtils.isNotEmpty(item.getFileList())) {
                    holder.setVisible(R.id.rim_sanitation_photo, true);
                    holder.setVisible(R.id.tv_update_zhengjian, true);
                    holder.setVisible(R.id.tv_sanitation2, false);
                    holder.setVisible(R.id.tv_update_zhengjian2, false);
                    // Only the first file id is shown, requested from the common image endpoint
                    // with width=692 and drawn with 12-pixel rounded corners.
                    Glide.with(BusinessActivity.this).load(AppApi.url + "/common/getImage?fileId=" + item.getFileList().get(0) + "&width=692").apply(options).into((ImageView) holder.getView(R.id.rim_sanitation_photo));
                } else {
                    holder.setVisible(R.id.rim_sanitation_photo, false);
                    holder.setVisible(R.id.tv_update_zhengjian, false);
                    holder.setVisible(R.id.tv_sanitation2, true);
                    holder.setVisible(R.id.tv_update_zhengjian2, true);
                }
                // Both edit texts run the same permission check, passing the item id as both
                // file_id and aptitudeId.
                holder.setOnClickListener(R.id.tv_update_zhengjian2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifEditField(item.getFileList(), item.getId(), item.getId(), item.getName());
                    }
                });
                holder.setOnClickListener(R.id.tv_update_zhengjian, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifEditField(item.getFileList(), item.getId(), item.getId(), item.getName());
                    }
                });
                // The photo is visible only when the file list is non-empty, so get(0) below has
                // an element when the photo is tapped.
                holder.setOnClickListener(R.id.rim_sanitation_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BusinessActivity.this, ShowSingeImageViewActivity.class);
                        intent.putExtra("LogoUrl", item.getFileList().get(0));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the freshly inflated row to the screen before the library finishes
                // creating the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_business_item.setAdapter(adapter);
        // Runs after setAdapter, so the notifyDataSetChanged in the callback always has an adapter
        // to refresh.
        getData();
    }

    public void getData() {
        // The dialog is dismissed on both the success and the error path.
        showProgressDialog();
        AppApi.getInstance().getStoreInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // A code of "0" means success, AppApi.tokenDespire forces a logout, and any other
                // code shows the server's "msg" if it has one.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // With an empty "data" field, neither layout is toggled and no refresh
                    // happens, so both keep their layout-file visibility.
                    if (EmptyUtils.isNotEmpty(data)) {
                        String aptitudeItemList = GsonUtil.getFieldValue(data, "aptitudeItemList");
                        if (EmptyUtils.isNotEmpty(aptitudeItemList)) {
                            listData.addAll(GsonUtil.jsonToArrayList(aptitudeItemList, Business.class));
                        }
                        // Decided after the append, for example an empty "aptitudeItemList" with
                        // an empty listData shows ll_buiness_nothing and hides the list.
                        if (EmptyUtils.isNotEmpty(listData)) {
                            ll_buiness_nothing.setVisibility(View.GONE);
                            rv_business_item.setVisibility(View.VISIBLE);
                        } else {
                            ll_buiness_nothing.setVisibility(View.VISIBLE);
                            rv_business_item.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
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

    /**
     * Asks the server whether this qualification may be edited now, and only then opens the editor
     * with the current files, the id and the display name.
     */
    private void ifEditField(List<String> fileList, String file_id, String aptitudeId, String updateName) {
        // The JSON body is built by string concatenation: fieldName is fixed to "aptitudeItemList"
        // and aptitudeId is placed between quotes.
        AppApi.getInstance().ifEditField("   {" +
                "\"fieldName\": \"aptitudeItemList\"," +
                "\"aptitudeId\": " + '"' + aptitudeId + '"' + "} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String ifEditField = GsonUtil.getFieldValue(data, "ifEditField");
                    // Only the exact strings "true" and "false" are handled; any other value,
                    // including an empty one, does nothing.
                    if (ifEditField.equals("true")) {
                        Intent intent = new Intent(BusinessActivity.this, UpdateImageViewActivity.class);
                        // The cast is needed because putExtra has no List overload, so the list is
                        // passed as a Serializable.
                        intent.putExtra("fileList", (Serializable) fileList);
                        intent.putExtra("file_id",file_id);
                        intent.putExtra("updateName",updateName);
                        startActivity(intent);
                    } else if (ifEditField.equals("false")) {
                        // Shown when the edit was refused because of the 30-day limit; the OK
                        // listener adds no further action.
                        new ToastDialogNoTitle(BusinessActivity.this, "该信息30天内仅能修改一次，您已修改一次了，请距上次操作过30天后再操作", "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {
                            }
                        }).show();
                    }
                } else {
                    if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            showToast(GsonUtil.getFieldValue(s, "msg"));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // This path shows no progress dialog, so there is nothing to dismiss here, unlike
                // in getData.
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The start goes ahead only when the check on this intent returns true; otherwise the
        // request is silently dropped, which stops double taps from opening the same screen twice.
        boolean isFastClick = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (isFastClick) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
