/*
 * Shows a full-screen list of the worker's bank cards so one can be picked, with a check mark on
 * the row passed in as the current choice. The card list is fetched once during construction and
 * appended into the list the adapter displays. Tapping a row posts a CardPick carrying that row's
 * position on EventBus and closes the popup. The add-card row instead opens the add-card screen
 * and closes.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Bean.Bank;
import cn.priririo.workerclient.Bean.CardPick;
import cn.priririo.workerclient.DIANDIAN.User.DAddBankCardActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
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

import org.greenrobot.eventbus.EventBus;

public class PopPickBankCard {
    ImageView iv_dissmiss;
    Context mContext;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    View view;
    RecyclerView rv_rate;
    /**
     * The adapter holds this same list, so appending to it and then notifying the adapter is what
     * makes fetched cards appear.
     */
    List<Bank> rateList = new ArrayList<>();
    CommonAdapter<Bank> adapterRate;
    RelativeLayout rl_addcard;
    /**
     * The row index drawn as checked. It is compared with adapter positions, so it must use the
     * same order as the fetched list.
     */
    int pickPosition;

    public PopPickBankCard(Context context, int pickPosition) {
        this.mContext = context;
        this.pickPosition=pickPosition;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_pickcard, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        rl_addcard=view.findViewById(R.id.rl_addcard);
        ll_bg = view.findViewById(R.id.ll_bg);
        iv_dissmiss = view.findViewById(R.id.iv_dissmiss);
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rv_rate = view.findViewById(R.id.rv_rate);
        // Rows are laid out vertically in server order.
        rv_rate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        rl_addcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-card screen opens and the popup closes; a new card shows only in a popup
                // built afterwards.
                mContext.startActivity(new Intent(mContext, DAddBankCardActivity.class));
                dissMiss();
            }
        });
        adapterRate = new CommonAdapter<Bank>(mContext, R.layout.d_ui_bankcard_pick_listitem, rateList) {
            @Override
            protected void convert(ViewHolder holder, Bank bank, int position) {
                // Each row shows the bank name followed by the card number's last four characters.
                // For example, card number "6222000012345678" at a bank named B gives "B(5678)".
                String bankName = bank.getBankName();
                String cardNo = bank.getCardNo();
                // This requires a card number of at least four characters, since the start index
                // is length minus four.
                String carno = cardNo.substring(cardNo.length() - 4, cardNo.length());
                holder.setText(R.id.tv_bank, bankName + "(" + carno + ")");
                // The bank icon is loaded only when an icon id is present.
                if (EmptyUtils.isNotEmpty(bank.getBankIcon())) {
                    Glide.with(mContext).load(AppApi.url + "/common/getImage?fileId=" + bank.getBankIcon()).into((ImageView) holder.getView(R.id.iv_bank));
                }
                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the row position is posted, so the subscriber must resolve it
                        // against the same card order.
                        CardPick pick = new CardPick();
                        pick.setPosion(position);
                        EventBus.getDefault().post(pick);
                        dissMiss();
                    }
                });
                // Only the row matching pickPosition gets the checked icon. Every other row is
                // reset to unchecked, which matters because recycled row views keep their old
                // image.
                if (pickPosition==position) {
                    holder.setImageResource(R.id.iv_check, R.mipmap.dicon_friend_checked);
                } else {
                    holder.setImageResource(R.id.iv_check, R.mipmap.dicon_friend_check);
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Auto-sizing runs on each new row view before the base holder setup.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_rate.setAdapter(adapterRate);
        // The fetch runs last, once the adapter is attached, so its callback has an adapter to
        // notify.
        getData();
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View v) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //获取银行卡
    public void getData() {
        // The request takes no paging parameters; the whole list arrives in one response.
        AppApi.getInstance().getBankCardListNoPage(new StringCallback() {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                // Cards are read from data.list only when code is "0". A missing or empty data or
                // list leaves the list empty without any message.
                if (GsonUtil.getFieldValue(t, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(t, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String listJson = GsonUtil.getFieldValue(data, "list");
                        if (EmptyUtils.isNotEmpty(listJson)) {
                            List<Bank> cards = GsonUtil.jsonToArrayList(listJson, Bank.class);
                            // The fetched cards are appended and the list is never cleared, so
                            // each call to getData adds rows after any already shown.
                            rateList.addAll(cards);
                            adapterRate.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failure code shows the server's msg only when it is non-empty.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(t, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(t, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
               // A network or HTTP error shows a generic toast and leaves the list as it was.
               ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
