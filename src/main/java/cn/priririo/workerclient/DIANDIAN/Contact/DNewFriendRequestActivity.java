/*
 * Lists incoming friend requests from the server and lets the user accept one in place. doBusiness
 * binds a CommonAdapter to orderList before getData fetches the list, so the server response only
 * has to refill orderList and notify. A tap on a row opens DFriendRequestActivity with the request
 * as JSON. Agree sends status 1 for one request id, marks the matching item locally, redraws that
 * row and posts a refresh event through EventBus.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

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
import cn.priririo.workerclient.Bean.FriendRequest;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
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

/**
 * 新的好友请求
 */
public class DNewFriendRequestActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView contactList;
    LinearLayout ll_nodata;
    /**
     * Backing list of adapterOrder. getData refills it in place and Agree changes its items, so
     * each change must be followed by a notify call rather than a new list.
     */
    List<FriendRequest> orderList = new ArrayList<>();
    CommonAdapter<FriendRequest> adapterOrder;

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        contactList = (RecyclerView) $(R.id.contactList);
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
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        contactList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // convert runs for every bound row, including after notifyItemChanged, so any status
        // change is reflected the next time the row binds.
        adapterOrder = new CommonAdapter<FriendRequest>(this, R.layout.d_ui_request_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, FriendRequest results, int position) {
                holder.setText(R.id.contact_name, results.getUserName());
                holder.setText(R.id.tv_msg, results.getMessage());
                if(EmptyUtils.isNotEmpty(results.getAvatarId())){
                    // The avatar is loaded from the server image endpoint only when an avatar id
                    // is present. Otherwise no load starts, and a recycled view shows whatever
                    // image it held before.
                    Glide.with(mContext).load(AppApi.url+"/common/getImage?fileId="+results.getAvatarId())
                            .into((ImageView) holder.getView(R.id.profile_image));
                }
                TextView tv_agree = holder.getView(R.id.tv_agree);
                TextView tv_statu = holder.getView(R.id.tv_statu);
                // Status "0" shows the agree button and hides the status text; any other value
                // does the reverse. After Agree sets "1", the rebind hides the button.
                if(results.getStatus().equals("0")){
                    holder.setVisible(R.id.tv_agree, true);
                    holder.setVisible(R.id.tv_statu, false);
                }else{
                    holder.setVisible(R.id.tv_agree, false);
                    holder.setVisible(R.id.tv_statu, true);
                }
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(DNewFriendRequestActivity.this, DFriendRequestActivity.class);
                        // The whole request is serialized as the extra "resultStr", so the detail
                        // screen gets every field of this row.
                        in.putExtra("resultStr",GsonUtil.parseBeanToJson(results));
                        startActivity(in);
                    }
                });
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's own TextViews are passed in so Agree can disable and re-enable
                        // this button while the request runs.
                        Agree(results.getId(),tv_agree,tv_statu);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

        };
        contactList.setAdapter(adapterOrder);
        getData();
    }

    public void getData() {
        AppApi.getInstance().getInviteList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String list = GsonUtil.getFieldValue(data, "list");
                        // The list is cleared before refilling so repeated getData calls do not
                        // stack duplicate rows.
                        if (EmptyUtils.isNotEmpty(orderList)) {
                            orderList.clear();
                        }
                        if (EmptyUtils.isNotEmpty(list)) {
                            orderList.addAll(GsonUtil.jsonToArrayList(list, FriendRequest.class));
                            // A non-empty list hides the placeholder and refreshes the rows, while
                            // an empty one shows ll_nodata. If data itself is empty, nothing on
                            // screen changes.
                            if (orderList.size() > 0) {
                                ll_nodata.setVisibility(View.GONE);
                                adapterOrder.notifyDataSetChanged();
                            } else {
                                ll_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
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
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Accepts one request by id. The request body is built by concatenation as {"id":
     * "<id>","status": 1}, so the id is inserted as a JSON string without escaping.
     */
    public void Agree(String id, TextView tv_agree,TextView tv_statu){
        showProgressDialog();
        // The button stays disabled until the server answers, so a second tap cannot send the same
        // acceptance twice.
        tv_agree.setEnabled(false);
        AppApi.getInstance().saveInviteStatus("{\"id\": \""+id+"\",\"status\": 1}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // The item is found by id, not by row position. Only the first match is
                    // updated and redrawn.
                    for (int i = 0; i < orderList.size(); i++) {
                        FriendRequest item = orderList.get(i);
                        if (id.equals(item.getId())) {
                            item.setStatus("1");
                            adapterOrder.notifyItemChanged(i);
                            break;
                        }
                    }
                    // Posts a plain string event for other EventBus subscribers; nothing in this
                    // class subscribes to it.
                    EventBus.getDefault().post("RefreshFriendList");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The button is re-enabled and the dialog dismissed after every success branch,
                // and onError does the same, so the row never stays locked.
                tv_agree.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_agree.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_newfriendrequest;
    }

    @Override
    public View bindView() {
        return null;
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg user) {
        // Socket messages arrive on the main thread through EventBus and are handed to
        // PopupNoticeWindowMana together with iv_back.
        PopupNoticeWindowMana(user, iv_back);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // startActivity from the row click passes through here too, so a launch the
        // CheckDoubleUtil check rejects never opens the detail screen.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
