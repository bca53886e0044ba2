/*
 * Shows the signed-in worker's bank cards in a vertical list and lets the worker add a card only
 * after real-name verification and with a cash password set. Each onResume fires two requests: the
 * card response refills the shared orderList that the adapter reads, and the worker-detail
 * response sets realnameAuth and hasCashPassword, which the add button checks. Tapping a card row
 * opens PopUnbindCard with that card's id, and an EventBus string message can reload the list
 * while the screen stays open. Every activity launch from this screen passes through the
 * startActivityForResult override, which drops launches that CheckDoubleUtil rejects.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Bank;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Login.DRealNameForMoney;
import cn.priririo.workerclient.DIANDIAN.pop.PopSetPwdNotice;
import cn.priririo.workerclient.DIANDIAN.pop.PopUnbindCard;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialog;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DBankCardActivity extends BaseActivity {
    /**
     * Backing list for adapterOrder; getCardInfo clears and refills this same instance, so the
     * adapter keeps reading the right reference.
     */
    List<Bank> orderList = new ArrayList<>();
    ImageView iv_back;
    TextView tv_add;
    RecyclerView rv_bankcard;
    CommonAdapter<Bank> adapterOrder;
    LinearLayout ll_nodata;
    /**
     * Assigned in the same success branch as realnameAuth, so the add button reads it only after
     * realnameAuth has become "1".
     */
    String hasCashPassword;
    /**
     * Starts empty, so the add button shows the verification dialog until a worker-detail response
     * reports "1".
     */
    String realnameAuth = "";

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_add = (TextView) $(R.id.tv_add);
        rv_bankcard = (RecyclerView) $(R.id.rv_bankcard);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
    }

    @Override
    public void setListener() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //添加
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Verification is checked before the cash password, and any value other
                        // than "1", including the initial empty string, shows the dialog; its left
                        // button does nothing and its right button opens DRealNameForMoney.
                        if (!realnameAuth.equals("1")) {
                            new ToastDialog(DBankCardActivity.this, "实名认证提示", "您还没有实名认证，通过认证后才可以使用此功能，请前往认证。", "取消", "去认证", new ToastDialog.LeftListener() {
                                @Override
                                public void onClick1(View view) {
                                }
                            }, new ToastDialog.RightListener() {
                                @Override
                                public void onClick2(View view) {
                                    startActivity(DRealNameForMoney.class);
                                }
                            }).show();

                        } else {
                            // Only the literal string "false" shows the set-password popup
                            // anchored at the add button; any other value opens the add-card
                            // screen.
                            if (hasCashPassword.equals("false")) {
                                new PopSetPwdNotice(DBankCardActivity.this).show(tv_add);
                            } else {
                                // startActivity returns before the new screen appears, so the
                                // button is usable again at once; repeat taps are filtered by the
                                // startActivityForResult override.
                                tv_add.setEnabled(false);
                                startActivity(DAddBankCardActivity.class);
                                tv_add.setEnabled(true);
                            }
                        }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        rv_bankcard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterOrder = new CommonAdapter<Bank>(this, R.layout.d_ui_mycard_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, Bank results, int position) {
                holder.setText(R.id.tv_bankname, results.getBankName());
                String s = results.getCardNo();
                // Masks all but the last four characters; card number "6222021234567890" shows
                // "****  ****  ****  7890". The card number needs at least four characters.
                holder.setText(R.id.tv_cardno, "****  ****  ****  " + s.substring(s.length() - 4, s.length()));
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup gets this row's card id and is anchored at the list.
                        new PopUnbindCard(DBankCardActivity.this, results.getId()).show(rv_bankcard);
                    }
                });

                // The icon is a file id appended to the getImage endpoint under AppApi.url, and
                // the same image goes into both logo views; rows without an icon id load no image.
                if (EmptyUtils.isNotEmpty(results.getBankIcon())) {
                    Glide.with(DBankCardActivity.this).load(AppApi.url + "/common/getImage?fileId=" + results.getBankIcon()).into((ImageView) holder.getView(R.id.iv_logo));
                    Glide.with(DBankCardActivity.this).load(AppApi.url + "/common/getImage?fileId=" + results.getBankIcon()).into((ImageView) holder.getView(R.id.iv_logo2));

                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the item layout with AutoUtils before the adapter's default holder setup
                // runs.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        rv_bankcard.setAdapter(adapterOrder);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made on the add-card or verification
        // screens show without a manual refresh.
        getCardInfo();
        getUserInfo();
    }

    public void getCardInfo() {
        AppApi.getInstance().getBankCardListNoPage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data) && EmptyUtils.isNotEmpty(data)) {
                        String list = GsonUtil.getFieldValue(data, "list");
                        // The list is cleared only when the code is "0" and data is non-empty; any
                        // other response leaves the previous cards shown.
                        if (EmptyUtils.isNotEmpty(orderList)) {
                            orderList.clear();
                        }
                        if (EmptyUtils.isNotEmpty(list)) {
                            orderList.addAll(GsonUtil.jsonToArrayList(list, Bank.class));
                            adapterOrder.notifyDataSetChanged();
                        }
                    }

                    // The empty-state view follows the list size after the refill: 0 cards shows
                    // ll_nodata, 1 or more hides it.
                    if (orderList.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network failure the list is left as it was and only the KeyParams.NotWork
                // toast appears.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages go to the base class's notice popup, anchored at the back button.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only this exact string reloads the cards; every other string event is ignored.
        if (msg.equals("RefreshMyBankCardList")) {
            getCardInfo();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_bankcard;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through startActivityForResult, so this check covers the
        // launches on this screen; a launch goes ahead only when CheckDoubleUtil accepts the
        // intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    public void getUserInfo() {

        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    hasCashPassword = String.valueOf(GsonUtil.getFieldValue(data, "hasCashPassword"));
                    realnameAuth = GsonUtil.getFieldValue(data, "realnameAuth");

                } else {
                    // msg is checked before the code, so a token-expired response that carries a
                    // msg shows the toast and does not call ExitLogin.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                        ExitLogin();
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
