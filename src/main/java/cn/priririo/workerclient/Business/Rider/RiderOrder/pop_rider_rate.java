/*
 * Shows a full-screen popup listing the progress nodes of one rider order, loaded from the server.
 * The constructor stores the context and order id and calls initPop. initPop inflates the layout,
 * wires the close button, sets up the list adapter over rateList and then calls getData, so the
 * request starts before show is ever called. getData appends the parsed Node entries to rateList
 * and refreshes the adapter, which draws the final entry differently from all earlier ones.
 * Callers display it with show and close it with dissMiss.
 */
package cn.priririo.workerclient.Business.Rider.RiderOrder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Business.Shop.ShopOrder.Node;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class pop_rider_rate {
    PopupWindow mPopupWindow;
    Context mContext;
    View view;
    String orderId;
    LinearLayout ll_bg;
    ImageView iv_dissmiss;
    RecyclerView rv_rate;
    CommonAdapter<Node> adapterRate;
    /**
     * Backing list shared by the adapter and getData. The adapter holds this same instance, so
     * entries must be added to it in place rather than by replacing the field.
     */
    List<Node> rateList = new ArrayList<>();

    public pop_rider_rate(Context context, String orderId) {
        this.mContext = context;
        this.orderId = orderId;
        initPop();
    }

    public void initPop() {
        // Inflated with a null parent, so the popup's own width and height settings below size the
        // content instead of any root layout params.
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_rate, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // An empty listener still makes ll_bg clickable, so taps on it are consumed there instead
        // of reaching views underneath.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rv_rate = (RecyclerView) view.findViewById(R.id.rv_rate);
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapterRate = new CommonAdapter<Node>(mContext, R.layout.d_ui_rate_listitem, rateList) {
            @Override
            protected void convert(ViewHolder holder, Node results, int position) {
                holder.setText(R.id.tv_name, results.getNodeContent());
                holder.setText(R.id.tv_time, results.getNodeTime());
                // Only the last row fails this test. With three nodes, positions 0 and 1 get the
                // lighter text, the item image and the connecting line, while position 2 gets
                // darker text, iv_last and no line.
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
                // AutoUtils sizing is applied to each newly created row view before the base
                // adapter's own holder setup.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        rv_rate.setAdapter(adapterRate);
        getData();
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Anchored at the bottom of the given view's window with no offset; because the popup is
     * MATCH_PARENT in both directions, it covers that window.
     */
    public void show(View view) {
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void getData() {
        AppApi.getInstance().riderOrderNode(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Any code other than "0" is treated as failure, and only the server's msg is
                // shown, if it is non-empty.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // Appends without clearing, so each extra call to getData adds the nodes
                        // again after those already listed.
                        rateList.addAll(GsonUtil.jsonToArrayList(data, Node.class));
                        adapterRate.notifyDataSetChanged();
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network failures show the shared KeyParams.NotWork text and leave rateList
                // unchanged.
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
