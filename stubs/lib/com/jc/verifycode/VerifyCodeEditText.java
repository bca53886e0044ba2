// 替身：VercodeEditText（com.jc.verifycode，这里拿不到；原库是 support 库上的 Kotlin 控件）。
// 一个普通的 EditText：最多 6 位，每次变化回调 onVerCodeChanged，满 6 位时回调 onInputCompleted。
// 不画分格的方框。
package com.jc.verifycode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerifyCodeEditText extends EditText {
    private static final int FIGURES = 6;
    private OnVerifyCodeChangedListener listener;

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onVerCodeChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == FIGURES) listener.onInputCompleted(s);
            }
        });
    }

    public void setOnVerifyCodeChangedListener(OnVerifyCodeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnVerifyCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }
}
