/*
 * Lets the store choose how packaging fees are charged and saves the choice to the server. Type
 * "1" charges each item on its own. Type "2" charges one mixed price per order, typed into
 * et_price. The constructor turns the caller's state into an initial packageType and then builds
 * the window. Tapping a row changes packageType, and showType() redraws the check marks and the
 * price field. Confirm validates the input and calls editPacking(), which sends JSON through
 * AppApi.editStore. On code "0" it posts a PopChooise and the string "okokok" on EventBus, then
 * closes. packageType is shared by every listener and by the network callback.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Bean.PopChooise;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装费计算方式：按商品独立计算（packageType 1），或混合计算、每单一个价格（packageType 2）
 * state："VISIBLE" 当前为独立，"GONE" 当前为混合（price 为其价格），"" 还未设置
 */
public class Pop_Packing {
    PopupWindow mPopupWindow;
    Activity mContext;

    ImageView iv_dissmiss, iv_duli, iv_hunhe;
    LinearLayout ll_bg;
    RelativeLayout rl_duli, rl_hunhe;
    EditText et_price;
    TextView tv_confirm, tv_cancle;
    View view;
    /**
     * "" means no method is chosen yet. Confirm refuses to submit until the constructor or a row
     * tap sets "1" or "2".
     */
    String packageType = "";

    public Pop_Packing(Activity mContext, String state, String price) {
        this.mContext = mContext;
        // "VISIBLE" selects per-item. "GONE" selects mixed only when a price came with it. For
        // example, state "GONE" with price "" leaves packageType "", so no row is checked and the
        // user must choose.
        if ("VISIBLE".equals(state)) {
            packageType = "1";
        } else if ("GONE".equals(state) && EmptyUtils.isNotEmpty(price)) {
            packageType = "2";
        }
        initPop(price);
    }

    public void initPop(String price) {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_packing, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup must be focusable so et_price can take focus and keyboard input.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        iv_duli = (ImageView) view.findViewById(R.id.iv_duli);
        iv_hunhe = (ImageView) view.findViewById(R.id.iv_hunhe);
        rl_duli = (RelativeLayout) view.findViewById(R.id.rl_duli);
        rl_hunhe = (RelativeLayout) view.findViewById(R.id.rl_hunhe);
        et_price = (EditText) view.findViewById(R.id.et_price);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // The keyboard offers digits and a decimal point. The exact format is still checked by the
        // regex on confirm.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The price is prefilled even in per-item mode. showType() keeps the field hidden until
        // type "2" is picked.
        if (EmptyUtils.isNotEmpty(price)) {
            et_price.setText(price);
        }
        // This must run after the views are looked up, so that the constructor's choice is drawn
        // on first show.
        showType();
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //吞掉内容区的点击
            }
        });
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        rl_duli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packageType = "1";
                showType();
            }
        });
        rl_hunhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packageType = "2";
                showType();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charge = et_price.getText().toString().trim();
                if (packageType.equals("")) {
                    ToastUtil.showToastShort("请选择包装费计算方式");
                } else if (packageType.equals("2") && (EmptyUtils.isEmpty(charge) || !charge.matches("\\d+(\\.\\d{1,2})?"))) {
                    ToastUtil.showToastShort("请输入包装费");
                } else if (packageType.equals("2") && Double.parseDouble(charge) > 50000) {
                    ToastUtil.showToastShort("包装费最多可设50000");
                } else {
                    // Per-item mode sends an empty charge, and that "" is also what listeners
                    // receive.
                    editPacking(packageType.equals("2") ? charge : "");
                }
            }
        });
    }

    /**
     * The check icons and the price field depend only on packageType. Every place that changes
     * packageType must call this afterwards.
     */
    private void showType() {
        iv_duli.setImageResource(packageType.equals("1") ? R.mipmap.dicon_sendtype_checked : R.mipmap.dicon_sendtype_check);
        iv_hunhe.setImageResource(packageType.equals("2") ? R.mipmap.dicon_sendtype_checked : R.mipmap.dicon_sendtype_check);
        et_price.setVisibility(packageType.equals("2") ? View.VISIBLE : View.GONE);
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a body such as {"packageType":"2","packageCharge":"12.50"}. For type "1" the
     * packageCharge key is omitted.
     */
    private void editPacking(final String charge) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageType", packageType);
            if (packageType.equals("2")) {
                json.put("packageCharge", charge);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppApi.getInstance().editStore(json.toString(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only code "0" counts as success. Any other code shows the server's msg when
                // there is one, and otherwise does nothing. The popup stays open in both cases.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    // Listeners receive a label, "独立" or "混合", read from packageType when the
                    // response arrives, together with the submitted charge. The separate "okokok"
                    // string follows.
                    EventBus.getDefault().post(new PopChooise(packageType.equals("1") ? "独立" : "混合", charge));
                    EventBus.getDefault().post("okokok");
                    dissMiss();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure shows the generic message and leaves the popup open, so the
                // user can confirm again.
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }
}
