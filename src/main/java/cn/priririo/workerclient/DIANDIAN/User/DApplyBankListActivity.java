/*
 * Read-only list of bank names and phone numbers, opened from the add-card screen. doBusiness
 * attaches a vertical RecyclerView to a CommonAdapter backed by orderList, then calls getData
 * once. The callback appends the parsed Bank objects to that same list and refreshes the adapter,
 * so the adapter must exist before getData runs. A code of "0" fills the list, AppApi.tokenDespire
 * calls ExitLogin, and any other code shows the server's msg when one is present.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Bank;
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

public class DApplyBankListActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return R.layout.d_ui_applylist;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }
    //检控防止多次点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches from this screen pass through here too, and are forwarded only when
        // CheckDoubleUtil's check returns true.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }


    ImageView iv_back;
    RecyclerView rv_bank;
    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_bank = (RecyclerView) $(R.id.rv_bank);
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
    CommonAdapter<Bank> adapterOrder;
    /**
     * The adapter keeps this same list instance, so rows are changed by mutating it rather than by
     * replacing the field.
     */
    List<Bank> orderList=new ArrayList<>();
    @Override
    public void doBusiness(Context mContext) {
        rv_bank.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false ));
        // Each row binds bankName to tv_bank and phone to tv_phone using d_ui_bank_listitem.
        adapterOrder = new CommonAdapter<Bank>(this, R.layout.d_ui_bank_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, Bank bank, int position) {
                holder.setText(R.id.tv_bank,bank.getBankName());
                holder.setText(R.id.tv_phone,bank.getPhone());
            }
            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Rows are scaled to the screen before the base class finishes creating the
                // holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_bank.setAdapter(adapterOrder);
        // Runs after setAdapter, so adapterOrder is non-null when the callback calls
        // notifyDataSetChanged.
        getData();
    }
    public void getData(){
        AppApi.getInstance().list(  new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataStr= GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataStr)) {
                        // addAll appends without clearing, so calling getData a second time would
                        // show duplicate banks; doBusiness calls it only once.
                        orderList.addAll(GsonUtil.jsonToArrayList(dataStr,Bank.class));
                        adapterOrder.notifyDataSetChanged();
                    }
                }else  if (code.equals(AppApi.tokenDespire)) { //token过期
                    ExitLogin();
                }else {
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



    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages arrive on the main thread and are shown as a popup anchored to iv_back,
        // the same way as on the add-card screen.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public  void  widgetClick(View v){

    }
}
