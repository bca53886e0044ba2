/*
 * Shows a full-screen popup, anchored at the bottom, listing store types fetched from the server,
 * from which the user picks one. The constructor builds the view and starts the request straight
 * away, and rows appear once it succeeds. Tapping a row posts that ShopType object and closes the
 * popup. Every close through dissMiss, whether from a row or the close icon, also posts the string
 * "dismiss", so subscribers get the chosen type first and then "dismiss".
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Business.Shop.Bean.ShopType;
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

import org.greenrobot.eventbus.EventBus;

public class popShopType {
    PopupWindow mPopupWindow;
    Context mContext;
    View view;
    ImageView iv_dissmiss;
    RecyclerView rv_type;
    String notice = "";
    /**
     * Store types shown by the adapter; only getType adds to this list.
     */
    List<ShopType> rateList = new ArrayList<>();
    CommonAdapter<ShopType> adapterRate;
    LinearLayout ll_bg;

    public popShopType(Context mContext) {
        this.mContext = mContext;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_shoptype, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        rv_type = (RecyclerView) view.findViewById(R.id.rv_type);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // This empty listener only makes the panel clickable, so touches on it are consumed and do
        // not pass to views underneath.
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
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapterRate = new CommonAdapter<ShopType>(mContext, R.layout.d_ui_shopype_listitem, rateList) {
            @Override
            protected void convert(ViewHolder holder, ShopType ShopType, int i) {

                    holder.setText(R.id.tv_type, ShopType.getName());
                // The listener is set again on every bind and captures this row's ShopType, so a
                // recycled row posts the item it currently shows.
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ShopType object itself is the event, so subscribers can tell it
                        // apart from the "dismiss" string by its type.
                        EventBus.getDefault().post(ShopType);
                        dissMiss();
                    }
                });

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);

                super.onViewHolderCreated(holder, itemView);
            }

        };
        rv_type.setAdapter(adapterRate);
        getType();
    }

    public void dissMiss() {
        // Posted on every call before the window closes, so listeners learn of the close whether
        // or not a type was chosen.
        EventBus.getDefault().post("dismiss");
        mPopupWindow.dismiss();
    }

    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void getType() {
        AppApi.getInstance().findStoreTypeList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // Appends without clearing, so each call of getType adds its results after
                        // any rows already in the list.
                        rateList.addAll(GsonUtil.jsonToArrayList(data, ShopType.class));
                        adapterRate.notifyDataSetChanged();
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            // A network failure only shows a toast; the list stays as it was and the close icon
            // still works.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
