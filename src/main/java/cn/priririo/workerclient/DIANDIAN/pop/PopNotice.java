/*
 * Shows a full-screen notice with text supplied by the caller and a single confirm button.
 * Confirming posts a "dismiss" string on EventBus and then closes the popup. The text is fixed at
 * construction.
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

public class PopNotice {
    TextView tv_nptice, tv_confirm;
    Context mContext;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    View view;
    String notice = "";

    public PopNotice(Context context, String notice) {
        this.mContext = context;
        this.notice = notice;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_notice, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg = view.findViewById(R.id.ll_bg);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_nptice = view.findViewById(R.id.tv_nptice);
        // The empty listener makes the background absorb taps, so only the confirm button closes
        // the notice.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The notice text is set once here; later changes to the field are not reflected.
        tv_nptice.setText(notice);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    public void dissMiss() {
        // Subscribers are told of the close before the window goes away.
        EventBus.getDefault().post("dismiss");
        mPopupWindow.dismiss();
    }

    public void show(View v) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
