/*
 * Shows a full-screen prompt telling the worker that a password has not been set. Confirming
 * closes it and opens the password-setting screen; cancelling only closes it. Every close goes
 * through `dissMiss`, which first posts a "dismiss" string on EventBus so subscribers learn the
 * prompt has gone.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.DIANDIAN.Setting.Setting_PassWord.Setting_AginPassWord_Activity;
import cn.priririo.workerclient.R;

import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

public class PopNotSetPwd {
    TextView tv_confirm, tv_cancle;
    Context mContext;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    View view;

    public PopNotSetPwd(Context context) {
        this.mContext = context;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_not_set_pwd, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the settings screen starts, so it does not stay
                // over the next screen.
                dissMiss();
                mContext.startActivity(new Intent(mContext, Setting_AginPassWord_Activity.class));
            }
        });
        ll_bg = view.findViewById(R.id.ll_bg);
        // An empty listener makes the background consume taps, so touching outside the buttons
        // does nothing.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    public void dissMiss() {
        // The event is posted before the window closes, on every close path.
        EventBus.getDefault().post("dismiss");
        mPopupWindow.dismiss();
    }

    public void show(View v) {
        // The guard keeps a second show call from displaying the window again while it is already
        // up.
        if (mPopupWindow != null && !mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
