/*
 * Shows the latest cancellation request for one store order and lets the merchant accept or reject
 * it. initParms stores the order id, then doBusiness builds the goods list adapter and calls
 * getData, which fetches the request and fills the reason, times, status rows, fees and goods from
 * the response's data object. The accept and reject buttons each open a confirmation dialog
 * (tongyi or jujue) that sends the decision to the same endpoint. On code 0 the reply handler
 * broadcasts a refresh event and reruns getData, so the status rows replace the action row. Every
 * request is keyed by the shared orderId field.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.Food;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancleDetailActivity extends BaseActivity {
    ImageView iv_back;
    /**
     * The adapter and the list it draws from share this one list instance, so getData refills the
     * list in place instead of replacing the reference.
     */
    CommonAdapter<Food.goodsVOList> shopCarCommonAdapter;
    ArrayList<Food.goodsVOList> shopCarList = new ArrayList<>();
    RecyclerView rv_foods;
    /**
     * Rows toggled by status: rl_action holds the accept and reject buttons, rl_status and rl_time
     * show the outcome and handling time, and rl_buchong holds the extra instruction text.
     */
    RelativeLayout  rl_action,rl_time,rl_status,rl_buchong;
    TextView tv_bzFee,tv_money,tv_reason,tv_reason_a,tv_shenqingtime,tv_status,tv_chulitime,tv_tongyi,tv_jujue;
    /**
     * Order id from the launching bundle; it keeps its empty default when no bundle is passed, and
     * every request embeds it as the id field.
     */
    String orderId="";
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages arrive on the main thread through EventBus and are handed to the base
        // class popup, which is anchored to the back button.
        PopupNoticeWindowMana(socketMsg,iv_back);
    }
    @Override
    public int bindLayout() {
        return R.layout.ui_cancle_detail;
    }
    @Override
    public View bindView() {
        return null;
    }
    @Override
    public void initParms(Bundle parms) {
        // The bundle may be absent, in which case orderId stays empty.
        if (EmptyUtils.isNotEmpty(parms)){
            orderId=parms.getString("orderId");
        }
    }

    @Override
    public void initView() {
        iv_back=(ImageView) $(R.id.iv_back);
        rl_action=(RelativeLayout) $(R.id.rl_action);
        rl_time=(RelativeLayout) $(R.id.rl_time);
        rl_status=(RelativeLayout) $(R.id.rl_status);
        rv_foods=(RecyclerView) $(R.id.rv_foods);
        tv_bzFee=(TextView) $(R.id.tv_bzFee);
        tv_money=(TextView) $(R.id.tv_money);
        tv_reason=(TextView) $(R.id.tv_reason);
        tv_reason_a=(TextView) $(R.id.tv_reason_a);
        tv_shenqingtime=(TextView) $(R.id.tv_shenqingtime);
        tv_status=(TextView) $(R.id.tv_status);
        tv_chulitime=(TextView) $(R.id.tv_chulitime);
        tv_tongyi=(TextView) $(R.id.tv_tongyi);
        tv_jujue=(TextView) $(R.id.tv_jujue);
        rl_buchong=(RelativeLayout) $(R.id.rl_buchong);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tongyi sends the request only after the user confirms in its dialog; this
                // callback then handles the server reply.
                tongyi(orderId, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Code "0" means the decision was stored: other listeners are told to
                        // refresh the order detail, and getData reloads this screen so the action
                        // row is hidden.
                        if (GsonUtil.getFieldValue(s,"code").equals("0")){
                            EventBus.getDefault().post("refreshShopOrderDetail");
                            getData();
                        }else {
                             // A token-expiry code logs the user out instead of showing the server
                             // message.
                             if (com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                                 ExitLogin();
                             }else {
                                 // Any other failure shows the server msg in a one-button dialog
                                 // whose button only closes it; an empty msg shows nothing.
                                 if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"msg"))){
                                     new ToastDialogNoTitle(CancleDetailActivity.this, com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"msg"),
                                             "我知道了", new ToastDialogNoTitle.OkListener() {
                                         @Override
                                         public void onClick2(View view) {

                                         }
                                     }).show();
                                 }
                             }
                        }
                        // Closes the progress dialog that was opened when the request was
                        // confirmed, whichever reply branch ran.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failures show the generic no-network toast.
                        ToastUtil.showToastShort(KeyParams.NotWork);
                        dismissProgressDialog();
                    }
                });
            }
        });
        tv_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles the reply exactly as the accept handler does; only the request sent by
                // jujue differs, carrying ifAccept false.
                jujue(orderId, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (GsonUtil.getFieldValue(s,"code").equals("0")){
                            EventBus.getDefault().post("refreshShopOrderDetail");
                            getData();
                        }else {
                            if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                                ExitLogin();
                            }else {
                                if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                                    new ToastDialogNoTitle(CancleDetailActivity.this, GsonUtil.getFieldValue(s,"msg"),
                                            "我知道了", new ToastDialogNoTitle.OkListener() {
                                        @Override
                                        public void onClick2(View view) {

                                        }
                                    }).show();
                                }
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showToastShort(KeyParams.NotWork);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }



    @Override
    public void doBusiness(Context mContext) {
        // The adapter must exist before getData runs, because getData's success path calls
        // notifyDataSetChanged on it.
        initShopCar();
        getData();
    }

    /**
     * Loads the latest cancellation request for orderId and fills the screen; it runs at start and
     * again after each successful accept or reject.
     */
    public void getData(){
        showProgressDialog();
        // The body is a hand-built JSON object holding only the order id.
        AppApi.getInstance().getLastCancelApplyDetails("{\"id\": \""+orderId+"\"}",new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"code").equals("0")){
                    String data = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "data");
                    // An empty data field leaves every view unchanged.
                    if (EmptyUtils.isNotEmpty(data)){
                        tv_reason.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "reason"));
                                               // The instruction row is shown only when the request
                                               // carries instruction text; otherwise it is removed
                                               // from the layout.
                                               if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data,"instruction"))){
                            rl_buchong.setVisibility(View.VISIBLE);
                            tv_reason_a.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "instruction"));
                       }else {
                                                   rl_buchong.setVisibility(View.GONE);
                                               }
                        tv_shenqingtime.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "applyTime"));
                        // Status decides which rows are visible: 0 shows only the action buttons,
                        // while 1 to 3 hide them and show the outcome text with disposeTime. Any
                        // other value leaves visibility as it was.
                        String status=com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "status");
                        if (status.equals("0")){//待处理
                            rl_status.setVisibility(View.GONE);
                            rl_time.setVisibility(View.GONE);
                            rl_action.setVisibility(View.VISIBLE);
                        }
                        if (status.equals("1")){//已同意
                            rl_status.setVisibility(View.VISIBLE);
                            rl_time.setVisibility(View.VISIBLE);
                            tv_status.setText("商家已同意");
                            tv_chulitime.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "disposeTime"));
                            rl_action.setVisibility(View.GONE);
                        }
                        if (status.equals("2")){//已拒绝
                            rl_status.setVisibility(View.VISIBLE);
                            rl_time.setVisibility(View.VISIBLE);
                            rl_action.setVisibility(View.GONE);
                            tv_status.setText("商家已拒绝");
                            tv_chulitime.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "disposeTime"));
                        }
                        if (status.equals("3")){//申请失败
                            rl_status.setVisibility(View.VISIBLE);
                            rl_time.setVisibility(View.VISIBLE);
                            rl_action.setVisibility(View.GONE);
                            tv_status.setText("申请失败");
                            tv_chulitime.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "disposeTime"));
                        }
                        // Package fee and total are formatted by DisplayUtil.NumFormat and
                        // prefixed with the yuan sign.
                        tv_bzFee.setText("￥"+ DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "packageCharge")));
                        tv_money.setText("￥"+DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "totalPrice")));

                        String goodsItemList = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "goodsItemList");
                        // The goods list is replaced only when goodsItemList is present, so a
                        // missing field keeps the goods already shown.
                        if (EmptyUtils.isNotEmpty(goodsItemList)){
                            shopCarList.clear();
                            shopCarList.addAll(com.tencent.qcloud.tim.uikit.utils.GsonUtil.jsonToArrayList(goodsItemList, Food.goodsVOList.class));
                            shopCarCommonAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // On failure the same token-expiry and msg rules apply as in the reply
                    // handlers, but the message appears as a short toast.
                    if (com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                        ExitLogin();
                    }else {
                        if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"msg"))){
                            ToastUtil.showToastShort(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s,"msg"));
                        }
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also routes through this method, so every launch from this screen
        // must pass the double-click check on its intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }


    /**
     * Sets up a vertical list of the ordered goods bound to shopCarList; each row shows line
     * totals rather than unit prices.
     */
    private void initShopCar(){
        rv_foods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        shopCarCommonAdapter=new CommonAdapter<Food.goodsVOList>(this,R.layout.ui_confirm_food_listitem, shopCarList) {
            @Override
            protected void convert(ViewHolder holder, Food.goodsVOList item, int position) {

                // The line total is unit price times count in BigDecimal, which avoids binary
                // rounding. For example, if NumFormat gives "12.50" and the count is 2, the row
                // shows ￥25.00, because the scale of 2 is kept.
                BigDecimal a=new BigDecimal(DisplayUtil.NumFormat(item.getPresentPrice()));
                BigDecimal b=new BigDecimal(item.getGoodsCount());
                holder.setText(R.id.tv_price,"￥"+a.multiply(b));
                final TextView textView = (TextView)holder.getView(R.id.tv_priceold);
                // The old-price view is always struck through. It is shown only when oldPrice is
                // present and parses to a non-zero number, and it is also multiplied by the count.
                textView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
                if (EmptyUtils.isNotEmpty(item.getOldPrice())&&Double.parseDouble(item.getOldPrice())!=0){
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("￥"+(new BigDecimal(DisplayUtil.NumFormat(item.getOldPrice())).multiply(b)));

                }else {
                    textView.setVisibility(View.GONE);
                }



                holder.setText(R.id.tv_name,item.getGoodsName());
                // The count text reuses the BigDecimal, so a count of 2 prints as x2.
                holder.setText(R.id.tv_num,"x"+b);
                // The goods image is fetched from the server's getImage endpoint by its fileId,
                // with a width parameter of 150.
                Glide.with(CancleDetailActivity.this).load(AppApi.url+"/common/getImage?fileId="+item.getGoodsLogo()+"&width=150").into((ImageView) holder.getView(R.id.iv_food));

            }
            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the row's view sizes with the auto-layout helper before the base class
                // finishes setting up the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
            @Override
            public long getItemId(int position) {
                // Item id is simply the row position.
                return position;
            }
        };
        rv_foods.setAdapter(shopCarCommonAdapter);
        // Nested scrolling is disabled so the list moves with its scrolling parent instead of
        // scrolling on its own.
        rv_foods.setNestedScrollingEnabled(false);

    }


    /**
     * 同意退单
     */
    public void tongyi(String orderSn,StringCallback callback){
        // The left button only closes the dialog. Only the right button shows progress and posts
        // the request with ifAccept true, putting orderSn in the id field.
        new ToastDialogNoInfo(this, "确定同意用户的取消订单申请吗？",
                "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {
            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                showProgressDialog();
                AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \""+orderSn+"\",\"ifAccept\": true}",callback);
            }
        }).show();
    }
    /**
     * 拒绝退单
     */
    public void jujue(String orderSn,StringCallback callback){
        // Same flow as tongyi with ifAccept false; both use the same endpoint, so this flag alone
        // tells a rejection from an acceptance.
        new ToastDialogNoInfo(this, "确定拒绝用户的取消订单申请吗？",
                "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {
            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                showProgressDialog();
                AppApi.getInstance().acceptStoreOrderCancelApply("{\"id\": \""+orderSn+"\",\"ifAccept\": false}",callback);
            }
        }).show();
    }

}
