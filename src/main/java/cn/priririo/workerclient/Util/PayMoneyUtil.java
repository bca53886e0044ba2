/*
 * Shows a dialog with the amount and a password field, and passes the field's full text to the
 * listener after every edit. The dialog and the field live in static fields, so at most one such
 * dialog exists. Callers use the static dismiss and clear methods to act on it.
 */
package cn.priririo.workerclient.Util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.priririo.workerclient.R;

/**
 * description: 输入六位提现密码的弹窗，显示提现金额；每次输入都回调 InputListener
 */
public class PayMoneyUtil {
    private static Dialog dialog;
    private static EditText et_pwd;

    /**
     * Constructing the object shows the dialog at once; any earlier dialog is dismissed first, so
     * the static references always point at the newest one.
     */
    public PayMoneyUtil(Activity activity, String money, final InputListener listener) {
        dismiss();
        dialog = new Dialog(activity, R.style.mydialog2);
        dialog.setContentView(R.layout.d_pop_paymoney);
        et_pwd = dialog.findViewById(R.id.et_pwd);
        ((TextView) dialog.findViewById(R.id.tv_money)).setText("￥" + money);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Receives the whole current text, not the single change; clear() also
                    // triggers this with an empty string.
                    listener.Input(s.toString());
                }
            }
        });
        dialog.show();
    }

    //关闭弹窗
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Both fields are reset even if the dialog was already hidden, so later clear calls do
        // nothing.
        dialog = null;
        et_pwd = null;
    }

    //清空已输入的密码
    public static void clear() {
        if (et_pwd != null) {
            et_pwd.setText("");
        }
    }

    public interface InputListener {
        void Input(CharSequence charSequence);
    }
}
