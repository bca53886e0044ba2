/*
 * Shows a full-window confirmation popup that, on confirm, asks the backend to register a call
 * between the logged-in user and a callee for one order, then opens the phone dialer on the number
 * the server returns. The caller id comes from a User cached as JSON in the "load_cache"
 * preferences, which initPop reads during construction, so the popup can be shown right after it
 * is built. A successful addCalling response fills phone and callingId, and remove later sends
 * callingId to stopCalling, so remove has an id only after getPhone has succeeded. Cancel
 * dismisses the popup at once, and remove dismisses it only when the stop succeeds.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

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

import cn.priririo.workerclient.Bean.User;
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

public class PopCall {

    TextView tv_confirm;
    TextView tv_cancle;

    Context mContext;
    PopupWindow mPopupWindow;

    View view;
    LinearLayout ll_bg;

    /**
     * Parsed from the cached preferences JSON in initPop; getPhone sends its userId as callerId.
     */
    User user;

    String calleeId;
    String orderId = "";
    String privatePhone = "";
    /**
     * Taken from the privatePhone field of the addCalling response data; this is the number handed
     * to the dialer.
     */
    String phone;

    /**
     * Id of the calling record returned by addCalling; remove passes it to stopCalling, and it
     * stays null until a call has been registered.
     */
    String callingId;

    private SharedPreferences sp;

    public PopCall(Context context, String calleeId, String orderId, String privatePhone) {
        this.mContext = context;
        this.calleeId = calleeId;
        this.orderId = orderId;
        this.privatePhone = privatePhone;
        initPop();
    }

    public void initPop() {

        sp = mContext.getSharedPreferences("load_cache", Context.MODE_PRIVATE);
        // Loaded once per popup, so a user stored after construction is not seen by this instance.
        user = GsonUtil.parseJsonToBean(sp.getString("User", ""), User.class);

        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_call, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);

        // MATCH_PARENT in both directions makes the popup cover the whole window rather than wrap
        // its content.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);

        // Rescales the inflated layout's sizes before the child views are looked up and used.
        AutoUtils.auto(view);

        ll_bg = view.findViewById(R.id.ll_bg);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancle = view.findViewById(R.id.tv_cancle);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
        // Swallow clicks on the content so they don't fall through
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirm only starts the request; the popup stays open while the dialer is
                // launched.
                getPhone();


            }
        });
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {
        // Anchored to the bottom with no offset; the anchor view is used only to reach its window.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void getPhone() {

            // The JSON body is assembled by hand; for example callerId "u1", calleeId "c9" and an
            // empty orderId give {"callerId": "u1","calleeId": "c9","orderId": ""}.
            AppApi.getInstance().addCalling("{\"callerId\": \"" + user.getUserId() + "\",\"calleeId\": \"" + calleeId + "\",\"orderId\": \"" + orderId + "\"}", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    // A code of "0" means success; any other code shows the server's msg, but only
                    // when it is non-empty.
                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {

                        String data = GsonUtil.getFieldValue(s, "data");

                        // With empty data nothing is dialed and phone and callingId keep their
                        // earlier values.
                        if (EmptyUtils.isNotEmpty(data)) {

                            phone = GsonUtil.getFieldValue(data, "privatePhone");
                            callingId = GsonUtil.getFieldValue(data, "id");

                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so the user still has to press call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data1 = Uri.parse("tel:" + phone);
                            intent.setData(data1);
                            mContext.startActivity(intent);

                        }

                    } else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                        }
                    }
                    // Runs after both the success and the error-code branch, so the confirm button
                    // is enabled again whatever code came back.
                    tv_confirm.setEnabled(true);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    tv_confirm.setEnabled(true);
                    ToastUtil.showToastShort(KeyParams.NotWork);
                }
            });
        }

    public void remove() {
        // Asks the backend to end the calling record created by getPhone; the popup is dismissed
        // only on code "0", otherwise it stays open with the server's message.
        AppApi.getInstance().stopCalling(callingId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {

                    dissMiss();

                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure re-enables confirm and shows the shared network error toast
                // instead of dismissing.
                tv_confirm.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
