/*
 * Screen for managing goods categories: it fetches them from the server, lists them with delete
 * and rename actions, and offers an add action limited to 20 entries. doBusiness builds the
 * adapter before the first fetch, so the fetch callback has an adapter to refresh. Adding and
 * renaming both open popEditType. Deleting asks for confirmation and calls the server; on success
 * it removes the row and posts "refreshEditType" on the default EventBus, which onEvent(String)
 * answers by fetching again. Expired-token replies log the user out through ExitLogin.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.FoodType;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditTypeActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_type;
    TextView tv_confirm;
    CommonAdapter<FoodType> typeAdapter;
    /**
     * Single list instance shared with the adapter. getType clears and refills it in place, so the
     * adapter always sees current data.
     */
    List<FoodType> typeList = new ArrayList<>();
    /**
     * Placeholder shown only when a successful fetch returns zero categories.
     */
    RelativeLayout rl_notype;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        // Any other string posted on the bus is ignored here.
        if (s.equals("refreshEditType")) {
            getType();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg mes) {
        PopupNoticeWindowMana(mes, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_edittype;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_type = (RecyclerView) $(R.id.rv_type);
        rl_notype = (RelativeLayout) $(R.id.rl_notype);
        tv_confirm = (TextView) $(R.id.tv_confirm);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 20 categories loaded, the tap only shows the limit message. With 19, it
                // opens popEditType for a new entry, passing -1 and empty strings where the rename
                // action passes the row position, name and id.
                if (typeList.size() >= 20) {
                    showToast("最多可添加20个分类");
                } else {
                    popEditType popEditType = new popEditType(EditTypeActivity.this, -1,
                            "", "");
                    popEditType.show(iv_back);
                }
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        initType();
        getType();
    }

    private void initType() {
        rv_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each row binds its name plus two click handlers. Both capture the row's FoodType and its
        // adapter position at bind time.
        typeAdapter = new CommonAdapter<FoodType>(EditTypeActivity.this, R.layout.ui_edit_type_listitem, typeList) {
            @Override
            protected void convert(ViewHolder holder, FoodType results, int position) {
                holder.setText(R.id.tv_type, results.getClassifyName());
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastDialogNoInfo toastDialog = new ToastDialogNoInfo(EditTypeActivity.this, "确定要删除该分类吗？"
                                , "取消", "确定", new ToastDialogNoInfo.LeftListener() {
                            @Override
                            public void onClick1(View view) {

                            }
                        }, new ToastDialogNoInfo.RightListener() {
                            @Override
                            public void onClick2(View view) {
                                // Passes the captured id and position; deleteType uses the
                                // position to remove the row locally once the server agrees.
                                deleteType(results.getId(), position);
                            }
                        });
                        toastDialog.show();
                    }
                });
                holder.setOnClickListener(R.id.tv_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popEditType poptype = new popEditType(EditTypeActivity.this, position, results.getClassifyName(), results.getId());
                        poptype.show(iv_back);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_type.setAdapter(typeAdapter);
    }

    private void getType() {
        AppApi.getInstance().findGoodsClassifyList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // When data is empty, the list, the adapter and the placeholder are left as
                    // they were.
                    if (EmptyUtils.isNotEmpty(data)) {
                        typeList.clear();
                        typeList.addAll(GsonUtil.jsonToArrayList(data, FoodType.class));
                        typeAdapter.notifyDataSetChanged();
                        // Placeholder visibility follows the refilled list: three categories hide
                        // rl_notype, while zero shows it.
                        if (typeList.size() > 0) {
                            rl_notype.setVisibility(View.GONE);
                        } else {
                            rl_notype.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    public void deleteType(String classifyId, int position) {
        // The body is built by string concatenation, so an id of 12 becomes {"classifyId": "12"},
        // with the id inserted as it is.
        String str = "{\"classifyId\": \"" + classifyId + "\"}";
        AppApi.getInstance().delGoodsClassify(str, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Removes by the captured position rather than searching by id, so it relies
                    // on typeList keeping the same order since that row was bound.
                    typeList.remove(position);
                    typeAdapter.notifyDataSetChanged();
                    // Reaches onEvent(String) subscribers, including this activity's own handler
                    // when it is registered, so the list is also re-fetched from the server after
                    // the local removal.
                    EventBus.getDefault().post("refreshEditType");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // Any failure with a non-empty msg shows this fixed text, which says the
                        // category still holds goods that must be moved to another category first;
                        // the server's own msg is not displayed.
                        ToastDialogNoTitle toastDialogNoTitle = new ToastDialogNoTitle(EditTypeActivity.this, "检测到该分类下有商品，请将商品移至其他分类再删除。", "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {

                            }
                        });
                        toastDialogNoTitle.show();
                    }
                }
                // tv_confirm is re-enabled after every server reply, success or failure, and in
                // onError as well.
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
