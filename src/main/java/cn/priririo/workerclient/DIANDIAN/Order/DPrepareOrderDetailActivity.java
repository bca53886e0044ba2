/*
 * Detail screen for a labour order. getData fetches the order by orderId. initUI caches the fields
 * that other screens need: customer id, name and avatar, team size, mode name, duration and price.
 * It also shows or hides the action buttons based on the order status. The buttons open photo
 * upload and viewing, customer review, chat, a call popup, money details and progress, each
 * passing orderId and the cached fields. The screen reloads on the string event "kaigongyet" or a
 * socket message with code "99999", and onDestroy posts the last status, duration and price as an
 * updateData event.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.updateData;
import cn.priririo.workerclient.DIANDIAN.Contact.DChatActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopCall;
import cn.priririo.workerclient.DIANDIAN.pop.PopCurrentMoney;
import cn.priririo.workerclient.DIANDIAN.pop.PopRate;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StatusUtil;

import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 劳务订单详情，参数 orderId：按订单状态开工、完工、看照片、评价顾客、联系顾客、金额详情、订单进度
 */
public class DPrepareOrderDetailActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title, tv_status;
    TextView tv_category, tv_time, tv_address, tv_username, tv_team;
    TextView tv_start, tv_end, tv_photo, tv_comment, tv_chat, tv_call, tv_money, tv_rate;
    /**
     * This becomes "" when the bundle lacks "orderId", because the two-argument getString supplies
     * that default.
     */
    String orderId = "";
    //订单详情
    String status = "", userId = "", userName = "", userImg = "", num = "", modeName = "";
    String duringTime = "", totalPrice = "";

    @Override
    public int bindLayout() {
        return R.layout.d_ui_prepare_order;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId", "");
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_status = (TextView) $(R.id.tv_status);
        tv_category = (TextView) $(R.id.tv_category);
        tv_time = (TextView) $(R.id.tv_time);
        tv_address = (TextView) $(R.id.tv_address);
        tv_username = (TextView) $(R.id.tv_username);
        tv_team = (TextView) $(R.id.tv_team);
        tv_start = (TextView) $(R.id.tv_start);
        tv_end = (TextView) $(R.id.tv_end);
        tv_photo = (TextView) $(R.id.tv_photo);
        tv_comment = (TextView) $(R.id.tv_comment);
        tv_chat = (TextView) $(R.id.tv_chat);
        tv_call = (TextView) $(R.id.tv_call);
        tv_money = (TextView) $(R.id.tv_money);
        tv_rate = (TextView) $(R.id.tv_rate);
        tv_title.setText("订单详情");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //开工、完工照片
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start and end buttons share one launcher and differ only in the "type"
                // extra: "0" for start and "1" for end.
                uploadPhoto("0");
            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto("1");
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent i = new Intent(DPrepareOrderDetailActivity.this, DCheckPhotoActivity.class);
                    i.putExtra("orderId", orderId);
                    startActivity(i);
                }
            }
        });
        //评价顾客
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    Intent i = new Intent(DPrepareOrderDetailActivity.this, DCommentActivity.class);
                    i.putExtra("orderId", orderId);
                    i.putExtra("userId", userId);
                    i.putExtra("userImg", userImg);
                    i.putExtra("userName", userName);
                    startActivity(i);
                }
            }
        });
        //和顾客聊天
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    try {
                        JSONObject chat = new JSONObject();
                        // The chat id is the customer id with a "U" prefix, so userId 42 becomes
                        // "U42". The JSON is serialised and handed to DChatActivity as "chatStr".
                        chat.put("id", "U" + userId);
                        chat.put("chatName", userName);
                        Intent i = new Intent(DPrepareOrderDetailActivity.this, DChatActivity.class);
                        i.putExtra("chatStr", chat.toString());
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //隐私号码通话
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // The popup is anchored on tv_status and gets the cached userId together with
                    // orderId.
                    new PopCall(DPrepareOrderDetailActivity.this, userId, orderId, "").show(tv_status);
                }
            }
        });
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // The popup receives the modeName cached by the last successful load.
                    new PopCurrentMoney(DPrepareOrderDetailActivity.this, orderId, "订单金额详情", modeName).show(tv_status);
                }
            }
        });
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    new PopRate(DPrepareOrderDetailActivity.this, orderId).show(tv_status);
                }
            }
        });
    }

    private void uploadPhoto(String type) {
        // The throttle lives here, so it covers both the start and end buttons.
        if (isClickFast()) {
            Intent i = new Intent(DPrepareOrderDetailActivity.this, DUploadPhotoActivity.class);
            i.putExtra("type", type);
            i.putExtra("orderId", orderId);
            // num holds the "teamNum" field from the last load.
            i.putExtra("num", num);
            startActivity(i);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        getData();
    }

    public void getData() {
        // Each reload shows the progress dialog. Both the success and error callbacks dismiss it.
        showProgressDialog();
        AppApi.getInstance().getOrderDetail("{\"orderId\":\"" + orderId + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // Only code "0" reaches initUI. Other codes leave the cached fields and the
                    // buttons as they were.
                    initUI(data);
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

    private void initUI(String data) {
        // These fields are kept for later button taps and for the event posted in onDestroy.
        status = GsonUtil.getFieldValue(data, "status");
        userId = GsonUtil.getFieldValue(data, "userId");
        userName = GsonUtil.getFieldValue(data, "userName");
        userImg = GsonUtil.getFieldValue(data, "userImg");
        num = GsonUtil.getFieldValue(data, "teamNum");
        modeName = GsonUtil.getFieldValue(data, "modeName");
        duringTime = GsonUtil.getFieldValue(data, "duringTime");
        totalPrice = GsonUtil.getFieldValue(data, "totalPrice");
        tv_status.setText(StatusUtil.getOrderStatusName(status));
        tv_category.setText(GsonUtil.getFieldValue(data, "categoryName"));
        // Only orderType "1" shows the startTime field. Any other value shows the fixed text
        // instead.
        if (GsonUtil.getFieldValue(data, "orderType").equals("1")) {
            tv_time.setText("上门时间 " + GsonUtil.getFieldValue(data, "startTime"));
        } else {
            tv_time.setText("立即上门");
        }
        tv_address.setText(GsonUtil.getFieldValue(data, "address"));
        tv_username.setText("顾客 " + userName);
        tv_team.setText("当前团队共 " + num + " 人");
        // Visibility is decided by status prefix. For example, status "0302" gives started true
        // and done false, so the end, photo and money buttons show and the comment button is
        // hidden. Status "0501" gives both true, so the end button hides and the comment button
        // shows unless isComment is "true".
        boolean started = status.startsWith("03") || status.startsWith("05") || status.startsWith("06") || status.startsWith("07");
        boolean done = status.startsWith("05") || status.startsWith("06");
        // The start button compares the whole status with StatusUtil.ACCEPTED, while the other
        // buttons only test prefixes.
        tv_start.setVisibility(status.equals(StatusUtil.ACCEPTED) ? View.VISIBLE : View.GONE);
        tv_end.setVisibility(status.startsWith("03") ? View.VISIBLE : View.GONE);
        tv_photo.setVisibility(started ? View.VISIBLE : View.GONE);
        tv_money.setVisibility(started ? View.VISIBLE : View.GONE);
        // isComment is compared as the string "true". Any other value, or a missing field that
        // reads as empty, leaves the comment button visible for a finished order.
        tv_comment.setVisibility(done && !GsonUtil.getFieldValue(data, "isComment").equals("true") ? View.VISIBLE : View.GONE);
        // Chat, call and progress are shown for every status, once the first load has completed.
        tv_chat.setVisibility(View.VISIBLE);
        tv_call.setVisibility(View.VISIBLE);
        tv_rate.setVisibility(View.VISIBLE);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //我的订单里这一行的状态
        if (EmptyUtils.isNotEmpty(status)) {
            updateData data = new updateData();
            data.setStatu(status);
            data.setTime(duringTime);
            data.setMoney(totalPrice);
            // The event carries the cached values from the most recent load, not the values this
            // screen started with.
            EventBus.getDefault().post(data);
        }
    }

    /**
     * This handler receives every String posted on EventBus. Only "kaigongyet" triggers a reload,
     * and all other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        //开工、完工照片已上传
        if (msg.equals("kaigongyet")) {
            getData();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_status);
        //开工、完工、评价之后
        if (msg.getCode().equals("99999")) {
            getData();
        }
    }
}
