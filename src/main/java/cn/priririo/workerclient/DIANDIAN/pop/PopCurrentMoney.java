/*
 * Shows an order's price breakdown and a timeline of its status log in a full-window popup. The
 * constructor stores the order id, the title and the payment mode name, builds every view and at
 * once calls getData. getData fires two independent requests: one appends log entries to rateList
 * and refreshes the timeline adapter, the other fills in the total, the base price and the
 * time-based charge. Each response touches different views, so they may arrive in either order.
 * The title decides whether the payment section is visible, and modeName decides the paid or
 * unpaid status.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Bean.Note;
import cn.priririo.workerclient.DIANDIAN.Order.DPriceRuleActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PopCurrentMoney {

    Context mContext;
    PopupWindow mPopupWindow;

    View view;
    LinearLayout ll_bg;

    String orderId;
    String title;
    /**
     * A non-empty value marks the order as paid and is shown in tv_type; an empty one hides the
     * type row and shows the unpaid status.
     */
    String modeName;


    ImageView iv_dissmiss;
    TextView tv_totalprice,tv_status,tv_title,tv_startprice,tv_timeprice,tv_time,tv_starttime,tv_rule,tv_type;
    LinearLayout ll_pay;
    RelativeLayout rl_time,rl_type;

    RecyclerView rv_rate;
    CommonAdapter<Note> adapterRate;
    /**
     * Shared by the adapter and getData; entries are appended without clearing, so each getData
     * call adds its results after any existing rows.
     */
    List<Note> rateList;

    public PopCurrentMoney(Context context, String orderId,String title,String modeName) {
        this.mContext = context;
        this.orderId = orderId;
        this.title = title;
        this.modeName = modeName;
        // Must exist before initPop, which hands this same list to the adapter.
        rateList = new ArrayList<>();

        initPop();
    }

    public void initPop() {

        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_current_money, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);

        AutoUtils.auto(view);

        ll_bg = view.findViewById(R.id.ll_bg);
        iv_dissmiss = view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
        tv_rule = view.findViewById(R.id.tv_rule);
        tv_title = view.findViewById(R.id.tv_title);
        tv_startprice = view.findViewById(R.id.tv_startprice);
        tv_timeprice = view.findViewById(R.id.tv_timeprice);
        tv_totalprice = view.findViewById(R.id.tv_totalprice);
        tv_time = view.findViewById(R.id.tv_time);
        tv_starttime = view.findViewById(R.id.tv_starttime);
        rl_time = view.findViewById(R.id.rl_time);
        rl_type = view.findViewById(R.id.rl_type);
        tv_title.setText(title);

        ll_pay = view.findViewById(R.id.ll_pay);

        tv_status = view.findViewById(R.id.tv_status);
        tv_type = view.findViewById(R.id.tv_type);

        // Sets the status text to "已支付" (paid) when a mode name is present, else hides rl_type and
        // sets "未支付" (unpaid).
        if(EmptyUtils.isNotEmpty(modeName)){
            tv_status.setText("已支付");
            tv_type.setText(modeName);
        }else {
            rl_type.setVisibility(View.GONE);
            tv_status.setText("未支付");
        }

        // Only an exact match of this title, "订单金额详情" (order amount details), shows the payment
        // section; every other title hides it.
        if (title.equals("订单金额详情")) {
            ll_pay.setVisibility(View.VISIBLE);
        } else {
            ll_pay.setVisibility(View.GONE);
        }

        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, DPriceRuleActivity.class));
            }
        });

        // Swallow clicks on the content so they don't fall through
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rv_rate = view.findViewById(R.id.rv_rate);
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapterRate = new CommonAdapter<Note>(mContext, R.layout.d_ui_rate_listitem, rateList) {
            @Override
            protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final Note item, final int position) {
                // Log status codes "1" to "4" map to start, pause, continue and end; any other
                // value sets no label text for that row.
                String status = item.getLogStatus();

                if (status.equals("1")) {
                    holder.setText(R.id.tv_name, "开始");
                } else if (status.equals("2")) {
                    holder.setText(R.id.tv_name, "暂停");
                } else if (status.equals("3")) {
                    holder.setText(R.id.tv_name, "继续");
                } else if (status.equals("4")) {
                    holder.setText(R.id.tv_name, "结束");
                }

                holder.setText(R.id.tv_time, item.getLogTime());

                // Every row but the last shows the dot icon, the connecting line and grey text;
                // the last row swaps in iv_last, drops the line and uses darker text, so with
                // three entries rows 0 and 1 are grey and row 2 is emphasized.
                if (position + 1 < rateList.size()) {

                    holder.setVisible(R.id.iv_img, true);
                    holder.setVisible(R.id.iv_last, false);
                    holder.setVisible(R.id.line, true);
                    holder.setTextColor(R.id.tv_name, Color.parseColor("#999999"));

                } else {

                    holder.setTextColor(R.id.tv_name, Color.parseColor("#333333"));
                    holder.setVisible(R.id.line, false);
                    holder.setVisible(R.id.iv_img, false);
                    holder.setVisible(R.id.iv_last, true);


                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Rescales each newly created row before the base adapter handles it.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        rv_rate.setAdapter(adapterRate);
        // Loading starts during construction, so data may already be shown by the time show is
        // called.
        getData();
    }


    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void getData() {
        // Fetches the whole order log without paging; data.list is parsed into Note objects and
        // appended to rateList.
        AppApi.getInstance().findAllOrderLogListNOPage("{\"orderId\": \"" + orderId + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (GsonUtil.getFieldValue(s, "code").equals("0")) {

                    String data = GsonUtil.getFieldValue(s, "data");

                    if (EmptyUtils.isNotEmpty(data)) {

                        String list = GsonUtil.getFieldValue(data, "list");

                        rateList.addAll(GsonUtil.jsonToArrayList(list, Note.class));

                        adapterRate.notifyDataSetChanged();
                    }

                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });

        // Fetches the order's timing and prices; totalSalary is the whole charge and categoryPrice
        // the base price that covers categoryDuration minutes.
        AppApi.getInstance().selectOrderLogTimeByOrderId("{\"orderId\": \"" + orderId + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (GsonUtil.getFieldValue(s, "code").equals("0")) {

                    String data = GsonUtil.getFieldValue(s, "data");

                    // Their difference, moneyTime, is the part of the charge that comes from time
                    // beyond the base price.
                    double totalPrice = Double.parseDouble(GsonUtil.getFieldValue(data, "totalSalary"));
                    double firstPrice = Double.parseDouble(GsonUtil.getFieldValue(data, "categoryPrice"));

                    tv_totalprice.setText(DisplayUtil.NumFormat(GsonUtil.getFieldValue(data, "totalSalary")) + "元");
                    tv_starttime.setText("包含" + GsonUtil.getFieldValue(data, "categoryDuration") + "分钟");
                    tv_startprice.setText(DisplayUtil.NumFormat(GsonUtil.getFieldValue(data, "categoryPrice")) + "元");

                    // totalTime is in milliseconds
                    Double totalTime = Double.parseDouble(GsonUtil.getFieldValue(data, "totalTime")) / 1000;


                    // Splits the seconds into whole hours and leftover minutes; for example
                    // 5,400,000 ms gives 5400 s, so h = 1 and min = (5400 - 3600) / 60 = 30.
                    int h = (int) (totalTime / 60 / 60);

                    int min = (int) ((totalTime - (h * 60 * 60)) / 60);

                    rl_time.setVisibility(View.VISIBLE);

                    // "#.00" always prints two decimals and drops a leading zero, so 30 becomes
                    // "30.00" and 0.5 becomes ".50".
                    DecimalFormat df = new DecimalFormat("#.00");

                    Double moneyTime = totalPrice - firstPrice;

                    String mMonryeTime = df.format(moneyTime);

                    // Under one hour the time row is hidden and the price reads "0元"; from one
                    // hour on it is shown only when moneyTime is positive, so total 80 with base
                    // 50 shows "30.00元".
                    if (h < 1) {
                        rl_time.setVisibility(View.GONE);
                        tv_timeprice.setText("0元");
                    } else if (moneyTime > 0) {
                        rl_time.setVisibility(View.VISIBLE);
                        tv_timeprice.setText(mMonryeTime + "元");
                    } else {
                        rl_time.setVisibility(View.GONE);
                    }
                    // Under two hours only the minutes are shown, as in "包含30分钟" for h = 1, min =
                    // 30; otherwise one hour is subtracted, so h = 3, min = 10 reads "包含2小时10分钟".
                    if (h < 2) {
                        tv_time.setText("包含" + min + "分钟");
                    } else {
                        tv_time.setText("包含" + (h - 1) + "小时" + min + "分钟");
                    }


                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });


    }
}
