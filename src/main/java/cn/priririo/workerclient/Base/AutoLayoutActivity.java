/*
 * Base activity that removes the window title and swaps in the autolayout library's Auto
 * containers whenever a layout inflates a plain FrameLayout, LinearLayout or RelativeLayout tag.
 * This lets the library's scaling apply without changing the layout XML.
 */
package cn.priririo.workerclient.Base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class AutoLayoutActivity extends FragmentActivity {

    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature only takes effect before content is set, so subclasses must call
        // super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Matching uses the bare tag name; any other tag falls through to the default inflation.
        ViewGroup view = null;
        if (name.equals(LAYOUT_FRAMELAYOUT))
            view = new AutoFrameLayout(context, attrs);
        if (name.equals(LAYOUT_LINEARLAYOUT))
            view = new AutoLinearLayout(context, attrs);
        if (name.equals(LAYOUT_RELATIVELAYOUT))
            view = new AutoRelativeLayout(context, attrs);
        if (view != null) return view;

        return super.onCreateView(name, context, attrs);
    }

}
