/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view, with the corner
 * radius read once from XML.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.priririo.workerclient.R;

/**
 * 圆角图片（店铺 logo、商品图）：按 app:roundRadius（默认 6dp）裁出圆角。
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // getDimension returns pixels, and the 6dp default is scaled by density the same way, e.g.
        // 18px at density 3.
        radius = a.getDimension(R.styleable.RoundImageView_roundRadius, 6 * getResources().getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so a resize needs
        // no extra handling.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
