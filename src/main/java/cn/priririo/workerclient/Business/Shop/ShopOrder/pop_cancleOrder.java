/*
 * Shows a full-screen bottom popup where the user types a reason and rejects a store order. The
 * constructor builds the whole view at once, and show must then be called to display it. Confirm
 * disables itself and calls cnfuse, which sends the order id, ifAccept false and the escaped
 * reason to acceptStoreOrder. On reply code "0" it posts the string event "canfuseSuccess" on
 * EventBus and closes. Otherwise it shows the server message in a dialog whose button closes the
 * popup. Confirm is enabled again after every reply or error.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 拒接订单原因
 */
public class pop_cancleOrder {
    Context mContext;
    View view;
    PopupWindow mPopupWindow;
    ImageView iv_dissmiss;
    LinearLayout ll_bg;
    EditText et_reason;
    TextView tv_cancle,tv_confirm;
    /**
     * Placed as-is between quotes in the JSON body that cnfuse builds.
     */
    String orderId = "";

    public pop_cancleOrder(Context context,String orderId) {
        this.mContext = context;
        this.orderId = orderId;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_cancleorder, null);
        //创建popwindow对象
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // Focus lets the EditText inside the popup take keyboard input.
        mPopupWindow.setFocusable(true);
        AutoUtils.auto(view);
        ll_bg = view.findViewById(R.id.ll_bg);

        // The empty listener makes the panel clickable, so taps on it are handled here instead of
        // reaching views behind it.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        iv_dissmiss = view.findViewById(R.id.iv_dissmiss);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so repeated taps can't send several rejections while
                // one is pending; both callbacks enable it again.
                tv_confirm.setEnabled(false);
                cnfuse();
            }
        });
        et_reason = view.findViewById(R.id.et_reason);
        noSpecial(et_reason);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
    }
    //隐藏pop
    public void dissMiss() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(mContext.INPUT_METHOD_SERVICE);
        // Uses the popup content's window token, so the keyboard opened for et_reason is closed
        // before the window goes away.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        mPopupWindow.dismiss();
    }

    //显示pop
    public void show(View parentView) {
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces any filters the EditText already had with these two.
     */
    public static void noSpecial(EditText editText) {
        editText.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1,
                                       Spanned spanned, int i2, int i3) {
                // Drops only an input chunk that is exactly one space or one newline; returning
                // null keeps the text unchanged. Pasting "a b" passes, because the chunk is the
                // whole string.
                if (charSequence.equals(" ") || charSequence.toString().contentEquals("\n"))
                    return "";
                return null;
            }
        }, new InputFilter.LengthFilter(20)});
    }

    /**
     * 拒绝请求
     */
    public void cnfuse() {
        // 转义原因中的反斜杠和引号，避免破坏JSON
        String reason = et_reason.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added for a quote would be doubled too. Example: a"b becomes a\"b.
        AppApi.getInstance().acceptStoreOrder("{"
                + "\"id\": \""+orderId+"\","
                + "\"ifAccept\": false,"
                + "\"rejectReason\": \""+reason+"\""
                + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")){
                    //成功
                    EventBus.getDefault().post("canfuseSuccess");
                    dissMiss();
                }else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                    //失败
                    new ToastDialogNoTitle(mContext,GsonUtil.getFieldValue(s,"msg"),
                            "我知道了" , new ToastDialogNoTitle.OkListener() {
                        @Override
                        public void onClick2(View view) {
                            dissMiss();
                        }
                    }).show();
                }
                // Runs for both branches; if code isn't "0" and msg is empty, the popup stays open
                // with no message.
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
                tv_confirm.setEnabled(true);
            }
        });
    }
}
