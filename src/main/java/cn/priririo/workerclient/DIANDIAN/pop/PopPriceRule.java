/*
 * Builds a full-screen popup that explains how the platform service fee is taken from the credited
 * amount, choosing one of two fixed texts from the type string. The constructor inflates and wires
 * everything through initPop, so the instance is ready for show and dissMiss as soon as it is
 * created.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.R;

import com.zhy.autolayout.utils.AutoUtils;

public class PopPriceRule {
    PopupWindow mPopupWindow;
    View view;
    Context mContext;
    ImageView iv_dissmiss;

    LinearLayout ll_bg;
    String TYPE = "";//1:师傅 其他:商家
    TextView tv_rule,tv_rule2;

    /**
     * TYPE must not be null, because initPop calls equals on it before anything is shown.
     */
    public PopPriceRule(String TYPE, Context mContext) {
        this.mContext=mContext;
        this.TYPE=TYPE;
        initPop();
    }
    public void initPop(){
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_pricerule, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        iv_dissmiss=view.findViewById(R.id.iv_dissmiss);
        tv_rule=view.findViewById(R.id.tv_rule);
        tv_rule2=view.findViewById(R.id.tv_rule2);
        // Only the exact string "1" selects the first text, which states a 15% fee. Any other
        // value, including an empty string, falls through to the text stating 10%.
        if (TYPE.equals("1")){
            tv_rule.setText("入账金额是平台扣除服务费后师傅的实际入账金额，服务费扣除比例为15%。");
            tv_rule2.setText("平台为了向师傅们提供安全优质的服务，在交易完成后会收取一定比例的服务费。我们所收的费用将用于向师傅们提供更加高效、安全、专业、贴心的服务质量，愉快的交易体验，全心全意为师傅们服务。");

        }else {
            tv_rule.setText("入账金额是平台扣除服务费后实际入账金额，服务费扣除比例为10%;");
            tv_rule2.setText("平台为了向商家提供安全优质的服务，在交易完成后会收取一定比例的服务费。我们所收的费用将用于向商家提供更加高效、安全、专业、贴心的服务质量，愉快的交易体验，全心全意为商家服务。");

        }

        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

        ll_bg=view.findViewById(R.id.ll_bg);
        // The empty listener makes ll_bg clickable, so taps on it are consumed and do nothing.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    public void dissMiss(){
        mPopupWindow.dismiss();
    }
    /**
     * The given view only supplies the window to attach to; the popup is placed with bottom
     * gravity and zero offsets.
     */
    public void show(View view){

        mPopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }


}
