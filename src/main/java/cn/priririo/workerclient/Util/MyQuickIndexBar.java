/*
 * A vertical strip that draws 27 labels in equal-height cells and turns a finger's Y position into
 * one of them. Drawing and hit-testing both use cellHeight, so labels and touch zones line up at
 * any view height.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：A-Z 与 #，按住或滑过某个字母时回调该字母
 */
public class MyQuickIndexBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onTouchIndexListener listener;
    /**
     * Last reported cell; -1 means none, so the next touch always reports.
     */
    private int lastIndex = -1;

    public MyQuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchIndexListener(onTouchIndexListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        return getHeight() / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 0.8 of each cell and the text is 0.7 of the cell height, e.g. a
            // 20px cell draws label 2 at y 56 in 14px text.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. a 540px view gives 20px cells, so y 65 maps to 3, "D"; the cast truncates
                // toward zero, so y just above the top still gives 0.
                int index = (int) (event.getY() / cellHeight());
                // The listener fires only when the finger enters a new cell, not on every move
                // event.
                if (index >= 0 && index < LETTERS.length && index != lastIndex) {
                    lastIndex = index;
                    if (listener != null) {
                        listener.onTouchIndex(LETTERS[index]);
                    }
                }
                break;
            default:
                // Up, cancel and other actions clear the memory, so touching the same letter again
                // reports it.
                lastIndex = -1;
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface onTouchIndexListener {
        void onTouchIndex(String index);
    }
}
