/*
 * Asks the user to confirm a call, then requests a private relay number for the order from the
 * server and opens the phone dialer with it. The constructor stores the order id and builds the
 * popup; confirm runs getPhone and cancel closes it. On a successful reply the number and call id
 * are kept in fields, the dialer starts and the popup closes. In every other case the popup stays
 * open, with a toast when there is something to report.
 */
package cn.priririo.workerclient.Business.Shop.Pop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class PopCallPhone {

    PopupWindow mPopupWindow;
    Context mContext;
    View view;
    LinearLayout ll_bg;
    String orderId = "";
    String typeTwo = "";
    String idtype = "";
    String privatePhone = "";
    private SharedPreferences sp;
    TextView tv_confirm, tv_cancle;
    String callingId;
    String phone;

    public PopCallPhone(Context mContext, String type, String typetwo, String orderId) {
        this.mContext = mContext;
        this.idtype = type;
        this.orderId = orderId;
        this.typeTwo = typetwo;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_call_shop, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // An empty listener still makes ll_bg clickable, so taps on the background are consumed
        // and do not close the popup.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caller id and callee phone are sent as empty strings, so only the order id
                // identifies the call.
                getPhone("", "", orderId);
            }
        });
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * True only while the popup is on screen.
     */
    public boolean isShowing() {
        if (mPopupWindow.isShowing() && EmptyUtils.isNotEmpty(mPopupWindow)) {
            return true;
        }
        return false;
    }

    /**
     * 隐私号码接口
     *
     * @param calleeId
     */
    private void getPhone(String callerid, String calleeId, String orderID) {
        // Builds the request body {callerId, calleePhone, orderId}. String.valueOf turns a null
        // argument into the text "null". If building the body fails, the method returns and no
        // request is made.
        String json;
        try {
            json = new JSONObject()
                    .put("callerId", String.valueOf(callerid))
                    .put("calleePhone", String.valueOf(calleeId))
                    .put("orderId", String.valueOf(orderID))
                    .toString();
        } catch (JSONException e) {
            return;
        }
        AppApi.getInstance().addCallingNew(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A code of "0" is handled as success. Any other code shows the server's msg when
                // one is present.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // phone and callingId are fields, so when data is empty they keep the
                        // values from an earlier successful request.
                        phone = GsonUtil.getFieldValue(data, "privatePhone");
                        callingId = GsonUtil.getFieldValue(data, "id");
                    }
                    if (EmptyUtils.isNotEmpty(phone)) {
                        // ACTION_DIAL opens the dialer with tel: followed by the returned
                        // privatePhone already filled in. The user still places the call, so no
                        // call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri url = Uri.parse("tel:" + phone);
                        intent.setData(url);
                        mContext.startActivity(intent);
                        dissMiss();
                    }
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures show the shared NotWork message. The popup stays open
                // so the user can confirm again.
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

}
