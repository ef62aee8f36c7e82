/*
 * Draws a filled rectangle over the progress fraction of the view, either across from the left or
 * up from the bottom. Each setter stores its value and calls invalidate, so onDraw repaints with
 * the new value.
 */
package com.garverel.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：按 progress（0–1）画一段色条，orientation 0 横向、1 纵向（自下而上）
 */
public class HistogramView extends View {
    private Paint paint = new Paint();
    private float progress;
    private int orientation;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setRateBackgroundColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    //调用处都关掉动画；这里的色条本就直接画出，不做动画
    public void setAnim(boolean anim) {
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {
            // Horizontal: on a view 200 px wide, progress 0.25 fills x from 0 to 50 over the full
            // height.
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        } else {
            // Vertical: on a view 100 px tall, progress 0.3 puts the top at 70, so the bar fills
            // the bottom 30 px. Any orientation other than 0 takes this branch.
            canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), paint);
        }
    }
}
