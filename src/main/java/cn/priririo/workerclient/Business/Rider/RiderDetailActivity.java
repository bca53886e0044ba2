/*
 * Displays a rider's name, order count, phone number and avatar fetched by AppApi.getRiderInfo.
 * doBusiness makes one request behind a progress dialog. The reply text is read field by field
 * with GsonUtil: code "0" fills the views, the AppApi.tokenDespire code calls ExitLogin, and any
 * other code shows the server's msg when it has one. A network failure shows KeyParams.NotWork
 * instead.
 */
package cn.priririo.workerclient.Business.Rider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class RiderDetailActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_name, tv_phone, tv_nums;
    ImageView iv_rider;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_rider_detail;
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
        iv_rider = (ImageView) $(R.id.iv_rider);
        tv_name = (TextView) $(R.id.tv_name);
        tv_nums = (TextView) $(R.id.tv_nums);
        tv_phone = (TextView) $(R.id.tv_phone);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiderDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        getData();
    }

    /**
     * The dialog opened here is dismissed at the end of onSuccess whatever the code was, and also
     * in onError.
     */
    public void getData() {
        showProgressDialog();
        AppApi.getInstance().getRiderInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The code field is compared as text, so only the exact string "0" counts as
                // success.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    // data is itself JSON text, so its fields are read with further getFieldValue
                    // calls; an empty data leaves the views as the layout defines them.
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        tv_name.setText(GsonUtil.getFieldValue(data, "userName"));
                        // Labels are joined to values with no separator; for example, a receiveNum
                        // of 12 shows "接单量12".
                        tv_nums.setText("接单量" + GsonUtil.getFieldValue(data, "receiveNum"));
                        tv_phone.setText("联系电话" + GsonUtil.getFieldValue(data, "phoneNumber"));
                        // The image URL is built from AppApi.url and avatarId with a requested
                        // width of 150; for example, avatarId 7 gives AppApi.url +
                        // "/common/getImage?fileId=7&width=150".
                        Glide.with(RiderDetailActivity.this).load(AppApi.url + "/common/getImage?fileId=" + GsonUtil.getFieldValue(data, "avatarId") + "&width=150").into(iv_rider);
                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    // An expired token is handled by ExitLogin rather than a toast, and the dialog
                    // is still dismissed below.
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Reached on every branch above, including the expired-token one.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Base handling runs first, then the dialog is closed before the generic network
                // message is shown.
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int code, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, code, options);
        }
    }
}
