/*
 * Shows a full-screen bottom popup with the progress steps of one store order. Building the popup
 * inflates the layout, binds a vertical RecyclerView adapter to rateList, and at once calls
 * getData. getData asks getStoreOrderNodeList for this storeOrderId and appends the parsed Node
 * items from data.list to rateList. The adapter then redraws, styling the final row apart from the
 * earlier ones. Server messages and network errors appear as toasts, and the popup stays open.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * 查看订单进度
 */
public class pop_shop_rate {
    Context mContext;
    View view;
    PopupWindow mPopupWindow;
    ImageView iv_dissmiss;
    LinearLayout ll_bg;
    RecyclerView rv_rate; //进度列表
    /**
     * Backing list of the adapter; getData appends without clearing, so a second call would
     * duplicate rows.
     */
    List<Node> rateList = new ArrayList<>();
    CommonAdapter<Node> adapterRate; //进度列表 adapter

    String orderId = "";

    /**
     * The request starts here, before show, so the list may already be filled when the popup
     * appears.
     */
    public pop_shop_rate(Context mContext, String id) {
        this.mContext = mContext;
        this.orderId = id;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_rate, null);
        //创建popwindow对象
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
        // The empty listener makes the panel clickable, so taps on it are handled here instead of
        // reaching views behind it.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rv_rate = view.findViewById(R.id.rv_rate);
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapterRate = new CommonAdapter<Node>(mContext,R.layout.d_ui_rate_listitem,rateList) {
            @Override
            protected void convert(ViewHolder holder, Node node, int position) {
                holder.setText(R.id.tv_name,node.getNodeContent());
                holder.setText(R.id.tv_time,node.getNodeTime());
                // True for every row except the final one. With 3 nodes, positions 0 and 1 get
                // grey #999999 text, the connector line and iv_img, and position 2 gets #333333,
                // no line and iv_last. Both branches set every view because rows are recycled.
                if (position+1<rateList.size()){
                    holder.setVisible(R.id.iv_img,true);
                    holder.setVisible(R.id.iv_last,false);
                    holder.setVisible(R.id.line,true);
                    holder.setTextColor(R.id.tv_name,Color.parseColor("#999999"));
                }else {
                    holder.setTextColor(R.id.tv_name,Color.parseColor("#333333"));
                    holder.setVisible(R.id.line,false);
                    holder.setVisible(R.id.iv_img,false);
                    holder.setVisible(R.id.iv_last,true);
                }
            }

            @Override
            public void onViewHolderCreated(com.zhy.adapter.recyclerview.base.ViewHolder holder, View itemView) {
                // Scales the item's sizes for the screen before the base class handles the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_rate.setAdapter(adapterRate);
        // Called after the adapter is attached, so notifyDataSetChanged in the callback reaches
        // the RecyclerView.
        getData();
    }

    //隐藏pop
    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    //显示pop
    public void show(View parentView) {
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取进度列表
     */
    public void getData() {
        AppApi.getInstance().getStoreOrderNodeList("{"
                + "\"storeOrderId\": \""+orderId+"\""
                + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only code "0" fills the list; a missing data or list field leaves it empty
                // without a message.
                if (GsonUtil.getFieldValue(s, "code").equals("0")){
                    //成功
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)){
                        String list = GsonUtil.getFieldValue(data, "list");
                        if (EmptyUtils.isNotEmpty(list)){
                            // Each element of data.list is parsed as a Node, giving the text and
                            // time shown per row.
                            rateList.addAll(GsonUtil.jsonToArrayList(list,Node.class));
                            adapterRate.notifyDataSetChanged();
                        }
                    }
                }else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                    //失败
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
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
