/*
 * Shows a full-screen bottom popup that lists store units and reports the one the user taps. The
 * constructor builds the popup, wires the adapter to rateList and at once requests the unit list
 * from AppApi. The list therefore fills asynchronously and may still be empty when show is first
 * called. Tapping a row posts a Unit on the default EventBus and closes the popup, so callers
 * learn of the choice only through a subscriber.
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

import cn.priririo.workerclient.Business.Shop.Bean.Unit;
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

public class popUnit {
    Context mContext;
    View view;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    ImageView iv_dissmiss;
    RecyclerView rv_rate;
    /**
     * This list is shared by reference with the adapter. getData appends to it and then notifies
     * the adapter, so it must stay the same instance that was passed to CommonAdapter.
     */
    List<Unit> rateList=new ArrayList<>();
    CommonAdapter<Unit> adapterRate;
    public popUnit(Context mContext) {
        this.mContext = mContext;
        initPop();
    }

    public void initPop() {
        // Inflated with a null parent, so the root's own layout params are dropped and its size
        // comes from the MATCH_PARENT width and height set on the popup.
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_unit, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg= (LinearLayout) view.findViewById(R.id.ll_bg);
        iv_dissmiss= (ImageView) view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // Swallow clicks on the content area
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rv_rate= (RecyclerView) view.findViewById(R.id.rv_rate);
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapterRate = new CommonAdapter<Unit>(mContext, R.layout.d_ui_unit_listitem, rateList) {
            @Override
            protected void convert(ViewHolder holder, final Unit results, int position) {
                holder.setText(R.id.tv_name,results.getUnitName());
                holder.setOnClickListener(R.id.ll_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new Unit is posted rather than the list element itself, and it carries
                        // only the id and the name.
                        EventBus.getDefault().post(new Unit(results.getId(),results.getUnitName()));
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
        rv_rate.setAdapter(adapterRate);
        // getData only appends, so calling initPop or getData again adds a second copy of every
        // unit to rateList.
        getData();
    }

    public void dissMiss(){
        mPopupWindow.dismiss();
    }
    public void show(View view){
        // The popup is anchored at the bottom of the given view's window with no offset, and
        // because it is MATCH_PARENT in both directions it covers that window.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    public void getData() {
        AppApi.getInstance().getStoreUnitList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A code of "0" marks success. Any other code shows the server's msg as a short
                // toast, or nothing if msg is empty.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // If data is empty, both the list and the adapter are left untouched.
                    if (EmptyUtils.isNotEmpty(data)) {
                        rateList.addAll(GsonUtil.jsonToArrayList(data, Unit.class));
                        adapterRate.notifyDataSetChanged();
                    }
                } else
                {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a request error, the fixed KeyParams.NotWork text is shown after the
                // callback's default error handling runs.
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

}
