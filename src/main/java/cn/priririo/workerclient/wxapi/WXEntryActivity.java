/*
 * Receives callbacks from the WeChat SDK. Every intent that starts or re-delivers to this activity
 * is passed to the shared API object. A successful login authorization has its code posted on the
 * default EventBus as a SocketMsg with code "55555". The activity finishes after every response.
 */
package cn.priririo.workerclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.Bean.SocketMsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权登录成功后把 code 以 SocketMsg "55555" 发出
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see this one rather than the
        // intent that created the activity.
        setIntent(intent);
        BaseApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled, denied or non-login responses post nothing but still close the activity.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SocketMsg socketMsg = new SocketMsg();
            socketMsg.setCode("55555");
            socketMsg.setData(((SendAuth.Resp) baseResp).code);
            EventBus.getDefault().post(socketMsg);
        }
        finish();
    }
}
