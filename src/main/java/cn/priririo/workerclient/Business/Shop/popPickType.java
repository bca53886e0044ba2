/*
 * Shows a full-screen popup, anchored at the bottom, where the user toggles several goods
 * categories on or off. The constructor copies the given ids and names into its own lists as the
 * starting selection, then builds the view and requests the category list from the server. Tapping
 * a row adds or removes its id and name together, then redraws every row so each shows its
 * selected or unselected style. Confirm posts a PickType built from the two selection lists and
 * closes; cancel closes without posting anything.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Business.Shop.Bean.FoodType;
import cn.priririo.workerclient.Business.Shop.Bean.PickType;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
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

public class popPickType {
    PopupWindow mPopupWindow;
    Context mContext;
    View view;
    LinearLayout ll_bg;
    RecyclerView rv_picktype;
    /**
     * Selected category ids. Both row styling and toggling test membership here, so this list
     * decides what counts as selected.
     */
    List<String> typeId = new ArrayList<>();
    /**
     * Selected category names, kept in step with typeId by adding or removing the matching name on
     * each toggle.
     */
    List<String> pickType = new ArrayList<>();
    /**
     * All categories loaded from the server; this list backs the adapter.
     */
    List<FoodType> typeList = new ArrayList<>();
    TextView tv_confirm, tv_cancle;
    CommonAdapter<FoodType> typeAdapter;

    public popPickType(List<String> id, List<String> type, Context mContext) {
        this.mContext = mContext;
        // Copying into new lists means toggles never change the caller's lists; the changes reach
        // the caller only through the confirm event.
        typeId.addAll(id);
        pickType.addAll(type);
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_pick_type, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        rv_picktype = (RecyclerView) view.findViewById(R.id.rv_picktype);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PickType receives these same two list objects, not copies made here.
                EventBus.getDefault().post(new PickType(typeId, pickType));
                dissMiss();
            }
        });
        rv_picktype.setLayoutManager(new FlowLayoutManager(mContext, false));
        typeAdapter = new CommonAdapter<FoodType>(mContext, R.layout.d_ui_pick_type_listitem, typeList) {
            @Override
            protected void convert(ViewHolder holder, FoodType results, int i) {
                holder.setText(R.id.tv_type, results.getClassifyName());
                holder.setOnClickListener(R.id.tv_type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership is tested by id, and remove(Object) drops the first equal
                        // entry. Tapping a category with id 5 named Tea twice first adds, then
                        // removes, both "5" and "Tea"; if two categories share a name, the first
                        // matching name is the one removed.
                        if (typeId.contains(results.getId())) {
                            typeId.remove(results.getId());
                            pickType.remove(results.getClassifyName());
                        } else {
                            typeId.add(results.getId());
                            pickType.add(results.getClassifyName());
                        }
                        // Rebinds every row so the tapped row re-reads its selection and switches
                        // style.
                        notifyDataSetChanged();
                    }
                });
                // The style is decided on every bind from typeId, so recycled rows show the state
                // of the item they now hold.
                if (typeId.contains(results.getId())) {
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.d_ui_blue_14dp);
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#57A8FF"));
                } else {
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.d_ui_gray_14dp);
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#333333"));
                }

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Applies AutoLayout's size scaling to each newly inflated row before the base
                // adapter runs its own setup.
                AutoUtils.autoSize(itemView);

                super.onViewHolderCreated(holder, itemView);
            }

        };
        rv_picktype.setAdapter(typeAdapter);
        // The list is requested only after the adapter is attached, so the callback has an adapter
        // to notify.
        getType();
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void getType() {
        AppApi.getInstance().findGoodsClassifyList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On code "0" with non-empty data, the list is replaced rather than appended to.
                // Empty data leaves the current rows as they are.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        typeList.clear();
                        typeList.addAll(GsonUtil.jsonToArrayList(data, FoodType.class));
                        typeAdapter.notifyDataSetChanged();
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
