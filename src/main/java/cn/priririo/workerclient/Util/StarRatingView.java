/*
 * A five-star rating view that stores its score in half stars. Its size comes from starSize and
 * starSpacing. Drawing fills each star fully, by half, or not at all based on rate. When touch is
 * allowed, the X position becomes a new half-star count that is then reported. setRate clamps
 * every value, so rate stays within 0..10 wherever it comes from.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.priririo.workerclient.R;

/**
 * 五颗星的评分，以半颗星为单位：rate 为 0–10（10 = 五颗满星）。
 * 布局里 app:rateable="true" 时可以点/滑动打分，打分后回调 OnRateChangeListener；否则只显示。
 * app:starSize 为每颗星的边长，app:starSpacing 为星间距。
 */
public class StarRatingView extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final boolean rateable;
    private final float starSize;
    private final float starSpacing;
    /**
     * Half-star count, 0..10; starts at 0.
     */
    private int rate;
    private OnRateChangeListener onRateChangeListener;

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView);
        rateable = a.getBoolean(R.styleable.StarRatingView_rateable, false);
        starSize = a.getDimension(R.styleable.StarRatingView_starSize, 18 * density);
        starSpacing = a.getDimension(R.styleable.StarRatingView_starSpacing, 4 * density);
        a.recycle();
    }

    /** 设置评分（半星数 0–10） */
    public void setRate(int rate) {
        // Clamped so callers can pass any int, e.g. 12 stores 10 and -3 stores 0.
        this.rate = Math.max(0, Math.min(rate, STAR_COUNT * 2));
        invalidate();
    }

    public int getRate() {
        return rate;
    }

    public void setOnRateChangeListener(OnRateChangeListener onRateChangeListener) {
        this.onRateChangeListener = onRateChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is five stars and four gaps plus padding, e.g. 18dp stars with 4dp gaps
        // give 106dp by 18dp; resolveSize then applies the parent's exact or at-most limit.
        int w = (int) (getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing);
        int h = (int) (getPaddingTop() + getPaddingBottom() + starSize);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only or disabled views leave touches to the default View handling.
        if (!rateable || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // 触点落在第几个半星（向上取整）
            float x = event.getX() - getPaddingLeft();
            // Each star-plus-gap pitch counts as two halves, e.g. pitch 22px and x 30px give
            // 30/22*2 ≈ 2.73, which rounds up to 3, one and a half stars.
            int half = (int) Math.ceil(x / (starSize + starSpacing) * 2);
            // Touches left of the first star give zero or less and clamp to 0; touches past the
            // last star clamp to 10.
            int newRate = Math.max(0, Math.min(half, STAR_COUNT * 2));
            // The listener fires only on a change, so dragging within one half star reports once.
            if (newRate != rate) {
                setRate(newRate);
                if (onRateChangeListener != null) {
                    onRateChangeListener.onRateChange(rate);
                }
            }
            // Down, move and up are all consumed, so the rest of the drag keeps arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            // E.g. rate 7: stars 0–2 are full, star 3 gets 1 and is half, star 4 gets -1 and stays
            // grey.
            int filled = rate - i * 2;      // 这颗星的半星数：≥2 满，1 半，≤0 空
            paint.setColor(filled >= 2 ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(star, paint);
            // A half star is first drawn fully grey, then the same path is redrawn gold, clipped
            // to its left half.
            if (filled == 1) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize / 2, top + starSize);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /** 以 (left, top) 为左上角、边长 starSize 的五角星 */
    private void buildStar(float left, float top) {
        star.reset();
        float cx = left + starSize / 2, cy = top + starSize / 2;
        float outer = starSize / 2, inner = outer * 0.4f;
        // Ten vertices alternate between the outer and inner radius every 36°, starting straight
        // up at -90°; the inner radius is 0.4 of the outer.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float px = (float) (cx + r * Math.cos(angle)), py = (float) (cy + r * Math.sin(angle));
            if (k == 0) star.moveTo(px, py);
            else star.lineTo(px, py);
        }
        star.close();
    }

    public interface OnRateChangeListener {
        /** 用户打出的评分（半星数 0–10） */
        void onRateChange(int rate);
    }
}
