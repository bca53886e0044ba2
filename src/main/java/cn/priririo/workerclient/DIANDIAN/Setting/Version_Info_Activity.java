/*
 * Shows the installed app version on a settings screen, and on a tap of the intro row fetches that
 * version's introduction from the server and shows it in a two-button ToastDialogNoInfo. The
 * version name from AppUtils is used both for the label in initView and as the query key in
 * getVersionInfo. getData asks the server for the newest version record. Server responses follow
 * the same code/data/msg pattern as other screens: "0" for success, AppApi.tokenDespire for
 * logout, and a toast otherwise.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本信息
 */
public class Version_Info_Activity extends BaseActivity {

    private ImageView img_title_return;
    private TextView tv_title_name;
    //版本信息
    private TextView tv_version_info;
    //版本介绍
    private RelativeLayout rl_version_jieshao;

    @Override
    public int bindLayout() {
        return R.layout.version_info_activity;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("版本信息");
        tv_version_info = (TextView) $(R.id.tv_version_info);
        // The label is the text "当前版本：V" followed directly by the version name AppUtils returns.
        tv_version_info.setText("当前版本：V"+AppUtils.getVersionName(this));
        rl_version_jieshao = (RelativeLayout) $(R.id.rl_version_jieshao);
    }

    /**
     * Nothing is loaded on entry, and the server is contacted only after the intro row is tapped.
     */
    @Override
    public void doBusiness(Context context) {
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_version_jieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query key is the same version name shown in the label, so the introduction
                // matches the installed build.
                getVersionInfo(AppUtils.getVersionName(Version_Info_Activity.this));
            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }
    //获取版本介绍
    private void getVersionInfo(String v_code){
        AppApi.getInstance().selectByVersionNumber(v_code, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On success the text comes from data.versionIntroduce, and the dialog appears
                // only when that text is not empty; otherwise the tap has no visible effect.
                if (GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    String info = GsonUtil.getFieldValue(data,"versionIntroduce");
                    if (EmptyUtils.isNotEmpty(info)){
                        // The dialog gets the introduction as its message, with "取消" and "确定" as
                        // the left and right button labels.
                        new ToastDialogNoInfo(
                                Version_Info_Activity.this, info,
                                "取消", "确定",
                                new ToastDialogNoInfo.LeftListener() {
                                    @Override
                                    public void onClick1(View v1) {
                                        //取消
                                    }
                                },
                                new ToastDialogNoInfo.RightListener() {
                                    @Override
                                    public void onClick2(View v2) {
                                        //确定
                                    }
                                }
                        ).show();
                    }
                }else if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                    // A token-expiry code sends the user through ExitLogin instead of showing
                    // anything.
                    ExitLogin();
                }else {
                    // Any other code shows the server's msg as a toast, but only when msg is
                    // present.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures show the shared KeyParams.NotWork message.
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Sends an empty body to selectNewest. On code "0" it reads versionNumber from data, and both
     * callbacks dismiss the progress dialog.
     */
    private void getData(){
        //获取最新版本编码
        AppApi.getInstance().selectNewest("", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    GsonUtil.getFieldValue(data,"versionNumber");
                }else if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                // Runs on every success branch so the progress dialog never stays open after a
                // reply.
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket notices are shown through PopupNoticeWindowMana with the title return icon as the
        // view passed in.
        PopupNoticeWindowMana(msg,img_title_return);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every activity launch from this screen is gated by CheckDoubleUtil, and a launch is
        // dropped when checkDoubleClick returns false.
        if(CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode,options);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle bundle) {

    }
}
