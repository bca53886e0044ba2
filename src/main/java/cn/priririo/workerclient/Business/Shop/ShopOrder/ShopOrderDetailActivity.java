/*
 * Shows one store order on the merchant side and runs the merchant's actions on it. doBusiness
 * builds the goods list and calls getData, which posts the order id and hands the returned data
 * JSON to initUI. initUI reads status, cancelType, cancelApplyStatus and deliveryType from that
 * JSON and shows or hides whole sections. For status "1" it starts a one-second countdown, and for
 * statuses "3" and "4" it starts a ten-second rider-location poll on the map. On a "0" code,
 * accepting the order or answering a cancel application reloads through getData, as do two
 * EventBus strings. onDestroy stops both timers and broadcasts the last known status.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.updateShop;
import cn.priririo.workerclient.Business.Rider.RiderInfoActivity;
import cn.priririo.workerclient.Business.Shop.Bean.Food;
import cn.priririo.workerclient.Business.Shop.Pop.PopCallPhone;
import cn.priririo.workerclient.DIANDIAN.Contact.DScanActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopPriceRule;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopOrderDetailActivity extends BaseActivity {

    /**
     * Passes each socket message to PopupNoticeWindowMana, anchored on the back arrow. It runs on
     * the main thread, so the popup can touch views directly.
     */
    @Override
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, iv_back);
    }

    /**
     * Only these two strings reload the order; any other string is ignored. Both checks run, but
     * one string can match at most one of them, so each event causes at most one getData.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        if (str.equals("canfuseSuccess")) {
            getData();
        }
        if (str.equals("refreshShopOrderDetail")) {
            getData();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ui_shoporderdetail;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, orderId keeps its default "" and every request built from it sends an
        // empty id.
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    /**
     * Binds every view that the listeners, initUI and the map code use; mMapView is bound twice,
     * and both bindings point at the same id.
     */
    @Override
    public void initView() {
        tv_cancle_status = (TextView) $(R.id.tv_cancle_status);
        tv_ruzhang = (TextView) $(R.id.tv_ruzhang);
        rl_ruzhang = (RelativeLayout) $(R.id.rl_ruzhang);
        tv_ridertip = (TextView) $(R.id.tv_ridertip);
        iv_more = (ImageView) $(R.id.iv_more);
        rl_cancle_info = (RelativeLayout) $(R.id.rl_cancle_info);
        rl_jiaoyantime = (RelativeLayout) $(R.id.rl_jiaoyantime);
        tv_jiaoyantime = (TextView) $(R.id.tv_jiaoyantime);
        iv_back = (ImageView) $(R.id.iv_back);
        iv_back_top = (ImageView) $(R.id.iv_back_top);
        rv_foods = (RecyclerView) $(R.id.rv_foods);
        ll_bg = (RelativeLayout) $(R.id.ll_bg);
        rl_kefu = (RelativeLayout) $(R.id.rl_kefu);
        mMapView = (MapView) $(R.id.map);
        rl_topaction = (RelativeLayout) $(R.id.rl_topaction);
        scrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        tv_bzFee = (TextView) $(R.id.tv_bzFee);
        tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_select_comment = (TextView) findViewById(R.id.tv_select_comment);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_shenqingzhong = (TextView) findViewById(R.id.tv_shenqingzhong);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        tv_sendaddress = (TextView) findViewById(R.id.tv_sendaddress);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_arrivaltime = (TextView) findViewById(R.id.tv_arrivaltime);
        rl_cancle_apply = (RelativeLayout) findViewById(R.id.rl_cancle_apply);
        ll_arrivalinfo = (LinearLayout) findViewById(R.id.ll_arrivalinfo);
        ll_sendinfo = (LinearLayout) findViewById(R.id.ll_sendinfo);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        tv_jujuesq = (TextView) findViewById(R.id.tv_jujuesq);
        tv_tongyi = (TextView) findViewById(R.id.tv_tongyi);

        rl_jiedan = (RelativeLayout) findViewById(R.id.rl_jiedan);
        rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
        rl_jiaoyan = (RelativeLayout) findViewById(R.id.rl_jiaoyan);
        tv_jiedan = (TextView) findViewById(R.id.tv_jiedan);
        tv_jujue = (TextView) findViewById(R.id.tv_jujue);
        mMapView = (MapView) $(R.id.map);

        rl_qishou = (RelativeLayout) findViewById(R.id.rl_qishou);
        tv_callshop1 = (TextView) findViewById(R.id.tv_callshop1);
        tv_qishou = (TextView) findViewById(R.id.tv_qishou);
        rl_callshoponly = (RelativeLayout) findViewById(R.id.rl_callshoponly);
        rl_callshoprider = (RelativeLayout) findViewById(R.id.rl_callshoprider);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_callrideronly = (RelativeLayout) findViewById(R.id.rl_callrideronly);
        rl_callshop = (RelativeLayout) $(R.id.rl_callshop);
        rl_callrider = (RelativeLayout) $(R.id.rl_callrider);
        tv_jiaoyan = (TextView) findViewById(R.id.tv_jiaoyan);
        tv_comment = (TextView) $(R.id.tv_comment);


    }

    /**
     * Expands the app bar so the rider map header shows and lets the scroll view drive it; only
     * the status "3" and "4" branches of initUI call this.
     */
    public void canSroll() {
        appBarLayout.setExpanded(true);
        scrollView.setNestedScrollingEnabled(true);
    }

    /**
     * Collapses the app bar and stops the scroll view from reopening it, so the map header stays
     * hidden; initUI calls this for every other status and for every delivery type other than "0".
     */
    public void cantSroll() {
        appBarLayout.setExpanded(false);
        scrollView.setNestedScrollingEnabled(false);
    }


    @Override
    public void setListener() {
        // Dials the rider directly with ACTION_CALL once both phone permissions are granted.
        // phoneNumber is filled from riderWorkerInfo in initUI and stays "" until a rider appears.
        // A masked number containing "*" shows a toast that the rider has deregistered instead of
        // dialling.
        rl_callrideronly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(ShopOrderDetailActivity.this);
                rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                    if (granted) {
                        if (phoneNumber.contains("*")) {
                            showToast("骑手已注销");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }

                    }
                });

            }
        });
        // Opens the read-only evaluation screen for this order; initUI shows this label only for
        // status "5" after an evaluation exists.
        tv_select_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, MyEvaluteActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }
        });
        // Fetches the service phone number through callKefu and shows it in a dialog.
        rl_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    callKefu();
                }
            }
        });
        // Opens the evaluation form; initUI shows it only for status "5" while isWorkerEvaluate is
        // "false".
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, MyOrderEvaluteActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }
        });
        // Both shop-call rows open PopCallPhone with two empty strings and the order id, anchored
        // on the tapped row, and only after both phone permissions are granted.
        rl_callshoponly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(ShopOrderDetailActivity.this);
                    rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                        if (granted) {
                            PopCallPhone popCallPhone = new PopCallPhone(ShopOrderDetailActivity.this, "", "", orderId);
                            popCallPhone.show(rl_callshoponly);
                        }
                    });
                }
            }
        });
        // Uses the same masked-number check and direct dial as rl_callrideronly, with an
        // isClickFast gate added in front.
        rl_callrider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(ShopOrderDetailActivity.this);
                    rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                        if (granted) {

                            if (phoneNumber.contains("*")) {
                                showToast("骑手已注销");
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }

                        }
                    });
                }
            }
        });
        rl_callshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(ShopOrderDetailActivity.this);
                    rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                        if (granted) {
                            PopCallPhone popCallPhone = new PopCallPhone(ShopOrderDetailActivity.this, "", "", orderId);
                            popCallPhone.show(rl_callshop);
                        }
                    });

                }
            }
        });

        // Passes the rider id taken from riderWorkerInfo and the fixed value "OrderDetail";
        // wokerId stays "" if no rider info has loaded yet.
        rl_qishou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, RiderInfoActivity.class);
                    intent.putExtra("workerId", wokerId);
                    intent.putExtra("value", "OrderDetail");
                    startActivity(intent);
                }
            }
        });
        // The cancel-status label and the "applying" label (tv_shenqingzhong below) both open
        // CancleDetailActivity for the same order.
        tv_cancle_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, CancleDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }
        });
        // DScanActivity opens with the order id only after camera permission is granted; a denial
        // does nothing and shows no message.
        tv_jiaoyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(ShopOrderDetailActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(ShopOrderDetailActivity.this, DScanActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        }
                    });

                }
            }
        });

        // Fades the collapsed header in and the top actions out as the app bar scrolls. Example:
        // an offset of -150 with a total scroll range of 300 gives alpha 0.5, a background alpha
        // of round(127.5) = 128, and 0.5 for rl_topaction.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) > 0) {
                    //目标布局滑动距离与总布局之比为alpha值
                    float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                    //使背景色逐渐显示，同时text逐渐隐藏
                    appBarLayout.setAlpha(alpha);
                    ll_bg.setAlpha(alpha);
                    // mutate() confines the alpha change to this view's own background drawable,
                    // so other views that share the same drawable resource keep their look.
                    scrollView.getBackground().mutate().setAlpha((int) Math.round(255 * alpha));
                    rl_topaction.setAlpha(1 - alpha);
                    tv_tip.setAlpha(alpha);
                } else {
                    // At offset 0 (fully expanded) the values reset directly: top actions fully
                    // opaque, and header, tip and background fully transparent.
                    rl_topaction.setAlpha(1);
                    ll_bg.setAlpha(0);
                    tv_tip.setAlpha(0);
                    appBarLayout.setAlpha(0);
                    scrollView.getBackground().mutate().setAlpha(0);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text opens pop_shop_rate for this order, anchored on the
                // status text.
                pop_shop_rate popShopRate = new pop_shop_rate(ShopOrderDetailActivity.this, orderId);
                popShopRate.show(tv_status);
            }
        });
        tv_jujuesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jujue shows a confirmation first, and this callback runs only after the user
                // confirms and the request is sent. Code "0" reloads the order, token expiry logs
                // out, and any other non-empty msg shows a dialog whose button does nothing. The
                // progress dialog that jujue opened is dismissed on every outcome, including
                // network errors.
                jujue(orderId, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                            getData();
                        } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                            ExitLogin();
                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            ToastDialogNoTitle toastDialogNoTitle = new ToastDialogNoTitle(ShopOrderDetailActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                @Override
                                public void onClick2(View view) {

                                }
                            });
                            toastDialogNoTitle.show();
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
        tv_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the handler above, but through tongyi, which sends ifAccept true; the
                // response handling is the same line for line.
                tongyi(orderId, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                            getData();
                        } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                            ExitLogin();
                        } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            ToastDialogNoTitle toastDialogNoTitle = new ToastDialogNoTitle(ShopOrderDetailActivity.this, GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                @Override
                                public void onClick2(View view) {

                                }
                            });
                            toastDialogNoTitle.show();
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
        tv_jiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jiedan accepts the order right away, with no confirmation dialog.
                if (isClickFast()) {
                    jiedan();
                }
            }
        });
        tv_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // Opens pop_cancleOrder for this order, anchored on the back arrow and not on
                    // the tapped button.
                    pop_cancleOrder popCancleOrder = new pop_cancleOrder(ShopOrderDetailActivity.this, orderId);
                    popCancleOrder.show(iv_back);
                }
            }
        });


        tv_shenqingzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, CancleDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }
        });

        tv_ruzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is disabled only while the popup is built and shown, then enabled
                // again at once; PopPriceRule gets the fixed argument "2".
                tv_ruzhang.setEnabled(false);
                PopPriceRule popPriceRule = new PopPriceRule("2", ShopOrderDetailActivity.this);
                popPriceRule.show(tv_ruzhang);
                tv_ruzhang.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // initShopCar creates the adapter and the list binding that initUI later refreshes, so it
        // runs before the first getData.
        initShopCar();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mMapView must already be non-null here; it starts as null and only initView assigns it,
        // so the map receives the saved state only if the views were bound first.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing both callbacks stops the one-second countdown and the ten-second location poll,
        // so neither fires on a destroyed activity. An updateShop event carrying the last status
        // is posted only if a detail response ever set status.
        super.onDestroy();
        mMapView.onDestroy();
        riderHandler.removeCallbacks(riderAction);
        mHandler.removeCallbacks(msgAction);
        if (EmptyUtils.isNotEmpty(status)) {
            updateShop updateShop = new updateShop();
            if (EmptyUtils.isNotEmpty(status)) {
                updateShop.setStatu(status);
            }
            EventBus.getDefault().post(updateShop);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView needs each activity lifecycle call passed on to it; these four
        // overrides do that for resume, pause and saved state.
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity goes through this method, so every launch from this screen passes
        // CheckDoubleUtil first, and a rejected intent is dropped without any message.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Formats a count of seconds as mm:ss. Example: 125 gives min 2 ("02") and seconds 5 (":05"),
     * so "02:05"; 0 gives "00:00"; 600 gives "10:00". Minutes are not capped, so 6000 gives
     * "100:00".
     */
    public String initTime(long time) {
        long min = time / 60;
        String minstr;
        if (min > 0) {
            if (min < 10) minstr = "0" + min;
            else minstr = min + "";
        } else {
            minstr = "00";
        }
        long seconds = time % 60;
        // The seconds are negative only when time is negative; then the ":ss" part is skipped, and
        // -3 returns just "00".
        if (seconds >= 0) {
            if (seconds < 10)
                minstr += ":0" + seconds;
            else
                minstr += ":" + seconds;
        }
        return minstr;
    }


    /**
     * Rebuilds the whole screen from the data JSON string. The blocks run in a fixed order and
     * later ones overwrite earlier ones: the deliveryType block at the end can replace the status
     * text and the app bar state set by the status branches. The cancel blocks can also re-show or
     * hide call rows chosen by the rider block.
     */
    public void initUI() {
        // Stops any running countdown chain and resets interval before status is read again, so
        // repeated reloads never leave two one-second chains posting at once.
        mHandler.removeCallbacks(msgAction);
        interval = 0;
        status = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "status");
        workerRiderId = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "workerRiderId");
        orderNo = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "orderNo");
        // Any exception in this block, such as an unparsable or missing time or predictDuration,
        // ends it silently. The countdown and the send-time label are then skipped, but the rest
        // of initUI still runs.
        try {
            String items = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "goodsItemList");
            if (EmptyUtils.isNotEmpty(items)) {
                shopCarList.clear();
                // The adapter was built over this same list instance, so clearing it, refilling it
                // and notifying is enough. An empty goodsItemList leaves the rows from the
                // previous load in place.
                shopCarList.addAll(com.tencent.qcloud.tim.uikit.utils.GsonUtil.jsonToArrayList(items, Food.goodsVOList.class));
                shopCarCommonAdapter.notifyDataSetChanged();
            }
            String pay = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "placeTime");
            String pay2 = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "payTime");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("HH:mm");

            Date date = new Date();
            Date date_ = simpleDateFormat.parse(pay);
            Date date_2 = simpleDateFormat.parse(pay2);
            if (status.equals("1")) {
                // The countdown is measured from payTime plus five minutes, in whole seconds.
                // Example: payTime 12:00:00 and now 12:03:20 give (300000 - 200000) / 1000 = 100
                // s, so the label starts near "01:40". When the deadline has passed, interval is
                // zero or less and no ticks start.
                interval = (date_2.getTime() + (5 * 60 * 1000) - date.getTime()) / 1000;
                if (interval > 0)
                    mHandler.post(msgAction);
            }

            // The send time is placeTime plus predictDuration minutes, shown as HH:mm. Example:
            // placed at 11:50 with predictDuration 40 sets MINUTE to 90, and the lenient Calendar
            // rolls this over to 12:30.
            int preminute = Integer.parseInt(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "predictDuration"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date_);
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + preminute);
            date_ = calendar.getTime();
            tv_sendtime.setText(simpleDateFormat_.format(date_));
        } catch (Exception e) {
        }


        String daoshou = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "deliveryType");
        String cancletype = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "cancelType");
        // Status "1" shows only the rl_jiedan row and leaves the countdown text to mHandler; no
        // branch here sets tv_status for "1".
        if (status.equals("1")) {
            rl_jiedan.setVisibility(View.VISIBLE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);
            cantSroll();
        }

        if (status.equals("2")) {
            tv_status.setText("商家已接单");
            rl_jiedan.setVisibility(View.GONE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);
            cantSroll();
        }
        // A non-empty riderWorkerInfo switches the call rows to the rider layout and stores the
        // rider id and phone number that the rider call and RiderInfoActivity handlers read.
        String wokerinfo = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "riderWorkerInfo");
        if (EmptyUtils.isNotEmpty(wokerinfo)) {

            rl_qishou.setVisibility(View.VISIBLE);
            rl_callshoponly.setVisibility(View.GONE);
            wokerId = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(wokerinfo, "id");
            phoneNumber = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(wokerinfo, "phoneNumber");
            tv_qishou.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(wokerinfo, "userName"));
            // For a finished order only the rider call row remains; otherwise the combined
            // shop-and-rider row is shown.
            if (status.equals("5")) {
                rl_callshoprider.setVisibility(View.GONE);
                rl_callrideronly.setVisibility(View.VISIBLE);
            } else {
                rl_callshoprider.setVisibility(View.VISIBLE);
                rl_callrideronly.setVisibility(View.GONE);
            }
        } else {
            rl_callshoponly.setVisibility(View.VISIBLE);
            rl_callshoprider.setVisibility(View.GONE);
            rl_qishou.setVisibility(View.GONE);

            rl_callrideronly.setVisibility(View.GONE);

        }
        // Statuses "3" and "4" start the location poll; getWorkerLocation then reschedules itself
        // every ten seconds after each successful response.
        if (status.equals("3")) {
            tv_status.setText("骑手已接单");
            rl_jiedan.setVisibility(View.GONE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);
            getWorkerLocation();
            canSroll();
        }
        if (status.equals("4")) {
            tv_status.setText("骑手配送中");
            rl_jiedan.setVisibility(View.GONE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);

            getWorkerLocation();
            canSroll();
        }
        // isWorkerEvaluate is compared only with the string "false"; any other value, including an
        // empty one, counts as already evaluated.
        String iscomment = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "isWorkerEvaluate");
        if (status.equals("5")) {
            tv_status.setText("订单已完成");
            rl_jiedan.setVisibility(View.GONE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.VISIBLE);
            cantSroll();
            // The finished-order amount row shows actualPrice; every other status hides it.
            rl_ruzhang.setVisibility(View.VISIBLE);
            rl_callshoponly.setVisibility(View.GONE);
            if (iscomment.equals("false")) {
                tv_comment.setVisibility(View.VISIBLE);
                tv_select_comment.setVisibility(View.GONE);

            } else {
                tv_comment.setVisibility(View.GONE);
                tv_select_comment.setVisibility(View.VISIBLE);
            }
            tv_ruzhang.setText("￥" + DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "actualPrice")));
        } else {

            rl_ruzhang.setVisibility(View.GONE);
        }
        // Status "6" is handled as cancelled here, in addition to the five statuses listed on the
        // status field.
        if (status.equals("6")) {
            cantSroll();
            rl_jiedan.setVisibility(View.GONE);
            rl_cancle.setVisibility(View.GONE);
            rl_jiaoyan.setVisibility(View.GONE);
            rl_comment.setVisibility(View.GONE);
            rl_callshoponly.setVisibility(View.GONE);
            tv_status.setText("订单已取消");
        }
        // cancelApplyStatus "0" shows the pending application row with its two answer buttons and
        // hides the cancel info row. Any other value hides the application row.
        String cancleapplystatus = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "cancelApplyStatus");
        if (cancleapplystatus.equals("0")) {
            rl_cancle_apply.setVisibility(View.VISIBLE);
            rl_cancle_info.setVisibility(View.GONE);
        } else {
            rl_cancle_apply.setVisibility(View.GONE);
        }
        if (cancletype.equals("0")) {
            rl_cancle_info.setVisibility(View.GONE);
        }
        // cancelType "5" shows the cancel-application details. Its tip text depends on
        // cancelApplyStatus: "1" agreed, "2" refused, "3" failed.
        if (cancletype.equals("5")) {
            tv_cancle_status.setText("申请取消详情");
            iv_more.setVisibility(View.VISIBLE);
            rl_cancle_info.setVisibility(View.VISIBLE);
            if (cancleapplystatus.equals("0")) {
                rl_cancle_info.setVisibility(View.GONE);
            }
            // After the merchant has agreed, only the rider call row stays when a rider exists;
            // without a rider, every call row is hidden.
            if (cancleapplystatus.equals("1")) {
                tv_tip.setText("您同意了取消订单申请");

                if (EmptyUtils.isNotEmpty(wokerinfo)) {
                    rl_callshoprider.setVisibility(View.GONE);
                    rl_callrideronly.setVisibility(View.VISIBLE);
                } else {
                    rl_callshoponly.setVisibility(View.GONE);
                    rl_callshoprider.setVisibility(View.GONE);
                    rl_callrideronly.setVisibility(View.GONE);
                }
            }
            if (cancleapplystatus.equals("2")) {
                tv_tip.setText("您拒绝了取消订单申请");
            }
            // A failed cancellation on a finished order gets its own label, and the reason depends
            // on deliveryType: "0" means the order completed, any other value means verification
            // completed.
            if (cancleapplystatus.equals("3")) {
                tv_tip.setText("订单取消失败，原因为：骑手已经开始配送了");
                if (status.equals("5")) {
                    rl_cancle_apply.setVisibility(View.GONE);
                    rl_cancle_info.setVisibility(View.VISIBLE);
                    tv_cancle_status.setText("取消失败");
                    iv_more.setVisibility(View.VISIBLE);
                    if (daoshou.equals("0")) {
                        tv_tip.setText("订单取消失败，原因为：订单已完成");
                    } else {
                        tv_tip.setText("订单取消失败，原因为：订单已校验完成");
                    }
                }
            }
        }


        // cancelType "1" to "4" each show a fixed tip, clear the cancel-status label and hide the
        // arrow. Type "4" appends rejectReason from the same JSON.
        if (cancletype.equals("1")) {
            tv_tip.setText("用户取消了订单");
            tv_cancle_status.setText("");
            iv_more.setVisibility(View.GONE);
            rl_cancle_info.setVisibility(View.VISIBLE);
        }
        if (cancletype.equals("2")) {
            tv_tip.setText("用户取消了订单");
            tv_cancle_status.setText("");
            iv_more.setVisibility(View.GONE);
            rl_cancle_info.setVisibility(View.VISIBLE);
        }
        if (cancletype.equals("3")) {
            tv_tip.setText("商家超时未接单，订单已取消");
            tv_cancle_status.setText("");
            iv_more.setVisibility(View.GONE);
            rl_cancle_info.setVisibility(View.VISIBLE);
        }

        if (cancletype.equals("4")) {
            tv_tip.setText("您拒绝了该笔订单，原因为：" + com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "rejectReason"));
            tv_cancle_status.setText("");
            iv_more.setVisibility(View.GONE);
            rl_cancle_info.setVisibility(View.VISIBLE);
        }
        // The rider tip label is shown only when riderTips is non-empty.
        String ridertip = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "riderTips");
        if (EmptyUtils.isNotEmpty(ridertip)) {
            tv_ridertip.setVisibility(View.VISIBLE);
            tv_ridertip.setText(ridertip);
        } else {
            tv_ridertip.setVisibility(View.GONE);
        }
        tv_totalprice.setText(DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "totalPrice")));
        tv_bzFee.setText("￥" + DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "packageCharge")));
        // reducePrice must parse as a number. A value of "0.00" equals zero and hides the discount
        // label; "3.5" shows it, passed through NumFormat.
        double youhui = Double.parseDouble(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "reducePrice"));
        if (youhui == 0) {
            tv_youhui.setVisibility(View.GONE);
        } else {
            tv_youhui.setVisibility(View.VISIBLE);
            tv_youhui.setText("优惠￥" + DisplayUtil.NumFormat(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "reducePrice")));
        }


        // The address is contactAddress followed directly by contactHouse, with no separator
        // between them.
        tv_sendaddress.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "contactAddress") + com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "contactHouse"));
        tv_orderno.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "orderNo"));
        tv_ordertime.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "placeTime"));
        if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "remark"))) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_note.setText(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "remark"));
        } else {
            rl_remark.setVisibility(View.GONE);
        }
        // Strips the last three characters and then the first five, so a value shaped yyyy-MM-dd
        // HH:mm:ss is shown as MM-dd HH:mm. Values of five characters or fewer leave the label
        // unchanged.
        String atime = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "arrivalTime");
        if (EmptyUtils.isNotEmpty(atime)) {
            if (atime.length() > 5) {
                String time = atime.substring(0, atime.length() - 3);
                tv_arrivaltime.setText(time.substring(5, time.length()));
            }

        }

        // deliveryType "0" uses the delivery layout. Any other type uses the pickup layout: status
        // "2" becomes the verify state with rl_jiaoyan shown, and cantSroll runs even after a
        // status "3" or "4" branch called canSroll.
        if (daoshou.equals("0")) {

            ll_sendinfo.setVisibility(View.VISIBLE);
            ll_arrivalinfo.setVisibility(View.GONE);
            rl_jiaoyantime.setVisibility(View.GONE);
        } else {
            if (status.equals("2")) {

                tv_status.setText("待校验");
                rl_jiedan.setVisibility(View.GONE);
                rl_cancle.setVisibility(View.GONE);
                rl_jiaoyan.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);
            }
            ll_sendinfo.setVisibility(View.GONE);
            ll_arrivalinfo.setVisibility(View.VISIBLE);
            cantSroll();
            // Only a finished pickup order shows completeTime, trimmed the same way as
            // arrivalTime.
            if (status.equals("5")) {
                rl_jiaoyantime.setVisibility(View.VISIBLE);
                String jiaoyantime = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "completeTime");
                if (EmptyUtils.isNotEmpty(jiaoyantime)) {
                    if (jiaoyantime.length() > 5) {
                        String time = jiaoyantime.substring(0, jiaoyantime.length() - 3);
                        tv_jiaoyantime.setText(time.substring(5, time.length()));
                    }

                }
            } else {
                rl_jiaoyantime.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Each message starts a new location request; riderAction posts one, ten seconds after each
     * successful response.
     */
    private Handler riderHandler = new Handler() {
        public void handleMessage(Message msg) {
            getWorkerLocation();
        }

        ;
    };
    private Runnable riderAction = new Runnable() {
        @Override
        public void run() {
            riderHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Each message is one second of the countdown. When interval reaches zero or less, the next
     * tick is cancelled and the order reloads, so the server's new status replaces the countdown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            interval = interval - 1;
            if (interval <= 0) {
                mHandler.removeCallbacks(msgAction);
                getData();
            }
            // getData only queues a request, so status is still the old value here; on the last
            // tick the label reads "00:00" until the reload arrives.
            if (status.equals("1")) tv_status.setText("待接单，剩余" + initTime(interval));
        }

        ;
    };
    /**
     * Each run sends one tick and schedules the next one a second later. Because the next run is
     * already posted before handleMessage sees interval reach zero, the removeCallbacks there
     * cancels that pending run and ends the chain.
     */
    private Runnable msgAction = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            mHandler.postDelayed(msgAction, 1000);
        }
    };

    /**
     * Fetches the rider's current coordinates for wokerId and redraws the single rider marker. The
     * next poll is scheduled only on a "0" code, so an error response or a network failure stops
     * the polling until initUI calls this again.
     */
    private void getWorkerLocation() {
        String Msg = "{\"workerId\": \"" + wokerId + "\"}";
        AppApi.getInstance().getWorkerPoint(Msg, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "data");
                    // The map object and its custom style are set up once, on the first successful
                    // response; the style files are copied from assets, and a failure there is
                    // only logged, leaving the default style.
                    if (aMap == null) {
                        aMap = mMapView.getMap();
                        aMap.getUiSettings().setZoomGesturesEnabled(true);
                        try {
                            aMap.setCustomMapStyle(new CustomMapStyleOptions()
                                    .setEnable(true)
                                    .setStyleDataPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style" + ".data"))
                                    .setStyleExtraPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style_extra" + ".data")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The marker icon is a view inflated for each poll; its label copies the
                    // status text only for statuses "3" and "4".
                    View view = LayoutInflater.from(ShopOrderDetailActivity.this).inflate(R.layout.d_ui_shopdetail_map, mMapView, false);
                    TextView tv_mapstats = (TextView) view.findViewById(R.id.tv_mapstats);
                    if (status.equals("3")) {
                        tv_mapstats.setText(tv_status.getText().toString());
                    }
                    if (status.equals("4")) {
                        tv_mapstats.setText(tv_status.getText().toString());
                    }

                    // latitude and longitude must parse as doubles; otherwise the exception
                    // escapes this callback before the marker is drawn or the next poll is
                    // scheduled.
                    LatLng mapycenter = new LatLng(Double.parseDouble(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "latitude")), Double.parseDouble(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(data, "longitude")));
                    //构建Marker图标
                    MarkerOptions markerOption2 = new MarkerOptions()
                            .position(mapycenter)
                            .icon(BitmapDescriptorFactory.fromView(view));
                    // Clearing first keeps exactly one rider marker; the camera then centres on it
                    // at zoom 14.
                    aMap.clear();
                    aMap.addMarker(markerOption2);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapycenter, 14));


                    // Removing before posting keeps at most one pending poll, even when initUI
                    // calls this again while a poll is waiting.
                    riderHandler.removeCallbacks(riderAction);
                    riderHandler.postDelayed(riderAction, 10000);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * The request body is built by string concatenation with the raw orderId. A "0" code stores
     * the data object in the data field and rebuilds the UI only when it is non-empty. The
     * progress dialog closes on every outcome.
     */
    public void getData() {
        showProgressDialog();
        String Msg = "{\"id\": \"" + orderId + "\"}";
        AppApi.getInstance().storeOrderDetails(Msg, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    data = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        initUI();
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"));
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


    /**
     * Sets up the goods list inside the scrolling page. Nested scrolling is off so the outer
     * scroll view handles all scrolling.
     */
    private void initShopCar() {
        rv_foods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_foods.setNestedScrollingEnabled(false);
        shopCarCommonAdapter = new CommonAdapter<Food.goodsVOList>(ShopOrderDetailActivity.this, R.layout.ui_confirm_food_listitem, shopCarList) {
            @Override
            protected void convert(ViewHolder holder, Food.goodsVOList food, int position) {
                // Each line shows unit price times quantity as a BigDecimal product. Example: if
                // NumFormat yields "12.50" and goodsCount is "2", the product has scale 2 + 0 and
                // is shown as "￥25.00".
                BigDecimal one = new BigDecimal(DisplayUtil.NumFormat(food.getPresentPrice()));
                BigDecimal two = new BigDecimal(food.getGoodsCount());
                holder.setText(R.id.tv_price, "￥" + one.multiply(two));
                TextView tv_priceold = holder.getView(R.id.tv_priceold);
                tv_priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The struck-through old price appears only when oldPrice is non-empty and not
                // zero, scaled by the same quantity; otherwise it is hidden, so recycled rows
                // don't keep a stale value.
                if (EmptyUtils.isNotEmpty(food.getOldPrice()) && !(Double.parseDouble(food.getOldPrice()) == 0)) {
                    tv_priceold.setVisibility(View.VISIBLE);
                    BigDecimal one_ = new BigDecimal(DisplayUtil.NumFormat(food.getOldPrice()));
                    tv_priceold.setText("￥" + one_.multiply(two));
                } else {
                    tv_priceold.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, food.getGoodsName());
                holder.setText(R.id.tv_num, "x" + two);
                //Image
                Glide.with(ShopOrderDetailActivity.this).load(AppApi.url + "/common/getImage?fileId=" + food.getGoodsLogo() + "&width=150").into((ImageView) holder.getView(R.id.iv_food));
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            // Item ids are just the row positions, so they change whenever the list is refilled.
            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        rv_foods.setAdapter(shopCarCommonAdapter);

    }

    /**
     * Sends an accept with ifAccept true and an empty rejectReason. Success reloads the order so
     * initUI shows the new status; other messages appear in a dialog.
     */
    public void jiedan() {
        showProgressDialog();
        String Msg = "{\"id\": \"" + orderId + "\",\"ifAccept\": true,\"rejectReason\": \"\"}";
        AppApi.getInstance().acceptStoreOrder(Msg, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    getData();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"))) {
                    ToastDialogNoTitle toastDialogNoTitle = new ToastDialogNoTitle(ShopOrderDetailActivity.this, com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                        @Override
                        public void onClick2(View view) {

                        }
                    });
                    toastDialogNoTitle.show();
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

    /**
     * Asks for confirmation first; the left button only closes the dialog. The progress dialog and
     * the request with ifAccept true start only from the right button, and the caller's callback
     * handles the response.
     */
    public void tongyi(String orderId, StringCallback stringCallback) {
        ToastDialogNoInfo toastDialogNoInfo = new ToastDialogNoInfo(this, "确定同意用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {

            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                showProgressDialog();
                String Msg = "{\"id\": \"" + orderId + "\",\"ifAccept\": true}";
                AppApi.getInstance().acceptStoreOrderCancelApply(Msg, stringCallback);
            }
        });
        toastDialogNoInfo.show();
    }

    /**
     * Same flow as tongyi, but the request carries ifAccept false; the caller's callback handles
     * the response.
     */
    public void jujue(String orderId, StringCallback stringCallback) {
        ToastDialogNoInfo toastDialogNoInfo = new ToastDialogNoInfo(this, "确定拒绝用户的取消订单申请吗？", "我再想想", "确定", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View view) {

            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View view) {
                showProgressDialog();
                String Msg = "{\"id\": \"" + orderId + "\",\"ifAccept\": false}";
                AppApi.getInstance().acceptStoreOrderCancelApply(Msg, stringCallback);
            }
        });
        toastDialogNoInfo.show();
    }

    /**
     * Fetches the service phone number for this order and shows it in a dialog with a do-nothing
     * OK button. An empty data object shows nothing, and no progress dialog is shown for this
     * request.
     */
    public void callKefu() {
        String Msg = "{\"storeOrderId\": \"" + orderId + "\"}";
        AppApi.getInstance().getServicePhone(Msg, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String kefu = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(kefu)) {
                        String servicePhone = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(kefu, "servicePhone");
                        ToastDialogAlone toastDialogAlone = new ToastDialogAlone(ShopOrderDetailActivity.this, "客服电话", "如有问题，请致电" + servicePhone, "确定", new ToastDialogAlone.OkListener() {
                            @Override
                            public void onClick2(View view) {

                            }
                        }, false);
                        toastDialogAlone.show();
                    }
                } else if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"));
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
     * Created on the first successful location response and reused by every later poll.
     */
    AMap aMap;
    MapView mMapView = null;
    /**
     * The data object from the last successful getData, as a JSON string; initUI and the status
     * branches read every field from it.
     */
    String data;
    AppBarLayout appBarLayout;
    NestedScrollView scrollView;
    RelativeLayout ll_bg;
    ImageView iv_back;
    ImageView iv_back_top;
    TextView tv_orderno;
    TextView tv_ordertime;
    TextView tv_note;
    String orderId = "";

    TextView tv_status;
    TextView tv_sendaddress;
    /**
     * The same list instance is handed to the adapter, so initUI updates the rows by changing this
     * list in place.
     */
    List<Food.goodsVOList> shopCarList = new ArrayList<>();
    RecyclerView rv_foods;
    CommonAdapter<Food.goodsVOList> shopCarCommonAdapter;
    TextView tv_totalprice;
    TextView tv_youhui;
    RelativeLayout rl_kefu;

    TextView tv_shopname;

    TextView tv_sendtime;

    RelativeLayout rl_topaction;
    TextView tv_tip;
    TextView tv_comment;//评价
    LinearLayout ll_arrivalinfo;
    LinearLayout ll_sendinfo;
    /**
     * Stays null until the first detail response; onDestroy posts it only if it is non-empty.
     */
    String status;//状态 1待接单，2已接单，3骑手已接单，4骑手配送中，5已完成
    RelativeLayout rl_remark;
    TextView tv_select_comment;//已评价
    TextView tv_shenqingzhong;//申请中
    TextView tv_arrivaltime;
    TextView tv_bzFee;
    RelativeLayout rl_jiaoyan;
    RelativeLayout rl_cancle_info;
    TextView tv_cancle_status;
    RelativeLayout rl_cancle_apply;
    ImageView iv_more;
    TextView tv_jiaoyantime;
    RelativeLayout rl_jiaoyantime;

    RelativeLayout rl_jiedan;
    RelativeLayout rl_cancle;
    TextView tv_jiedan;
    TextView tv_jujue;
    TextView tv_callshop1;
    RelativeLayout rl_qishou;
    TextView tv_qishou;
    RelativeLayout rl_callshoponly;
    RelativeLayout rl_callshoprider;
    RelativeLayout rl_comment;
    RelativeLayout rl_callrideronly;
    RelativeLayout rl_callshop;
    RelativeLayout rl_callrider;

    private String callingId;
    private String phone;
    private String workerRiderId = "";
    private String orderNo = "";
    TextView tv_jiaoyan;
    TextView tv_jujuesq;
    TextView tv_tongyi;
    TextView tv_ridertip;
    RelativeLayout rl_ruzhang;
    TextView tv_ruzhang;
    /**
     * Set from riderWorkerInfo; a value containing "*" makes both rider call handlers show a toast
     * instead of dialling.
     */
    private String phoneNumber = "";
    /**
     * Rider id from riderWorkerInfo, used for location polling and RiderInfoActivity.
     */
    private String wokerId = "";
    /**
     * Seconds left in the status "1" countdown; initUI resets it to 0 and computes it again, and
     * mHandler decrements it once per tick.
     */
    long interval = 0;
}
