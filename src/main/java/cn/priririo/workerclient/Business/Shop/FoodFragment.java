/*
 * Shows a shop's goods as two linked lists: a left column of categories (rv_type) and a right list
 * of per-category groups (rv_food), each group holding a nested list of goods with edit, delete,
 * delist and relist actions. onCreateView registers with EventBus, looks up the views (two of them
 * in the host MyShopActivity), builds both adapters and then fetches categories and goods; the
 * network callbacks refill typeList/typeStrList and foods in place and notify the adapters.
 * typeIndex and ScrollIndex are shared by both lists, so tapping a category scrolls the goods list
 * and scrolling the goods list moves the highlighted category. EventBus strings trigger reloads,
 * and the sticky ShopStr event records whether a packaging-fee method is set, which gates adding
 * goods.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.ShopStr;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.Food;
import cn.priririo.workerclient.Business.Shop.Bean.FoodType;
import cn.priririo.workerclient.DIANDIAN.pop.Pop_Packing;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.RoundImageView;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodFragment extends BaseFragment {

    /**
     * Inflated root of the fragment; initView finds the fragment's own views through it.
     */
    View view;
    /**
     * Layout manager of the outer goods list, shared by its scroll listener and by the category
     * tap handler that scrolls it.
     */
    LinearLayoutManager linearLayoutManager;
    CommonAdapter<FoodType> typeCommonAdapter;
    CommonAdapter<Food> foodCommonAdapter;
    RecyclerView rv_type,rv_food;
    TextView tv_edit,tv_type;
    ImageView iv_add_food;
    RelativeLayout rl_nofood;

    /**
     * Host activity, cast in onCreateView; tv_edit and iv_add_food live in its layout rather than
     * the fragment's, so it must be set before initView runs.
     */
    MyShopActivity activity;

    /**
     * Packaging-fee method taken from the sticky ShopStr event; while it is "0" adding goods is
     * blocked, and it is passed on to AddFoodActivity as the "isSetBZ" extra.
     */
    String isSetBZ = "0";

    /**
     * Position of the highlighted row in the category column; moved by taps and by the goods
     * list's scroll listener.
     */
    int typeIndex = 0;
    /**
     * Also used as an index into typeList to pick the name shown in tv_type.
     */
    int ScrollIndex = 0;//列表的索引
    List<FoodType> typeList = new ArrayList<>();//类型的请求回来的值
    /**
     * Category names in the same order as typeList, rebuilt after each category fetch, used by
     * getScrollPosition to find a category by name.
     */
    List<String> typeStrList = new ArrayList<>();

    /**
     * Total goods count from the last goods response; decides between the empty view and the list,
     * and is checked against 999 before opening category settings.
     */
    int goodsNumForStore = 0;
    /**
     * Backing list of the outer adapter, one entry per category group; it is cleared and refilled
     * in place so the adapter keeps the same reference.
     */
    List<Food> foods = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ui_food_fragment, container, false);
        // The guard avoids registering twice, which EventBus rejects with an exception;
        // registering also delivers any sticky ShopStr right away, setting isSetBZ.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initView, which looks up two views through this activity.
        activity = (MyShopActivity) getActivity();
        AutoUtils.auto(view);
        // initView comes first because initData attaches adapters to the RecyclerViews found
        // there.
        initView();
        initData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg){
        // Passes socket messages to the base class's PopupNoticeWindowMana together with
        // rl_nofood.
        PopupNoticeWindowMana(msg, rl_nofood);
    }

    /**
     * Both adapters are built before the two requests start, so their callbacks always find a
     * non-null adapter to notify.
     */
    private void initData() {
        initType();
        initFood();
        getTypeData();
        getFoodData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg){
        // "refreshEditType" reloads categories and goods, "refreshFoodList" reloads goods only;
        // the checks are independent, and any other string is ignored.
        if (msg.equals("refreshEditType")){
            getTypeData();
            getFoodData();
        }
        if (msg.equals("refreshFoodList")){
            getFoodData();
        }
    }


    /**
     * Sticky, so the last ShopStr posted before this fragment registered still reaches it on
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ShopStr shopStr) {
        if (EmptyUtils.isNotEmpty(shopStr)) {
            String data = shopStr.getData();
            String packageType = GsonUtil.getFieldValue(data, "packageType");//打包费计算方式，0：未设置
            // An empty packageType leaves isSetBZ at its previous value, which starts at "0".
            if (EmptyUtils.isNotEmpty(packageType)){
                isSetBZ = packageType;//包装费
            }
        }
    }
    private void initView() {
        iv_add_food = activity.findViewById(R.id.iv_add_food);
        rv_type = view.findViewById(R.id.rv_type);
        tv_edit = activity.findViewById(R.id.tv_edit);
        tv_type = view.findViewById(R.id.tv_type);
        rl_nofood = view.findViewById(R.id.rl_nofood);
        rv_food = view.findViewById(R.id.rv_food);

        // Category editing opens without any checks, unlike adding goods below.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入一个二级页面，展示
                startActivity(new Intent(getContext(),EditTypeActivity.class));

            }
        });

        iv_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding goods passes three gates in order: the isClickFast throttle, a set
                // packaging-fee method, then at least one category; e.g. isSetBZ "1" with an empty
                // typeList shows the go-set-categories dialog instead of AddFoodActivity.
                if (isClickFast()){
                    //如果没有设置，弹窗，去设置，
                    //包装费必须要设置
                    if (!isSetBZ.equals("0")) {
                        //已经设置了，才可以操作
                        if (typeList.size() > 0) {
                            Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                            intent.putExtra("isSetBZ", "" + isSetBZ);
                            startActivity(intent);
                        } else {
                            new ToastDialogNoInfo(getActivity(), "编辑商品前需先设置分类，您还未设置，请先前往设置", "取消", "去设置", new ToastDialogNoInfo.LeftListener() {
                                @Override
                                public void onClick1(View view) {

                                }
                            }, new ToastDialogNoInfo.RightListener() {
                                @Override
                                public void onClick2(View view) {
                                    // The category-settings button opens EditTypeActivity only
                                    // while goodsNumForStore is at most 999; at 1000 a notice
                                    // about the 999-goods limit is shown instead.
                                    if (goodsNumForStore <= 999) {
                                        startActivity(new Intent(getContext(), EditTypeActivity.class));
                                    } else {
                                        new ToastDialogNoTitle(getContext(), "店铺商品数量不得超过999", "我知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View view) {

                                            }
                                        }).show();
                                    }
                                }
                            }).show();
                        }
                    }else {
                        new ToastDialogNoInfo(getActivity(), "编辑商品前需先设置包装费计算方式，您还未设置，请先前往设置", "取消", "去设置", new ToastDialogNoInfo.LeftListener() {
                            @Override
                            public void onClick1(View view) {

                            }
                        }, new ToastDialogNoInfo.RightListener() {
                            @Override
                            public void onClick2(View view) {

                                // The go-set button opens Pop_Packing, shown against iv_add_food,
                                // with two empty strings.
                                new Pop_Packing(getActivity(),"","").show(iv_add_food);


                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * Builds the outer goods adapter, where each item renders one category header plus a nested
     * list of that category's goods.
     */
    private void initFood() {
        //灰态的矩阵
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns the image grey; the filter is built once and shared by every row that
        // shows a delisted item.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_food.setLayoutManager(linearLayoutManager);
        foodCommonAdapter = new CommonAdapter<Food>(getContext(), R.layout.d_ui_food_type_listitem, foods) {
            @Override
            protected void convert(ViewHolder holder, Food food, int postion) {

                // A group without a classify name gets no header.
                if (EmptyUtils.isNotEmpty(food.getClassifyName())) {
                    holder.setVisible(R.id.tv_type, true);
                    holder.setText(R.id.tv_type,food.getClassifyName());
                }else {
                    holder.setVisible(R.id.tv_type,false);
                }

                // rl_last is shown only on the final group, e.g. position 2 of three groups.
                if (postion == (foods.size() - 1)){
                    //最后一个
                    holder.setVisible(R.id.rl_last,true);
                }else {
                    holder.setVisible(R.id.rl_last,false);
                }

                // A fresh nested adapter is created on every bind for that group's goods, and
                // groups without goods hide the nested list.
                if (EmptyUtils.isNotEmpty(food.getGoodsVOList())){
                    holder.setVisible(R.id.rv_food, true);
                    RecyclerView rv_food = holder.getView(R.id.rv_food);
                    rv_food.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                    rv_food.setAdapter(new CommonAdapter<Food.goodsVOList>(getContext(), R.layout.ui_food_listitem, food.getGoodsVOList()) {
                        @Override
                        protected void convert(ViewHolder holder, Food.goodsVOList food, int postion1) {

                            RoundImageView iv_food = holder.getView(R.id.iv_food);
                            // The image URL is built from AppApi.url, the item's goodsLogo as
                            // fileId and a width of 150.
                            Glide.with(getContext()).load(AppApi.url+"/common/getImage?fileId="+food.getGoodsLogo()+"&width=150").into(iv_food);
                            
                            // Delete, delist and relist each confirm in a dialog first; on code
                            // "0" the goods are reloaded with getFoodData, otherwise the server's
                            // msg is toasted if present, and a network failure toasts
                            // KeyParams.NotWork.
                            holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ToastDialogNoInfo(getActivity(),"确定要删除该商品吗？","取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                        @Override
                                        public void onClick1(View view1) {

                                        }
                                    }, new ToastDialogNoInfo.RightListener() {
                                        @Override
                                        public void onClick2(View view2) {
                                            deletaFood(food.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s,"code").equals("0")){
                                                        getFoodData();
                                                    }else {
                                                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                                            ToastUtil.showToastShort(GsonUtil.getFieldValue(s,"msg"));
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
                                    }).show();
                                }
                            });
                            // Editing reuses AddFoodActivity with the item's id as "FoodId";
                            // unlike adding, no fee or category check runs here.
                            holder.setOnClickListener(R.id.tv_update, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), AddFoodActivity.class);
                                    intent.putExtra("FoodId",food.getId());
                                    intent.putExtra("isSetBZ",""+isSetBZ);
                                    startActivity(intent);
                                }
                            });
                            holder.setOnClickListener(R.id.tv_undercarriage, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ToastDialogNoInfo(getActivity(),"确定要下架该商品吗？","取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                        @Override
                                        public void onClick1(View view1) {

                                        }
                                    }, new ToastDialogNoInfo.RightListener() {
                                        @Override
                                        public void onClick2(View view2) {
                                            xiajiaFood(food.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s,"code").equals("0")){
                                                        getFoodData();
                                                    }else {
                                                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                                            ToastUtil.showToastShort(GsonUtil.getFieldValue(s,"msg"));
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
                                    }).show();
                                }
                            });
                            holder.setOnClickListener(R.id.tv_upcarriage, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ToastDialogNoInfo(getActivity(),"确定要上架该商品吗？","取消", "确定", new ToastDialogNoInfo.LeftListener() {
                                        @Override
                                        public void onClick1(View view1) {

                                        }
                                    }, new ToastDialogNoInfo.RightListener() {
                                        @Override
                                        public void onClick2(View view2) {
                                            shangjiaFood(food.getId(), new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    if (GsonUtil.getFieldValue(s,"code").equals("0")){
                                                        getFoodData();
                                                    }else {
                                                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                                            ToastUtil.showToastShort(GsonUtil.getFieldValue(s,"msg"));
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
                                    }).show();
                                }
                            });

                            holder.setText(R.id.tv_name,food.getGoodsName());
                            if (EmptyUtils.isNotEmpty(food.getPresentPrice())){
                                holder.setText(R.id.tv_price, DisplayUtil.NumFormat(food.getPresentPrice()));
                            }
                            TextView view  = holder.getView(R.id.tv_priceold);
                            // The old-price view is always struck through, but its text is written
                            // only for a non-empty value that parses to something other than 0, so
                            // an old price of "0.00" is not written.
                            view.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
                            if (EmptyUtils.isNotEmpty(food.getOldPrice())){
                                if (Double.parseDouble(food.getOldPrice()) != 0 ){
                                    view.setText("￥" + DisplayUtil.NumFormat(food.getOldPrice()));
                                }
                            }

                            // The stock line is written only when both the daily stock and the
                            // current stock are present.
                            if (EmptyUtils.isNotEmpty(food.getDayStock()) && EmptyUtils.isNotEmpty(food.getCurrentDayStock())){
                                holder.setText(R.id.tv_kucun, "日库存" + food.getDayStock() + "件    当前库存" + food.getCurrentDayStock() + "件");
                            }

                            if (EmptyUtils.isNotEmpty(food.getTotalSalesVolume())){
                                String salesVolume = food.getTotalSalesVolume();
                                double sales = Double.parseDouble(salesVolume);
                                // Sales above 9999 are shown in units of ten thousand with one
                                // decimal and a "w" suffix, e.g. 15000 gives 15000/10000 = 1.5,
                                // shown as "销量1.5w", while 9999 stays "销量9999".
                                holder.setText(R.id.tv_sales, "销量" + (sales > 9999 ? (new DecimalFormat("#.0").format(sales/10000) + "w") : salesVolume));
                            }

                            if (EmptyUtils.isNotEmpty(food.getGoodsMetering()) && EmptyUtils.isNotEmpty(food.getMeteringMethodName())){
                                // The unit text is the metering amount followed directly by the
                                // metering method name.
                                holder.setText(R.id.tv_unit,food.getGoodsMetering() + food.getMeteringMethodName());
                            }

                            if (EmptyUtils.isNotEmpty(food.getGoodsStatus())){
                                // Any other status is styled by stock alone: a current stock of
                                // "0" shows the sold-out cover and label, anything else leaves the
                                // row as it is.
                                String status = food.getGoodsStatus();// 1：已上架，2：已下架
                                if (status.equals("1")){
                                    holder.setVisible(R.id.iv_food_cover,false);
                                    holder.setText(R.id.tv_status,"已上架");
                                    holder.setBackgroundRes(R.id.tv_status,R.drawable.d_bg_blue_6px);
                                    holder.setTextColor(R.id.tv_status, Color.parseColor("#57A8FF"));

                                    holder.setTextColor(R.id.tv_name,Color.parseColor("#333333"));
                                    holder.setTextColor(R.id.tv_price,Color.parseColor("#E65C64"));
                                    holder.setTextColor(R.id.tv_rmb,Color.parseColor("#E65C64"));
                                    // Clearing the filter removes a grey tint that a reused view
                                    // may still carry from a delisted item.
                                    iv_food.setColorFilter(null);
                                    holder.setVisible(R.id.tv_upcarriage,false);
                                    // A listed item offers only delisting, and a delisted one only
                                    // relisting.
                                    holder.setVisible(R.id.tv_undercarriage,true);
                                }else if (status.equals("2")){
                                    holder.setVisible(R.id.iv_food_cover,false);
                                    holder.setText(R.id.tv_status,"已下架");
                                    holder.setBackgroundRes(R.id.tv_status,R.drawable.d_bg_gray_6px);
                                    holder.setTextColor(R.id.tv_status,Color.parseColor("#999999"));

                                    holder.setTextColor(R.id.tv_name,Color.parseColor("#999999"));
                                    holder.setTextColor(R.id.tv_price,Color.parseColor("#999999"));
                                    holder.setTextColor(R.id.tv_rmb, Color.parseColor("#999999"));
                                    iv_food.setColorFilter(filter);
                                    holder.setVisible(R.id.tv_upcarriage,true);
                                    holder.setVisible(R.id.tv_undercarriage,false);
                                }else {
                                    if (food.getCurrentDayStock().equals("0")){
                                        holder.setVisible(R.id.iv_food_cover,true);
                                        holder.setText(R.id.tv_status,"已售完");
                                        holder.setBackgroundRes(R.id.tv_status,R.drawable.d_bg_gray_6px);
                                        holder.setTextColor(R.id.tv_status,Color.parseColor("#999999"));

                                        holder.setTextColor(R.id.tv_name,Color.parseColor("#999999"));
                                        holder.setTextColor(R.id.tv_price,Color.parseColor("#E65C64"));
                                        holder.setTextColor(R.id.tv_rmb, Color.parseColor("#E65C64"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onViewHolderCreated(ViewHolder holder, View itemView) {
                            // Each new item view is scaled by AutoUtils before the base class
                            // finishes setting up the holder.
                            AutoUtils.autoSize(itemView);
                            super.onViewHolderCreated(holder, itemView);
                        }

                        @Override
                        public long getItemId(int position) {
                            // Item ids are the positions themselves, so they change when items
                            // move.
                            return position;
                        }
                    });
                    // Nested scrolling is off so that the outer goods list does all the scrolling.
                    rv_food.setNestedScrollingEnabled(false);
                }else {
                    holder.setVisible(R.id.rv_food,false);
                }

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_food.setAdapter(foodCommonAdapter);
        // Keeps the category highlight in step with the first visible goods group.
        rv_food.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Acts only when the first visible position changes, not on every scroll pixel.
                if (ScrollIndex !=  linearLayoutManager.findFirstVisibleItemPosition()) {
                    //索引改变，那么就执行刷新操作
                    ScrollIndex = linearLayoutManager.findFirstVisibleItemPosition();
                    if (dy > 0) {//从下向上滑动
                        // Going forward, the highlight only ever advances; e.g. after a tap sets
                        // typeIndex 3, a first visible position of 2 leaves it at 3, while 4 moves
                        // it to 4.
                        if (ScrollIndex > typeIndex) {
                            typeIndex = ScrollIndex;
                            typeCommonAdapter.notifyDataSetChanged();
                        }
                    } else if (dy < 0) {//向下滑动
                        // Going backward, the highlight follows the first visible group exactly.
                        typeIndex = ScrollIndex;
                        typeCommonAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Builds the category column adapter over typeList, which getTypeData refills.
     */
    private void initType() {
        rv_type.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        typeCommonAdapter = new CommonAdapter<FoodType>(getContext(), R.layout.ui_food_type_listitem, typeList) {
            @Override
            protected void convert(ViewHolder holder, FoodType type, int postion) {

                holder.setVisible(R.id.tv_type,true);
                holder.setText(R.id.tv_type,type.getClassifyName());

                holder.setOnClickListener(R.id.tv_type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap highlights that row, redraws the column and scrolls the goods list
                        // so the group with the same name sits at the top; the index found in
                        // typeStrList is used directly as a goods-list position, so both lists are
                        // expected to share their order.
                        typeIndex = postion;
                        typeCommonAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPositionWithOffset(getScrollPosition(type.getClassifyName()),0);
                    }
                });

                TextView textView = holder.getView(R.id.tv_type);
                // The highlighted row also sets the tv_type header: if the goods list's first
                // visible position matches, its own name is used, otherwise the name at
                // ScrollIndex, e.g. ScrollIndex 5 with typeIndex 3 shows category 5's name.
                if (typeIndex == postion){
                    if (ScrollIndex == typeIndex){
                        tv_type.setText(type.getClassifyName());
                    }else {
                        tv_type.setText(typeList.get(ScrollIndex).getClassifyName());
                    }
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.setBackgroundColor(R.id.tv_type,Color.parseColor("#ffffff"));
                    holder.setTextColor(R.id.tv_type,Color.parseColor("#333333"));
                }else {
                    // Unselected rows are styled explicitly because reused views may carry the
                    // bold, white style of a previously highlighted row.
                    textView.setTypeface(Typeface.DEFAULT);
                    holder.setBackgroundColor(R.id.tv_type,Color.parseColor("#F4F5F6"));
                    holder.setTextColor(R.id.tv_type,Color.parseColor("#999999"));
                }

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_type.setAdapter(typeCommonAdapter);
        // Nested scrolling is off so that the category column scrolls on its own.
        rv_type.setNestedScrollingEnabled(false);
    }

    /**
     * Returns the first index whose name equals typeName, so duplicate names resolve to the
     * earliest one, and returns -1 when the name is absent; the loop runs over typeList's size
     * while reading typeStrList, which works because both are rebuilt to the same length.
     */
    public int getScrollPosition(String typeName){
        if (typeStrList.contains(typeName)){
            for (int i = 0; i < typeList.size();i++){
                if (typeStrList.get(i).equals(typeName)){
                    return i;
                }
            }
        }
        return -1;
    }

    private void getTypeData() {
        //类型列表
        AppApi.getInstance().findGoodsClassifyList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only code "0" with non-empty data replaces the categories; an empty data field
                // keeps the previous typeList and typeStrList.
                if (GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        typeList.clear();
                        typeList.addAll(GsonUtil.jsonToArrayList(data, FoodType.class));
                        // The adapter is notified before typeStrList is rebuilt; the name list
                        // only matters for later taps.
                        typeCommonAdapter.notifyDataSetChanged();

                        typeStrList.clear();
                        for (int i = 0; i < typeList.size();i++){
                            typeStrList.add(typeList.get(i).getClassifyName());
                        }
                    }
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s,"msg"));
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

    /**
     * Public, and also called after every successful delete, delist or relist, so the list shows
     * the server's state after each change.
     */
    public void getFoodData() {
        AppApi.getInstance().findGoodsListForClassify(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {

                        String goodTypeDetail = GsonUtil.getFieldValue(data, "storeGoodsClassifyDetailVOList");//分类商品的列表
                        // The store's goods count decides whether the empty view or the goods list
                        // is visible.
                        goodsNumForStore = Integer.parseInt(GsonUtil.getFieldValue(data, "goodsNumForStore"));//店铺商品总数

                        if (goodsNumForStore > 0){
                            rl_nofood.setVisibility(View.GONE);
                            rv_food.setVisibility(View.VISIBLE);
                        }else {
                            rl_nofood.setVisibility(View.VISIBLE);
                            rv_food.setVisibility(View.GONE);
                        }

                        // foods is cleared even when the category detail list is empty, so the
                        // list then shows no groups.
                        foods.clear();
                        if (EmptyUtils.isNotEmpty(goodTypeDetail)) {
                            foods.addAll(GsonUtil.jsonToArrayList(goodTypeDetail, Food.class));
                        }
                        foodCommonAdapter.notifyDataSetChanged();
                    }
                }else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s,"msg"));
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView so that events stop reaching this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delete, delist and relist differ only in the operate value of the JSON body sent to
     * editStoreGoods, and each passes the caller's callback through unchanged.
     */
    private void deletaFood(String id, StringCallback callback) {
        //operate 2删除 3 下架 4上架
        String info = "{\"operate\": \"2\"," +
                "\"id\": \""+ id +"\"}";
        AppApi.getInstance().editStoreGoods(info,callback);
    }

    private void xiajiaFood(String id, StringCallback callback) {
        //operate 2删除 3 下架 4上架
        String info = "{\"operate\": \"3\"," +
                "\"id\": \""+ id +"\"}";
        AppApi.getInstance().editStoreGoods(info,callback);
    }

    private void shangjiaFood(String id, StringCallback callback) {
        //operate 2删除 3 下架 4上架
        String info = "{\"operate\": \"4\"," +
                "\"id\": \""+ id +"\"}";
        AppApi.getInstance().editStoreGoods(info,callback);
    }
}
