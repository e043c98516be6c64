package com.caltebex.android.utilities.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.ui.toggle.AbstractToggleView;

/**
 * Switch with an ON/OFF label on its track. A click flips the state while the switch is enabled
 * and tells the toggled listener.
 */
public class GmmLabeledSwitch extends AbstractToggleView {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String labelOn = "ON";
    private String labelOff = "OFF";
    private int colorOn = Color.parseColor("#4A2B8C");
    private int colorOff = Color.parseColor("#9E9E9E");

    public GmmLabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabledState = true;
        float density = getResources().getDisplayMetrics().density;
        trackLength = (int) (64 * density);
        thumbSize = (int) (28 * density);
        thumbPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(11 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public GmmLabeledSwitch(Context context) {
        this(context, null);
    }

    public void setLabelOn(String labelOn) {
        this.labelOn = labelOn;
        invalidate();
    }

    public void setLabelOff(String labelOff) {
        this.labelOff = labelOff;
        invalidate();
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
        invalidate();
    }

    public void setColorOff(int colorOff) {
        this.colorOff = colorOff;
        invalidate();
    }

    @Override
    public void setOn(boolean on) {
        super.setOn(on);
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            on = !on;
            invalidate();
            if (onToggledListener != null) {
                onToggledListener.onSwitched(this, on);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = thumbSize / 7;
        int width = resolveSize(trackLength + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(thumbSize + 2 * padding + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = bounds.height() / 2f;
        trackPaint.setColor(on ? colorOn : colorOff);
        if (!isEnabled()) {
            trackPaint.setAlpha(128);
        }
        canvas.drawRoundRect(bounds, radius, radius, trackPaint);
        float thumbRadius = radius * 0.8f;
        float cx = on ? bounds.right - radius : bounds.left + radius;
        canvas.drawCircle(cx, bounds.centerY(), thumbRadius, thumbPaint);
        float labelX = on ? bounds.left + (bounds.width() - 2 * radius) / 2f : bounds.right - (bounds.width() - 2 * radius) / 2f;
        float labelY = bounds.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2f;
        canvas.drawText(on ? labelOn : labelOff, labelX, labelY, labelPaint);
    }
}
