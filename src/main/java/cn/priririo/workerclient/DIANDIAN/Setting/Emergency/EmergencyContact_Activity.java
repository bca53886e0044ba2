/*
 * Shows the emergency contact list fetched from AppApi and opens the add or edit screens. initView
 * builds the RecyclerView adapter around the shared listFind list. Each onResume clears that list
 * and fetches it again, so edits made on the other screens appear on return. A response with code
 * "0" fills the list and toggles the empty-state layout, the token-expired code logs out, and any
 * other code toasts the server message. Tapping a row passes its name, phone, raw relation code
 * and id to Redact_Emergen_Activity, and the title's right text opens AddEmergency_Activity.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Emergency;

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
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.findEmergencyContactList;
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

public class EmergencyContact_Activity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name,    tv_guanxi_trpe,            tv_erreo_info;
    private TextView tv_rv_phone_number;
    private TextView tv_title_right;
    private RecyclerView rv_emergency_list;
    /**
     * Backing list shared with the adapter; it is mutated in place and then the adapter is
     * notified, so it must never be replaced by a new list object.
     */
    List<findEmergencyContactList> listFind = new ArrayList<>();
    /**
     * Null until initView assigns it, which is why getData guards the first notify call.
     */
    CommonAdapter<findEmergencyContactList> adapterOrder;
    /**
     * id holds the id of the most recently tapped row and is overwritten on every row click.
     */
    private String id, relationType ;
    /**
     * Empty-state layout, changed only after a response with code "0"; other codes leave its
     * visibility as it was.
     */
    LinearLayout ll_nodata;
    /**
     * EventBus delivers SocketMsg on the main thread; the event is handed to the base popup
     * handling together with the title view.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, tv_title_name);
    }

    @Override
    public void widgetClick(View v) {

    }


    @Override
    public int bindLayout() {
        return R.layout.emergency_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keyboard is hidden on every resume, including on return from the edit screen.
        hideSoftInput(img_title_return);
        // The dialog opened here is closed in both callbacks of getData, on success for every code
        // and on error.
        showProgressDialog();
        getData();
    }
    private void getData() {
        // Clearing before the request and notifying right away keeps the RecyclerView from drawing
        // rows for items no longer in the list while the new data loads.
        listFind.clear();
        if (EmptyUtils.isNotEmpty(adapterOrder)){
            adapterOrder.notifyDataSetChanged();
        }
        AppApi.getInstance().findEmergencyContactListNoPage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // Appends to the list cleared in getData, so the result replaces the old
                        // rows rather than adding to them.
                        listFind.addAll(GsonUtil.jsonToArrayList(data, findEmergencyContactList.class));
                        adapterOrder.notifyDataSetChanged();
                    }
                    // Example: a "data" field that is empty adds nothing, the size stays 0, and
                    // the no-data layout is shown.
                    if (listFind.size()>0){
                       ll_nodata.setVisibility(View.GONE);
                    }else {
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Runs after every branch, including after ExitLogin.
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
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("紧急联系人");
        tv_title_right = (TextView) $(R.id.tv_title_right);
        tv_title_right.setText("新增");
        rv_emergency_list = (RecyclerView) $(R.id.rv_emergency_list);
        tv_guanxi_trpe = (TextView) $(R.id.tv_guanxi_trpe);
        tv_rv_phone_number = (TextView) $(R.id.tv_rv_phone_number);
        tv_erreo_info = (TextView) $(R.id.tv_erreo_info);
        ll_nodata  = (LinearLayout) $(R.id.ll_nodata);
        rv_emergency_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterOrder = new CommonAdapter<findEmergencyContactList>(this, R.layout.rv_emergency_item, listFind) {
            @Override
            protected void convert(ViewHolder holder, findEmergencyContactList person, int position) {
                // The raw relation code is written first and is overwritten below only for codes 1
                // to 3.
                holder.setText(R.id.tv_guanxi_trpe, person.getRelationType());
                holder.setText(R.id.tv_name_andphone_number, person.getRelationName()+"    " );
                holder.setText(R.id.tv_rv_phone_number, person.getRelationPhone());
                // The listener is set on each bind and captures that bind's position, which
                // indexes listFind when the row is tapped.
                holder.setOnClickListener(R.id.rl_emergency_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (EmptyUtils.isNotEmpty(listFind)) {
                            id = listFind.get(position).getId();
                            if (EmptyUtils.isNotEmpty(id)) {
                                Intent intent = new Intent(EmergencyContact_Activity.this, Redact_Emergen_Activity.class);
                                //编辑时使用
                                if (EmptyUtils.isNotEmpty(listFind)) {
                                    // These extra keys match the ones Redact_Emergen_Activity
                                    // reads in initParms and in its delete handler.
                                    intent.putExtra("name", listFind.get(position).getRelationName());//name
                                    intent.putExtra("phone", listFind.get(position).getRelationPhone());//phone
                                    // The raw relation code is passed, not the label; the edit
                                    // screen turns it into a label itself.
                                    intent.putExtra("guanxi", person.getRelationType());//guanxi
                                    intent.putExtra("id", id);//id
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
                //关系
                if (EmptyUtils.isNotEmpty(person.getRelationType())){
                    // Example: "2" replaces the raw text with the second label, while a value
                    // outside 1 to 3 keeps the raw code set above.
                    switch (person.getRelationType()){//1朋友，2配偶，3亲人
                        case "1":
                          holder.setText(R.id.tv_guanxi_trpe, "好友关系");
                            break;
                        case "2":
                           holder.setText(R.id.tv_guanxi_trpe, "夫妻关系");
                            break;
                        case "3":
                           holder.setText(R.id.tv_guanxi_trpe, "亲人关系");
                            break;
                    }
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each newly created row view is scaled by the autolayout library before the base
                // adapter handles the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_emergency_list.setAdapter(adapterOrder);
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    public void setListener() {
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The base class helper opens the add screen; that launch also passes through the
                // double-click gate below.
                startActivity(AddEmergency_Activity.class);
            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //----------------以下是防连续点击----------
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity delegates to this method, so every launch from this screen,
        // whether a row tap or the add button, proceeds only when checkDoubleClick returns true
        // for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent))
            super.startActivityForResult(intent, requestCode, options);
    }

}
