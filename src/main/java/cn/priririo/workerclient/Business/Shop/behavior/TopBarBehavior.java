/*
 * Fades in a top bar as the content view (R.id.ll_content) slides up inside a CoordinatorLayout.
 * CoordinatorLayout calls onDependentViewChanged whenever that content view moves.
 */
package cn.priririo.workerclient.Business.Shop.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

import cn.priririo.workerclient.R;

public class TopBarBehavior extends CoordinatorLayout.Behavior {

    private float contentTransY;
    private int topBarHeight;

    public TopBarBehavior(Context context) {
        this(context, null);
    }

    public TopBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both dimensions are read once here and truncated to whole pixels.
        contentTransY = (int) context.getResources().getDimension(R.dimen.content_trans_y);
        topBarHeight = (int) context.getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   View child,
                                   View dependency) {
        return dependency.getId() == R.id.ll_content;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child,
                                          View dependency) {
        // The content's translation is clamped between topBarHeight and contentTransY. The result
        // is how far the content has moved up from its resting offset.
        float transDis = contentTransY - MathUtils.clamp(dependency.getTranslationY(),
                topBarHeight, contentTransY);
        // With, say, contentTransY 300 and topBarHeight 100, a translation of 300 gives alpha 0,
        // 200 gives 0.5, and 100 or less gives 1.
        float alpha = transDis / (contentTransY - topBarHeight);
        RelativeLayout rlTopBar = (RelativeLayout) child.findViewById(R.id.rl_topbar);
        rlTopBar.setAlpha(alpha);
        return true;
    }
}
