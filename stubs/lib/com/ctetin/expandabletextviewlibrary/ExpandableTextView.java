// 替身：ExpandableTextView（com.ctetin.expandabletextviewlibrary，Maven Central 上没有）。不折叠，整段显示的普通 TextView。
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        setText(content);
    }
}
