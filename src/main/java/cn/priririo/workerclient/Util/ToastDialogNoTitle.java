/*
 * Shows a modal message with a single button, using the mydialog2 style. The constructor stores
 * the message, button label and listener, then builds the view at once through initDialog, so the
 * dialog is ready when show() is called. Tapping the button runs the listener, if there is one,
 * and then dismisses the dialog.
 */
package cn.priririo.workerclient.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.priririo.workerclient.R;

/**
 * 提示框：没有标题，只有内容和一个按钮
 * 点击按钮先回调监听，再关闭弹窗
 */
public class ToastDialogNoTitle extends Dialog {
    TextView tv_content, tv_ok;
    Context mContext;
    String message = "";
    String button = "";
    OkListener okListener;

    public ToastDialogNoTitle(Context context, String message, String button, OkListener okListener) {
        super(context, R.style.mydialog2);
        this.mContext = context;
        this.message = message;
        this.button = button;
        this.okListener = okListener;
        // Must come after the fields are assigned, because it copies message and button into the
        // views.
        initDialog();
    }

    public void initDialog() {
        setContentView(R.layout.toast_dialog_no_title);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims whatever lies behind the dialog to half.
        getWindow().setDimAmount(0.5f);
        tv_content = findViewById(R.id.tv_content);
        tv_ok = findViewById(R.id.tv_ok);
        tv_content.setText(message);
        tv_ok.setText(button);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the dialog still closes.
                if (okListener != null) {
                    okListener.onClick2(v);
                }
                dismiss();
            }
        });
    }

    //按钮
    public interface OkListener {
        void onClick2(View v);
    }
}
