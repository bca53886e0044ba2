/*
 * Shows a full-screen prompt for answering a pause-service application on one order. Both buttons
 * send the same update request, differing only in the audit result: cancel sends "1" and confirm
 * sends "2". On success a SocketMsg refresh event is posted and the popup closes. On failure the
 * buttons are re-enabled for another try.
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

import cn.priririo.workerclient.Bean.SocketMsg;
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

public class PopPause {
    TextView tv_confirm,tv_cancle;
    Context mContext;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    View view;
    /**
     * This order id is embedded in every update request the popup sends.
     */
    String orderId="";
    public PopPause(Context context, String orderId) {
        this.mContext = context;
        this.orderId=orderId;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_pause, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        tv_confirm=view.findViewById(R.id.tv_confirm);
        tv_cancle=view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled together, so only one decision can be in flight at a
                // time.
                tv_cancle.setEnabled(false);
                tv_confirm.setEnabled(false);
                pauseOr("1");
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_cancle.setEnabled(false);
                tv_confirm.setEnabled(false);
                pauseOr("2");
            }
        });
        ll_bg=view.findViewById(R.id.ll_bg);
        // An empty listener makes the background swallow taps, so the popup can only be closed
        // through a request result.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //暂停服务
    public void pauseOr(String auditResult) {
        // The body is a hand-built JSON string with applyType fixed at "3", the chosen audit
        // result and the order id.
        AppApi.getInstance().updateApply("{\"applyType\":\"3\",\"auditResult\":\""+auditResult+"\",\"orderId\": \""+orderId+"\"}", new StringCallback() {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                // Code "0" means success: the "8888" SocketMsg is posted so listeners refresh,
                // then the popup closes.
                if (GsonUtil.getFieldValue(t, "code").equals("0")) {
                    SocketMsg msg = new SocketMsg();
                    msg.setCode("8888");
                    EventBus.getDefault().post(msg);
                    dissMiss();
                } else {
                    // A failure code with a message closes the popup after showing it. A failure
                    // code without a message leaves the popup open.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(t, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(t, "msg"));
                        dissMiss();
                    }
                }
                // Buttons are re-enabled on every onSuccess path, including when the popup stays
                // open.
                tv_cancle.setEnabled(true);
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network or HTTP error keeps the popup open and re-enables both buttons so the
                // choice can be resent.
                super.onError(call, response, e);
                tv_cancle.setEnabled(true);
                tv_confirm.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
    public void dissMiss() {
        mPopupWindow.dismiss();
    }
    public void show(View v) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
