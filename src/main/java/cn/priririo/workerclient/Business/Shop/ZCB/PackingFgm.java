/*
 * Shows a choice between two packing options, duli and hunhe, and highlights the selected one by
 * showing its marker image and styling its texts. The first state comes from a sticky ShopStr
 * event whose data holds packageType and packageCharge. Tapping the row opens Pop_Packing, seeded
 * with the current choice that is read back from the views. A PopChooise event then re-highlights
 * one option. Event handlers touch views, so the fragment binds them before registering on the
 * EventBus and unregisters in onDestroy.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.PopChooise;
import cn.priririo.workerclient.Bean.ShopStr;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.pop.Pop_Packing;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;

import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PackingFgm extends BaseFragment {

    /**
     * Inflated root, kept so initView can look up the child views after onCreateView has returned.
     */
    private View view;
    private ImageView img_duli, img_hunhe;
    private TextView tv_duli, tv_hunhe, tv_duli_info, tv_hunhe_info, tv_hunhe_price;
    private RelativeLayout rl_address_merchan;
    /**
     * Raw strings read from the sticky ShopStr data. packageCharge is shown, with "元" appended,
     * only when packageType is "2".
     */
    private String packageCharge;
    private String packageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.packing_fgm_aty, container, false);
        AutoUtils.auto(view);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, img_duli);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers SocketMsg, PopChooise or ShopStr events
        // to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before register. Registering delivers any pending sticky ShopStr at
        // once, and its handler writes to the views bound here.
        initView();
        EventBus.getDefault().register(this);

    }

    private void initView() {
        rl_address_merchan = view.findViewById(R.id.rl_address_merchan);
        tv_hunhe_price = view.findViewById(R.id.tv_hunhe_price);
        img_duli = view.findViewById(R.id.img_duli);
        img_hunhe = view.findViewById(R.id.img_hunhe);
        tv_duli = view.findViewById(R.id.tv_duli);
        tv_hunhe = view.findViewById(R.id.tv_hunhe);
        tv_hunhe_info = view.findViewById(R.id.tv_hunhe_info);
        tv_duli_info = view.findViewById(R.id.tv_duli_info);


        rl_address_merchan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The current choice is read back from which marker image is visible. If duli is
                // visible, str is "VISIBLE" and price is "". If hunhe is visible, str stays "GONE"
                // and price is the price text without "元", so "5元" becomes "5". If neither is
                // visible, str is "" and price is "".
                int visibility = img_duli.getVisibility();
                String str = "GONE";
                String price = "";
                if (visibility == View.VISIBLE) {
                    str = "VISIBLE";
                } else {
                    int visibility1 = img_hunhe.getVisibility();
                    if (visibility1 == View.VISIBLE) {
                        String s = tv_hunhe_price.getText().toString();
                        if (s.endsWith("元")) {
                            price = tv_hunhe_price.getText().toString().replace("元", "");
                        } else {
                            price = tv_hunhe_price.getText().toString();
                        }
                    } else {
                        str = "";
                    }
                }



                // The row is disabled while the popup is built and shown, and it is re-enabled
                // straight after.
                rl_address_merchan.setEnabled(false);
                Pop_Packing pop_packing = new Pop_Packing(getActivity(),str,price);
                pop_packing.show(rl_address_merchan);
                rl_address_merchan.setEnabled(true);

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopChooise popChooise) {
        // A choice containing "独立" selects duli. Otherwise a choice containing "混合" selects hunhe
        // and shows getPrice() plus "元". Any other text changes nothing. Each branch also hides
        // the other option's image with INVISIBLE and greys its texts to "#CCCCCC".
        if (EmptyUtils.isNotEmpty(popChooise)) {
            if (popChooise.getChooise().contains("独立")) {
                img_duli.setVisibility(View.VISIBLE);
                tv_duli.setTextColor(Color.parseColor("#333333"));
                tv_duli.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_hunhe.setTextColor(Color.parseColor("#CCCCCC"));
                tv_hunhe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                img_hunhe.setVisibility(View.INVISIBLE);
                tv_hunhe_price.setVisibility(View.INVISIBLE);
                tv_hunhe_info.setTextColor(Color.parseColor("#CCCCCC"));
                tv_duli_info.setTextColor(Color.parseColor("#999999"));
            } else if (popChooise.getChooise().contains("混合")) {
                img_hunhe.setVisibility(View.VISIBLE);
                tv_hunhe_price.setVisibility(View.VISIBLE);
                // This text is what the click handler later reads back and strips of "元" before
                // passing it to Pop_Packing.
                tv_hunhe_price.setText(popChooise.getPrice() + "元");
                tv_hunhe_price.setTextColor(Color.parseColor("#333333"));
                tv_hunhe.setTextColor(Color.parseColor("#333333"));
                tv_hunhe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_duli.setTextColor(Color.parseColor("#CCCCCC"));
                tv_duli.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                img_duli.setVisibility(View.INVISIBLE);
                tv_hunhe_info.setTextColor(Color.parseColor("#999999"));
                tv_duli_info.setTextColor(Color.parseColor("#CCCCCC"));
            }

        }

    }

    /**
     * Because the subscription is sticky, a ShopStr posted before this fragment registered is
     * still delivered when onActivityCreated registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ShopStr shopStr) {

        if (EmptyUtils.isNotEmpty(shopStr)) {
            packageCharge = GsonUtil.getFieldValue(shopStr.getData(), "packageCharge");
            packageType = GsonUtil.getFieldValue(shopStr.getData(), "packageType");
            // Type "2" applies the same hunhe styling as the PopChooise branch, and "1" applies
            // the same duli styling. Keep these copies in step when changing colours or
            // visibility.
            if(packageType.equals("2")){
            img_hunhe.setVisibility(View.VISIBLE);
            tv_hunhe_price.setVisibility(View.VISIBLE);
            tv_hunhe_price.setText(packageCharge + "元");
            tv_hunhe_price.setTextColor(Color.parseColor("#333333"));
            tv_hunhe.setTextColor(Color.parseColor("#333333"));
            tv_hunhe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_duli.setTextColor(Color.parseColor("#CCCCCC"));
            tv_duli.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            img_duli.setVisibility(View.INVISIBLE);
            tv_hunhe_info.setTextColor(Color.parseColor("#999999"));
            tv_duli_info.setTextColor(Color.parseColor("#CCCCCC"));
        }else if(packageType.equals("1")){
            img_duli.setVisibility(View.VISIBLE);
            tv_duli.setTextColor(Color.parseColor("#333333"));
            tv_duli.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_hunhe.setTextColor(Color.parseColor("#CCCCCC"));
            tv_hunhe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            img_hunhe.setVisibility(View.INVISIBLE);
            tv_hunhe_price.setVisibility(View.INVISIBLE);
            tv_hunhe_info.setTextColor(Color.parseColor("#CCCCCC"));
            tv_duli_info.setTextColor(Color.parseColor("#999999"));
            }else{
            img_hunhe.setVisibility(View.GONE);
            tv_hunhe_price.setVisibility(View.GONE);
            tv_duli.setVisibility(View.GONE);
            img_duli.setVisibility(View.GONE);
            }

        }
    }

}
