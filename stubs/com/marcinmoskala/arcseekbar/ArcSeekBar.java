package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for MarcinMoskala's ArcSeekBar (com.marcinmoskala.arcseekbar, served only from JitPack):
 * an arc that shows a progress out of a maximum. Only the members the app calls are here
 * (setProgress, getProgress, setMaxProgress, setProgressColor); it draws the arc but takes no touch input.
 */
public class ArcSeekBar extends View {

    private int progress;
    private int maxProgress = 100;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(12f);
        progressPaint.setColor(0xFF6A1B9A);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(12f);
        backgroundPaint.setColor(0xFFDDDDDD);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = progressPaint.getStrokeWidth();
        oval.set(pad, pad, getWidth() - pad, getHeight() * 2 - pad);
        canvas.drawArc(oval, 180, 180, false, backgroundPaint);
        canvas.drawArc(oval, 180, 180f * progress / Math.max(1, maxProgress), false, progressPaint);
    }
}
