/*
 * Shows a full-screen confirmation popup. On confirm, it sends a request through
 * AppApi.continueReceive and, on success, closes itself and broadcasts the string "StopWork" on
 * the default EventBus. The confirm button is disabled before the request and re-enabled in both
 * callbacks, which keeps this popup to one pending request. Only the cancel button or a successful
 * response closes it.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PopStopWork {
    Context mContext;
    PopupWindow mPopupWindow;
    View view;
    LinearLayout ll_bg;
    TextView tv_confirm;
    TextView tv_cancle;
    public PopStopWork(Context mContext) {
        this.mContext = mContext;
        initPop();
    }

    public void initPop(){
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_stopwork, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = view.findViewById(R.id.ll_bg);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancle = view.findViewById(R.id.tv_cancle);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

        // The empty listener makes ll_bg clickable, so taps on it are consumed and do nothing;
        // cancel stays the way out.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeated taps from sending duplicate requests while one
                // is pending.
                tv_confirm.setEnabled(false);
                stopWork();
            }
        });

    }

    public void dissMiss(){
        mPopupWindow.dismiss();
    }
    public void show(View v){
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
    }

    public void stopWork() {
        AppApi.getInstance().continueReceive(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response body is JSON. A code of "0" means success; any other value is
                // treated as failure, and its msg is shown as a toast if present.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")){
                    dissMiss();
                    // Subscribers on the default EventBus receive the plain String "StopWork" and
                    // must match that exact text.
                    EventBus.getDefault().post("StopWork");
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        ToastUtil.showToastShort( GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Re-enabled on every success callback, whether code was "0" or not, so a rejected
                // request can be retried.
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                // Network or HTTP failures show the shared KeyParams.NotWork text rather than a
                // server msg, and the popup stays open.
                Toast.makeText(mContext, KeyParams.NotWork, Toast.LENGTH_LONG).show();
            }
        });
    }
}
