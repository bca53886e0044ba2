package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Login.DFirstLabelActivity;
import cn.priririo.workerclient.DIANDIAN.Setting.SettingActivity;
import cn.priririo.workerclient.DIANDIAN.User.DHelpActivity;
import cn.priririo.workerclient.DIANDIAN.User.DShareActivity;
import cn.priririo.workerclient.DIANDIAN.User.DUserCenterActivity;
import cn.priririo.workerclient.DIANDIAN.User.DWithdrawActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 劳务师傅首页
 */
public class DStartWorkActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title, tv_status;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_startwork;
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
        tv_title = (TextView) $(R.id.tv_title);
        tv_status = (TextView) $(R.id.tv_status);
        tv_title.setText("劳务");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 个人中心、钱包、银行卡、提现、推荐分享、帮助
        $(R.id.tv_user).setOnClickListener(v -> startActivity(DUserCenterActivity.class));
        $(R.id.tv_withdraw).setOnClickListener(v -> startActivity(DWithdrawActivity.class));
        $(R.id.tv_share).setOnClickListener(v -> startActivity(DShareActivity.class));
        $(R.id.tv_help).setOnClickListener(v -> startActivity(DHelpActivity.class));
        $(R.id.tv_setting).setOnClickListener(v -> startActivity(SettingActivity.class));
    }

    @Override
    public void doBusiness(Context mContext) {
        getData();
        checkLabel();
    }

    //还没有工作标签时，先选择工作标签
    public void checkLabel() {
        AppApi.getInstance().getCategoryManage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String data = GsonUtil.getFieldValue(s, "data");
                if (GsonUtil.getFieldValue(s, "code").equals("0") && GsonUtil.getFieldValue(data, "applyList").equals("[]")
                        && GsonUtil.getFieldValue(data, "useList").equals("[]")) {
                    startActivity(DFirstLabelActivity.class);
                }
            }
        });
    }

    public void getData() {
        showProgressDialog();
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    tv_status.setText(GsonUtil.getFieldValue(data, "phoneNumber"));
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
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

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_status);
    }
}
