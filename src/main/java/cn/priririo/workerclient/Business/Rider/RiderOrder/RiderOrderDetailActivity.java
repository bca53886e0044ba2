/*
 * Shows one rider delivery order and lets the rider move it forward. The order id comes from the
 * launch bundle, and doBusiness calls getData. getData fetches the detail, keeps the response's
 * data JSON in the data field and calls initUI. initUI fills the views and copies out the
 * coordinates, phone, store order id and status that the click handlers read later. Depending on
 * the status, the confirm button sends a pickup or an arrival request, and on success getData runs
 * again so the screen redraws for the new status. When the screen is destroyed, the last loaded
 * status is posted on EventBus as an updateRider event.
 */
package cn.priririo.workerclient.Business.Rider.RiderOrder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.updateRider;
import cn.priririo.workerclient.Business.Rider.RiderMapActivity;
import cn.priririo.workerclient.Business.Shop.Pop.PopCallPhone;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RiderOrderDetailActivity extends BaseActivity {
    ImageView iv_back;
    RelativeLayout rl_callshoprider;
    TextView tv_status;
    TextView tv_shoplocation;
    TextView tv_userlocation;
    TextView tv_jiedanshijian;
    TextView tv_peisongfei;
    TextView tv_qiwangshijian;
    TextView tv_dingdanbianhao;
    RelativeLayout rl_remark;
    TextView tv_beizhu;
    TextView tv_xiadanshijian;
    RelativeLayout rl_action;
    TextView tv_confirm;
    RelativeLayout rl_shop;
    RelativeLayout rl_user;
    private RelativeLayout rl_callshop;
    private RelativeLayout rl_callrider;
    /**
     * Stays empty unless initParms finds a bundle. It is sent unchanged in the detail, pickup and
     * arrival requests and passed to pop_rider_rate.
     */
    String orderId = "";
    /**
     * JSON text of the response's data field. initUI, the map handlers and callKefu all read from
     * it, so they only see real values after getData has succeeded at least once.
     */
    String data = "";
    private String pickUpLat;
    private String pickUpLon;
    /**
     * Holds the shipAddress value, which is shown in tv_shoplocation and passed to the map opened
     * from rl_shop.
     */
    private String address = "";
    private String phone;
    private String storeOrderId = "";
    /**
     * The number dialled by rl_callshop. It stays empty until initUI has run.
     */
    private String shipContactPhone = "";
    /**
     * The last status code read by initUI. onDestroy posts it only when it is non-empty.
     */
    private String status = "";
    RelativeLayout rl_kefu;
    TextView tv_songdashijian;
    TextView tv_quhuoshijian;
    private RelativeLayout rl_quhuo;
    private RelativeLayout rl_songda;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, orderId stays empty and the detail request still goes out with that
        // empty id.
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_riderorder_detail;
    }

    @Override
    public void initView() {
        // setListener and initUI use these fields without null checks. Each id must therefore
        // exist in d_ui_riderorder_detail.
        iv_back = (ImageView) $(R.id.iv_back);
        rl_callshoprider = (RelativeLayout) $(R.id.rl_callshoprider);
        tv_status = (TextView) $(R.id.tv_status);
        tv_shoplocation = (TextView) $(R.id.tv_shoplocation);
        tv_userlocation = (TextView) $(R.id.tv_userlocation);
        tv_jiedanshijian = (TextView) $(R.id.tv_jiedanshijian);
        tv_peisongfei = (TextView) $(R.id.tv_peisongfei);
        tv_qiwangshijian = (TextView) $(R.id.tv_qiwangshijian);
        tv_dingdanbianhao = (TextView) $(R.id.tv_dingdanbianhao);
        tv_beizhu = (TextView) $(R.id.tv_beizhu);
        tv_xiadanshijian = (TextView) $(R.id.tv_xiadanshijian);
        rl_action = (RelativeLayout) $(R.id.rl_action);
        tv_confirm = (TextView) $(R.id.tv_confirm);
        rl_shop = (RelativeLayout) $(R.id.rl_shop);
        rl_user = (RelativeLayout) $(R.id.rl_user);
        rl_callshop = (RelativeLayout) $(R.id.rl_callshop);
        rl_callrider = (RelativeLayout) $(R.id.rl_callrider);
        rl_remark = (RelativeLayout) $(R.id.rl_remark);
        rl_kefu = (RelativeLayout) $(R.id.rl_kefu);
        tv_songdashijian = (TextView) $(R.id.tv_songdashijian);
        tv_quhuoshijian = (TextView) $(R.id.tv_quhuoshijian);
        rl_quhuo = (RelativeLayout) $(R.id.rl_quhuo);
        rl_songda = (RelativeLayout) $(R.id.rl_songda);
    }

    @Override
    public void setListener() {
        rl_callrider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only has an effect when isClickFast returns true. The request then asks
                // for CALL_PHONE and READ_PHONE_STATE together.
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(RiderOrderDetailActivity.this);

                    rxPermissions.request(
                            Manifest.permission.CALL_PHONE
                            , Manifest.permission.READ_PHONE_STATE
                    ).subscribe(
                            aBoolean -> {
                                // RxPermissions reports true only when every requested permission
                                // was granted. If any is refused, nothing is shown.
                                if (aBoolean) {
                                    // The popup receives storeOrderId plus two empty strings. It
                                    // is anchored to rl_callshop rather than to the row that was
                                    // tapped.
                                    PopCallPhone popCallPhone = new PopCallPhone(RiderOrderDetailActivity.this, "", "", storeOrderId);
                                    popCallPhone.show(rl_callshop);
                                }
                            }
                    );
                }
            }
        });
        rl_callshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(RiderOrderDetailActivity.this);

                    rxPermissions.request(
                            Manifest.permission.CALL_PHONE
                            , Manifest.permission.READ_PHONE_STATE
                    ).subscribe(
                            aBoolean -> {
                                if (aBoolean) {
                                    // A number containing '*' is treated as masked: a toast saying
                                    // the merchant has been deregistered replaces the call.
                                    if (shipContactPhone.contains("*")) {
                                        showToast("商家已注销");
                                    } else {
                                        // ACTION_CALL dials at once, without the dialer screen,
                                        // which is why CALL_PHONE is requested first. The launch
                                        // also goes through the startActivityForResult override
                                        // below.
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + shipContactPhone));
                                        startActivity(intent);
                                    }
                                }
                            }
                    );

                }

            }
        });
        rl_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callKefu();
            }
        });
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map on the pickup point, read from pickUpLat and pickUpLon. The
                // startAddress extra is set to the value "startAddress".
                Intent intent1 = new Intent(RiderOrderDetailActivity.this, RiderMapActivity.class);
                intent1.putExtra("address", GsonUtil.getFieldValue(data, "pickUpAddress"));
                intent1.putExtra("Latitude", pickUpLat);
                intent1.putExtra("Longitude", pickUpLon);
                intent1.putExtra("startAddress", "startAddress");
                startActivity(intent1);
            }
        });
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map on the ship point, with the same address shown in tv_shoplocation.
                // The startAddress extra is "endAddress" here, the opposite of the value rl_user
                // sends.
                Intent intent1 = new Intent(RiderOrderDetailActivity.this, RiderMapActivity.class);
                intent1.putExtra("address", address);
                intent1.putExtra("Latitude", GsonUtil.getFieldValue(data, "shipLat"));
                intent1.putExtra("Longitude", GsonUtil.getFieldValue(data, "shipLon"));
                intent1.putExtra("startAddress", "endAddress");
                startActivity(intent1);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text opens pop_rider_rate for this order, anchored to
                // iv_back, whatever the current status is.
                pop_rider_rate pop_rider_rate = new pop_rider_rate(RiderOrderDetailActivity.this, orderId);
                pop_rider_rate.show(iv_back);
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // The only place the first load starts. Later reloads come from the pickup and arrival
        // callbacks inside initUI.
        getData();
    }

    public void initUI() {
        // initUI can run several times, once per successful reload. It overwrites fields, texts
        // and listeners rather than adding to them.
        pickUpLat = GsonUtil.getFieldValue(data, "pickUpLat");
        pickUpLon = GsonUtil.getFieldValue(data, "pickUpLon");
        storeOrderId = GsonUtil.getFieldValue(data, "storeOrderId");
        shipContactPhone = GsonUtil.getFieldValue(data, "shipContactPhone");
        address = GsonUtil.getFieldValue(data, "shipAddress");
        tv_shoplocation.setText(address);
        tv_userlocation.setText(GsonUtil.getFieldValue(data, "pickUpAddress"));
        // The charge goes through DisplayUtil.NumFormat and gets a yuan sign in front.
        tv_peisongfei.setText("￥" + DisplayUtil.NumFormat(GsonUtil.getFieldValue(data, "deliveryCharge")));
        tv_jiedanshijian.setText(GsonUtil.getFieldValue(data, "takeTime"));
        String actualArrivalTime = GsonUtil.getFieldValue(data, "actualArrivalTime");
        String claimTime = GsonUtil.getFieldValue(data, "claimTime");
        // The delivered-time and pickup-time rows are only ever made visible here, never hidden.
        // Once shown, a row stays shown across reloads.
        if (EmptyUtils.isNotEmpty(actualArrivalTime)) {
            rl_songda.setVisibility(View.VISIBLE);
            tv_songdashijian.setText(GsonUtil.getFieldValue(data, "actualArrivalTime"));
        }
        if (EmptyUtils.isNotEmpty(claimTime)) {
            rl_quhuo.setVisibility(View.VISIBLE);
            tv_quhuoshijian.setText(GsonUtil.getFieldValue(data, "claimTime"));
        }
        String expectArrivalTime = GsonUtil.getFieldValue(data, "expectArrivalTime");

        tv_qiwangshijian.setText(expectArrivalTime);
        tv_dingdanbianhao.setText(GsonUtil.getFieldValue(data, "orderNo"));
        Log.e("mmmmmmmmmmmmrk", "initUI: " + GsonUtil.getFieldValue(data, "remark"));
        // Unlike the time rows, the remark row is hidden again when a reload finds no remark.
        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "remark"))) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_beizhu.setText(GsonUtil.getFieldValue(data, "remark"));
        } else {
            rl_remark.setVisibility(View.GONE);
        }

        tv_xiadanshijian.setText(GsonUtil.getFieldValue(data, "placeTime"));
//      status 0：待取货   1：配送中   2：已完成   4：已取消
        status = GsonUtil.getFieldValue(data, "status");
        // The four status checks are independent ifs. A status other than 0, 1, 2 or 4 changes
        // neither the button, the action row nor the status text, so whatever the layout or a
        // previous load set remains.
        if (status.equals("0")) {
            tv_confirm.setText("已取货");
            // setOnClickListener replaces any earlier listener. After a reload moves the status
            // from 0 to 1, the same button sends an arrival instead of a pickup.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ToastDialogNoInfo(RiderOrderDetailActivity.this,
                            "确定已经取到商品了吗？", "取消", "确定",
                            new ToastDialogNoInfo.LeftListener() {
                                @Override
                                public void onClick1(View v) {

                                }
                            }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View v) {
                            // The dialog opened here is closed in both onSuccess and onError of
                            // the pickup request.
                            showProgressDialog();
                            riderClaim(orderId, new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Code "0" means success and calls getData, whose new status
                                    // redraws the screen. The tokenDespire code logs the rider
                                    // out. Any other code shows the server's msg in a dialog, but
                                    // only if msg is non-empty.
                                    if (cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "code").equals("0")) {
                                        getData();
                                    } else if (cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                        ExitLogin();
                                    } else if (EmptyUtils.isNotEmpty(cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "msg"))) {
                                        new ToastDialogNoTitle(RiderOrderDetailActivity.this,
                                                cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View vi) {

                                            }
                                        }).show();
                                    }
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // A network failure shows KeyParams.NotWork and leaves status
                                    // and views unchanged, so the rider can simply tap again.
                                    ToastUtil.showToastShort(KeyParams.NotWork);
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }
                    ).show();
                }
            });
            // Status 0: the action row and the call row appear, and the status text reads that the
            // rider has accepted the order.
            rl_action.setVisibility(View.VISIBLE);
            rl_callshoprider.setVisibility(View.VISIBLE);
            tv_status.setText("骑手已接单");
        }
        if (status.equals("1")) {
            // Status 1 repeats the status 0 flow but calls riderArrival. Success reloads the
            // order, which is expected to arrive as status 2 and hide the action row.
            tv_confirm.setText("已送达");
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ToastDialogNoInfo(RiderOrderDetailActivity.this,
                            "确定商品已经送达了吗？", "取消", "确定",
                            new ToastDialogNoInfo.LeftListener() {
                                @Override
                                public void onClick1(View v) {

                                }
                            }, new ToastDialogNoInfo.RightListener() {
                        @Override
                        public void onClick2(View v) {
                            showProgressDialog();
                            riderArrival(orderId, new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    if (cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "code").equals("0")) {
                                        getData();
                                    } else if (cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                                        ExitLogin();
                                    } else if (EmptyUtils.isNotEmpty(cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "msg"))) {
                                        new ToastDialogNoTitle(RiderOrderDetailActivity.this,
                                                cn.priririo.workerclient.Util.GsonUtil.getFieldValue(s, "msg"), "我知道了", new ToastDialogNoTitle.OkListener() {
                                            @Override
                                            public void onClick2(View vi) {

                                            }
                                        }).show();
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
                    }
                    ).show();
                }
            });
            rl_action.setVisibility(View.VISIBLE);
            rl_callshoprider.setVisibility(View.VISIBLE);
            tv_status.setText("骑手配送中");
        }
        if (status.equals("2")) {
            // Finished (2) and cancelled (4) orders hide both the confirm row and the call row.
            // tv_confirm keeps its old listener, but it can no longer be reached.
            rl_callshoprider.setVisibility(View.GONE);
            rl_action.setVisibility(View.GONE);
            tv_status.setText("骑手已完成");
        }
        if (status.equals("4")) {
            rl_callshoprider.setVisibility(View.GONE);
            rl_action.setVisibility(View.GONE);
            tv_status.setText("订单已取消");
        }
    }

    public void getData() {
        // Every onSuccess and onError path ends with dismissProgressDialog.
        showProgressDialog();
        AppApi.getInstance().riderOrderDetail(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    // data is replaced only on code "0". initUI then runs only if the new data is
                    // non-empty, so an empty payload keeps the previous content on screen.
                    data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        initUI();
                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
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

    private void riderClaim(String id, StringCallback callback) {
        // Builds the request body by concatenation. For orderId 123 it gives {"id": "123"}.
        String s = "{\"id\": \"" + id + "\"}";
        AppApi.getInstance().riderClaim(s, callback);
    }

    private void riderArrival(String id, StringCallback callback) {
        // Same body shape as riderClaim; only the endpoint differs.
        String s = "{\"id\": \"" + id + "\"}";
        AppApi.getInstance().riderArrival(s, callback);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Android's startActivity goes through this method, so the map screens and the phone call
        // are all checked by CheckDoubleUtil. When checkDoubleClick returns false, the intent is
        // dropped silently.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 获取服务电话
     */
    public void callKefu() {
        // Takes storeOrderId from the data JSON, the same value initUI copies into the
        // storeOrderId field.
        String s = "{\"storeOrderId\": \"" + GsonUtil.getFieldValue(data, "storeOrderId") + "\"}";
        AppApi.getInstance().getServicePhone(s, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // This request shows no progress dialog and has no tokenDespire branch. A non-zero
                // code only toasts msg when msg is present.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    // This local data shadows the field, so the loaded order JSON is left
                    // untouched.
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String servicePhone = GsonUtil.getFieldValue(data, "servicePhone");
                        // The dialog is titled as the customer-service phone and tells the rider
                        // to call servicePhone if there is a problem.
                        new ToastDialogAlone(RiderOrderDetailActivity.this, "客服电话", "如有问题，请致电" + servicePhone, "确定", new ToastDialogAlone.OkListener() {
                            @Override
                            public void onClick2(View v) {
                            }
                        }, false).show();
                    }
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // status is empty until initUI has run, so leaving before a successful load posts nothing.
        // Otherwise subscribers receive the last status loaded here, such as the one reloaded
        // after a pickup confirmation.
        if (EmptyUtils.isNotEmpty(status)) {
            updateRider updateRider = new updateRider();
            if (EmptyUtils.isNotEmpty(status)) {
                updateRider.setStatu(status);
            }
            EventBus.getDefault().post(updateRider);
        }
    }
}
