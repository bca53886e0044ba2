/*
 * A one-button variant that stores the title, content, button text, listener and a cancelable
 * flag, then inflates and wires the layout in the constructor. The button runs the listener, if
 * one is set, and then dismisses.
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
 * 提示框：标题、内容和一个按钮
 * 点击按钮先回调监听，再关闭弹窗
 *
 * 最后一个参数 cancelable：能否用返回键或点击弹窗外部关闭（不走按钮回调）。
 * 调用处只有带操作的“实名提示 / 提交”等传 true，让用户可以不提交就关掉；
 * 出错说明、客服电话等只读提示传 false，必须点按钮关闭。
 */
public class ToastDialogAlone extends Dialog {
    TextView tv_title, tv_content, tv_ok;
    Context mContext;
    String title = "";
    String content = "";
    String button = "";
    OkListener okListener;
    /**
     * Applies to both back-key and outside-touch cancelling.
     */
    boolean cancelable;

    public ToastDialogAlone(Context context, String title, String content, String button,
                            OkListener okListener, boolean cancelable) {
        super(context, R.style.mydialog2);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.button = button;
        this.okListener = okListener;
        this.cancelable = cancelable;
        initDialog();
    }

    public void initDialog() {
        setContentView(R.layout.toast_dialog_alone);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);
        //能否返回键、点击外部关闭
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_ok = findViewById(R.id.tv_ok);
        tv_title.setText(title);
        //标题为空时不显示
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Content and button stay visible even when their text is empty.
        tv_content.setText(content);
        tv_ok.setText(button);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick2(v);
                }
                // Runs after the callback, so the listener still sees the dialog showing.
                dismiss();
            }
        });
    }

    //按钮
    public interface OkListener {
        /**
         * Named onClick2, like the right-button method in the two-button dialogs.
         */
        void onClick2(View v);
    }
}
