/*
 * Shows a full-screen popup, anchored at the bottom, for choosing the store's shipping methods:
 * two independent options whose state lives in the isdelivery and isarrival flags. The status
 * string passed to the constructor sets both flags and their icons. After that, each option row
 * toggles its own flag and icon. Confirm requires at least one flag, turns the flags into a
 * deliveryType value and sends a store edit request. On code "0" it posts the string event
 * "refreshShopHomeData" and closes; otherwise the popup stays open.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class popSendType {
    PopupWindow mPopupWindow;
    Context mContext;

    ImageView iv_dissmiss, iv_delivery, iv_arrival;
    LinearLayout ll_bg;
    RelativeLayout rl_arrival, rl_delivery;
    TextView tv_confirm, tv_cancle;
    View view;
    /**
     * Encodes the starting choice: "0" is none, "1" is delivery only, "2" is arrival only, and "3"
     * is both.
     */
    String status = "";
    /**
     * The current selection. Confirm reads these flags, and the two option rows flip them.
     */
    boolean isdelivery = false, isarrival = false;

    public popSendType(Context mContext, String status) {
        this.mContext = mContext;
        this.status = status;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_sendtype, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        iv_delivery = (ImageView) view.findViewById(R.id.iv_delivery);
        iv_arrival = (ImageView) view.findViewById(R.id.iv_arrival);
        rl_arrival = (RelativeLayout) view.findViewById(R.id.rl_arrival);
        rl_delivery = (RelativeLayout) view.findViewById(R.id.rl_delivery);
        // An empty listener makes the content panel clickable, so taps on it are consumed here
        // instead of falling through to the views behind it.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dissMiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither option is set, nothing is sent and a prompt asks for at least one
                // method.
                if (isarrival || isdelivery) {
                    String result = "";
                    // The outer check guarantees at least one flag, so the last branch is reached
                    // only when both are true, giving "arrival,delivery" with arrival first.
                    if (isarrival && !isdelivery) {
                        result = "arrival";
                    } else if (!isarrival && isdelivery) {
                        result = "delivery";
                    } else if (isarrival && isdelivery) {
                        result = "arrival,delivery";
                    }
                    edittype(result);
                } else {
                    ToastUtil.showToastLong("请选择至少一种发货方式");
                }

            }
        });
        // Each known status sets both flags and both icons. A status outside "0" to "3" leaves
        // both flags false and the icons as the layout defines them.
        if (status.equals("0")) {
            iv_delivery.setImageResource(R.mipmap.dicon_sendtype_check);
            iv_arrival.setImageResource(R.mipmap.dicon_sendtype_check);
            isdelivery = false;
            isarrival = false;
        }
        if (status.equals("1")) {
            iv_delivery.setImageResource(R.mipmap.dicon_sendtype_checked);
            iv_arrival.setImageResource(R.mipmap.dicon_sendtype_check);
            isdelivery = true;
            isarrival = false;
        }
        if (status.equals("2")) {
            iv_delivery.setImageResource(R.mipmap.dicon_sendtype_check);
            iv_arrival.setImageResource(R.mipmap.dicon_sendtype_checked);
            isdelivery = false;
            isarrival = true;
        }
        if (status.equals("3")) {
            iv_delivery.setImageResource(R.mipmap.dicon_sendtype_checked);
            iv_arrival.setImageResource(R.mipmap.dicon_sendtype_checked);
            isdelivery = true;
            isarrival = true;
        }
        // Each row flips one flag and its icon together, so every tap keeps that icon in step with
        // its flag.
        rl_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdelivery) {
                    isdelivery = false;
                    iv_delivery.setImageResource(R.mipmap.dicon_sendtype_check);
                } else {
                    isdelivery = true;
                    iv_delivery.setImageResource(R.mipmap.dicon_sendtype_checked);
                }
            }
        });
        rl_arrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isarrival) {
                    isarrival = false;
                    iv_arrival.setImageResource(R.mipmap.dicon_sendtype_check);
                } else {
                    isarrival = true;
                    iv_arrival.setImageResource(R.mipmap.dicon_sendtype_checked);
                }
            }
        });

    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only confirm calls this, with one of three fixed values. With both options chosen the body
     * is {"deliveryType": "arrival,delivery"}, with spaces around it.
     */
    private void edittype(String content) {
        AppApi.getInstance().editStore(" {\"deliveryType\": \"" + content + "\"} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    EventBus.getDefault().post("refreshShopHomeData");
                    dissMiss();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }


            }

            // A network error only shows a toast; the popup stays open with the selection kept.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });

    }

}
