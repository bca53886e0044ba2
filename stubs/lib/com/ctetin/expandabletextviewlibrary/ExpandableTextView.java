// 替代 com.ctetin.expandabletextviewlibrary 的 ExpandableTextView（未在 Maven Central 发布）：
// 只有调用到的成员，按普通 TextView 显示全文。
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置要显示的内容 */
    public void setContent(String content) {
        // Shows the full text; it never collapses.
        setText(content);
    }
}
