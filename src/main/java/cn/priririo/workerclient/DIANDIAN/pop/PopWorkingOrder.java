/*
 * Shows a full-screen popup of two in-progress orders parsed from a JSON array string passed to
 * the constructor. initPop parses data into workingOrders. Only when there are at least two
 * entries does it fill both rows with category names and an order-type marker, and make each row
 * open DPrepareOrderDetailActivity for its order id. The close icon, the background and both rows
 * call dissMiss, which posts a "dismiss" event on the default EventBus before closing the window.
 * Subscribers therefore hear about the close whichever of those controls was used.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Bean.WorkingOrder;
import cn.priririo.workerclient.DIANDIAN.Order.DPrepareOrderDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.GsonUtil;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopWorkingOrder {
    Context mContext;
    PopupWindow mPopupWindow;
    View view;
    LinearLayout ll_bg;
    ImageView iv_dissmiss;
    RelativeLayout rl_1;
    RelativeLayout rl_2;

    TextView tv_1;
    TextView tv_2;
    TextView tv_2_jishi;
    TextView tv_2_yuyue;
    TextView tv_1_yuyue;
    TextView tv_1_jishi;
    /**
     * JSON array text for the orders. It is read once, in initPop, during construction.
     */
    String data = "";
    /**
     * Index 0 feeds the first row and index 1 the second; entries beyond two are parsed but never
     * shown.
     */
    List<WorkingOrder> workingOrders = new ArrayList<>();

    public PopWorkingOrder(Context mContext, String data) {
        this.mContext = mContext;
        this.data = data;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_working_order, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_2_jishi = (TextView) view.findViewById(R.id.tv_2_jishi);
        tv_2_yuyue = (TextView) view.findViewById(R.id.tv_2_yuyue);
        tv_1_yuyue = (TextView) view.findViewById(R.id.tv_1_yuyue);
        tv_1_jishi = (TextView) view.findViewById(R.id.tv_1_jishi);


        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // setOnClickListener replaces the empty listener set just above, so tapping ll_bg
        // dismisses the popup.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

        // With zero or one parsed order, the rows keep their layout text and get no click
        // handlers. For example, data holding three orders shows only the first two.
        workingOrders.addAll(GsonUtil.jsonToArrayList(data, WorkingOrder.class));
        if (workingOrders.size() > 1) {
            //订单0
            rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, DPrepareOrderDetailActivity.class);
                    // If the detail activity is already in the task, the activities above it are
                    // closed rather than another copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The order id travels under the extra key "orderId".
                    intent.putExtra("orderId", workingOrders.get(0).getOrderId());
                    mContext.startActivity(intent);
                    dissMiss();
                }
            });
            rl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, DPrepareOrderDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("orderId", workingOrders.get(1).getOrderId());
                    mContext.startActivity(intent);
                    dissMiss();
                }
            });

            tv_1.setText(workingOrders.get(0).getCategoryName());
            tv_2.setText(workingOrders.get(1).getCategoryName());
            // An order type of "0" shows the jishi marker and hides yuyue; any other value shows
            // yuyue instead. The same rule applies to the second row below.
            if (workingOrders.get(0).getOrderType().equals("0")) {
                tv_1_jishi.setVisibility(View.VISIBLE);
                tv_1_yuyue.setVisibility(View.GONE);
            } else {
                tv_1_jishi.setVisibility(View.GONE);
                tv_1_yuyue.setVisibility(View.VISIBLE);
            }
            if (workingOrders.get(1).getOrderType().equals("0")) {
                tv_2_jishi.setVisibility(View.VISIBLE);
                tv_2_yuyue.setVisibility(View.GONE);
            } else {
                tv_2_jishi.setVisibility(View.GONE);
                tv_2_yuyue.setVisibility(View.VISIBLE);
            }
        }
    }


    public void dissMiss() {
        // Posted on every call, before the window closes, including row clicks that also start the
        // detail activity.
        EventBus.getDefault().post("dismiss");
        mPopupWindow.dismiss();
    }

    public void show(View v) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
