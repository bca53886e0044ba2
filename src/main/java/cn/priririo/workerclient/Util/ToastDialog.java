/*
 * A two-button dialog built entirely in the constructor: it stores the texts and listeners,
 * inflates the layout, dims the background and wires both buttons. Each button runs its own
 * listener, if one is set, and then dismisses. Showing the dialog is left to the caller.
 */
package cn.priririo.workerclient.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.priririo.workerclient.R;

/**
 * 提示框：标题、内容、左右两个按钮
 * 点击按钮先回调监听，再关闭弹窗
 */
public class ToastDialog extends Dialog {
    TextView tv_title, tv_content, tv_left, tv_right;
    Context mContext;
    String title = "";
    String content = "";
    String left = "";
    String right = "";
    LeftListener leftListener;
    RightListener rightListener;

    public ToastDialog(Context context, String title, String content, String left, String right,
                       LeftListener leftListener, RightListener rightListener) {
        // The style R.style.mydialog2 is shared with the other dialogs in this package.
        super(context, R.style.mydialog2);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.left = left;
        this.right = right;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        // Runs before the constructor returns, so views and texts are ready before any show call.
        initDialog();
    }

    /**
     * Public, but calling it again sets the content view anew and re-binds texts and listeners
     * from the current fields.
     */
    public void initDialog() {
        setContentView(R.layout.toast_dialog);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_title.setText(title);
        // Only the title hides when null or empty; empty content or button text still leaves those
        // views visible.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_content.setText(content);
        tv_left.setText(left);
        tv_right.setText(right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick1(v);
                }
                // Dismiss comes after the callback, so the listener runs while the dialog is still
                // showing; with a null listener the button only dismisses.
                dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick2(v);
                }
                dismiss();
            }
        });
    }

    //左边按钮
    public interface LeftListener {
        void onClick1(View v);
    }

    //右边按钮
    public interface RightListener {
        void onClick2(View v);
    }
}
