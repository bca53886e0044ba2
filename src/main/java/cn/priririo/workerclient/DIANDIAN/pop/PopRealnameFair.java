/*
 * Shows a full-screen popup, inflated from d_pop_realnamefair, with a cancel button that only
 * closes it and a confirm button that opens DRealNameForMoney and then closes it. initPop runs
 * from the constructor, so the instance can be used at once.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.DIANDIAN.Login.DRealNameForMoney;
import cn.priririo.workerclient.R;

import com.zhy.autolayout.utils.AutoUtils;

public class PopRealnameFair {
    PopupWindow mPopupWindow;
    View view;
    Context mContext;
    LinearLayout ll_bg;
    TextView tv_cancle,tv_confirm;
    /**
     * Because the confirm intent has no new-task flag, the context passed here should be an
     * Activity; it is also used to inflate the layout.
     */
    public PopRealnameFair(Context mContext) {
        this.mContext=mContext;
        initPop();
    }
    public void initPop(){
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_realnamefair, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);

        tv_confirm=view.findViewById(R.id.tv_confirm);
        tv_cancle=view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the activity first and dismissing afterwards leaves no popup over this
                // screen when the user navigates back.
                mContext.startActivity(new Intent(mContext, DRealNameForMoney.class));
                dissMiss();
            }
        });
        ll_bg=view.findViewById(R.id.ll_bg);
        // Giving ll_bg an empty listener makes it clickable, so taps on it are swallowed and do
        // nothing.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    public void dissMiss(){
        mPopupWindow.dismiss();
    }
    public void show(View view){
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }


}
