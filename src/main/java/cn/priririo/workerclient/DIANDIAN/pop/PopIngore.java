/*
 * Shows a full-window confirmation popup whose confirm button broadcasts the plain string "ingore"
 * on the default EventBus and then dismisses the popup, while cancel only dismisses it. The popup
 * takes no action of its own; whatever subscribes to String events on the default bus decides what
 * confirming means.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.R;

import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

public class PopIngore {

    TextView tv_confirm;
    TextView tv_cancle;

    Context mContext;
    PopupWindow mPopupWindow;

    View view;
    LinearLayout ll_bg;


    public PopIngore(Context context) {
        this.mContext = context;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_ignore, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);

        // Rescales the inflated layout's sizes before the child views are looked up.
        AutoUtils.auto(view);

        ll_bg = view.findViewById(R.id.ll_bg);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancle = view.findViewById(R.id.tv_cancle);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
        // Swallow clicks on the content so they don't fall through
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posting a bare String means every String subscriber on the default bus receives
                // it and has to compare the value; the event is posted before the popup is
                // dismissed.
                EventBus.getDefault().post("ingore");
                dissMiss();
            }
        });
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {
        // Anchored to the bottom with no offset; the anchor view is used only to reach its window.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
