/*
 * Shows a full-screen popup that lists the notes recorded for one order as a vertical timeline.
 * The constructor stores the order id and calls initPop, which inflates the layout, binds a
 * CommonAdapter to the shared rateList and then starts getData. getData asks AppApi for the
 * order's notes asynchronously. When the reply arrives, the parsed Rate entries are added to
 * rateList and the adapter is told to redraw, so the list can still be empty when show is first
 * called.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Bean.Rate;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StatusUtil;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PopRate {
    PopupWindow mPopupWindow;
    View view;
    Context mContext;
    LinearLayout ll_bg;
    ImageView iv_dissmiss;
    CommonAdapter<Rate> adapterRate;
    /**
     * The adapter and the network callback share this list, and the adapter reads this same
     * instance, so it must be filled in place rather than replaced.
     */
    List<Rate> rateList = new ArrayList<>();
    RecyclerView rv_rate;
    String orderId;

    public PopRate(Context mContext, String orderId) {
        this.mContext = mContext;
        this.orderId = orderId;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_rate, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = view.findViewById(R.id.ll_bg);
        iv_dissmiss = view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rv_rate = view.findViewById(R.id.rv_rate);
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapterRate = new CommonAdapter<Rate>(mContext, R.layout.d_ui_rate_listitem, rateList) {
            @Override
            protected void convert(ViewHolder holder, Rate o, int position) {
                // Each row shows the status name mapped from the note content and the creation
                // time.
                holder.setText(R.id.tv_name, StatusUtil.getRateStatusName(o.getNoteContent()));
                holder.setText(R.id.tv_time, o.getCreateTime());
                // Every row except the last is styled as a past step. For three notes, positions 0
                // and 1 get gray #999999 text, the marker image and the connecting line, while
                // position 2 gets darker #333333 text, the last-step image and no line.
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
                // Scales the row to the screen before the base class does its own setup.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_rate.setAdapter(adapterRate);
        // getData runs last, so adapterRate already exists when the reply calls
        // notifyDataSetChanged.
        getData();
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {

        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void getData() {
        AppApi.getInstance().getOrderNoteListByOrderId(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A code of "0" means success, and an empty data field leaves the list untouched.
                // Entries are appended, so each call to getData adds its results after those
                // already present.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        rateList.addAll(GsonUtil.jsonToArrayList(data, Rate.class));
                        adapterRate.notifyDataSetChanged();

                    }
                } else {
                    // On any other code, the server's msg is shown only when it is non-empty.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure shows the fixed KeyParams.NotWork message and leaves the list
                // as it was.
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
