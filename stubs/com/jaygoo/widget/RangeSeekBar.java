// Replacement for the RangeSeekBar widget (com.jaygoo.widget; the library is not served): a small range slider drawn
// as a track with two thumbs. Dragging a thumb moves it (the thumbs keep at least the minimum interval apart) and
// tells the listener (okhttp3.Yw); while dragging, the indicator text shows above the thumb.
// Shrunk names the callers use: i(min, max, minInterval) = setRange, k(left, right) = setProgress.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import okhttp3.Yw;

public class RangeSeekBar extends View {
    private float minValue = 0;
    private float maxValue = 100;
    private float minInterval = 0;
    private float leftValue = 0;
    private float rightValue = 100;
    private Yw listener;
    private String indicatorText;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    /** 0 = no thumb is being dragged, 1 = the left one, 2 = the right one. */
    private int dragging = 0;
    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The given attributes go only to View, unlike the library, which reads its rsb_ attributes
     * (single or range mode, steps, colors, sizes); here there are always two thumbs, no steps and
     * fixed colors and sizes.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.trackPaint.setColor(Color.LTGRAY);
        this.trackPaint.setStrokeWidth(4 * this.density);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.rangePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        this.rangePaint.setStrokeWidth(4 * this.density);
        this.rangePaint.setStrokeCap(Paint.Cap.ROUND);
        this.thumbPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        this.textPaint.setColor(Color.DKGRAY);
        this.textPaint.setTextSize(14 * this.density);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** setRange(min, max, minInterval) */
    public void i(float min, float max, float minInterval) {
        // The arguments are not checked, unlike the library, which throws IllegalArgumentException
        // when max is not above min, or minInterval is negative or not below max - min; here with
        // max <= min both thumbs are drawn at the track's start.
        this.minValue = min;
        this.maxValue = max;
        this.minInterval = minInterval;
        k(this.leftValue, this.rightValue);
    }

    /** setProgress(left, right): clamps both values to the range and tells the listener (not from the user). */
    public void k(float left, float right) {
        this.leftValue = Math.max(this.minValue, Math.min(this.maxValue, left));
        this.rightValue = Math.max(this.minValue, Math.min(this.maxValue, right));
        if (this.rightValue - this.leftValue < this.minInterval) {
            this.leftValue = Math.max(this.minValue, this.rightValue - this.minInterval);
            this.rightValue = Math.min(this.maxValue, this.leftValue + this.minInterval);
        }
        invalidate();
        if (this.listener != null) {
            this.listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    public void setOnRangeChangedListener(Yw listener) {
        this.listener = listener;
    }

    public void setIndicatorText(String text) {
        this.indicatorText = text;
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        this.indicatorFormat = new DecimalFormat(pattern);
    }

    private float thumbRadius() {
        return 10 * this.density;
    }

    private float valueToX(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        float span = this.maxValue - this.minValue;
        return start + (span <= 0 ? 0 : (value - this.minValue) / span * width);
    }

    private float xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        if (width <= 0) {
            return this.minValue;
        }
        float fraction = Math.max(0, Math.min(1, (x - start) / width));
        return this.minValue + fraction * (this.maxValue - this.minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * thumbRadius() + 24 * this.density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - thumbRadius();
        float leftX = valueToX(this.leftValue);
        float rightX = valueToX(this.rightValue);
        canvas.drawLine(valueToX(this.minValue), cy, valueToX(this.maxValue), cy, this.trackPaint);
        canvas.drawLine(leftX, cy, rightX, cy, this.rangePaint);
        canvas.drawCircle(leftX, cy, thumbRadius(), this.thumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius(), this.thumbPaint);
        if (this.dragging != 0) {
            float value = this.dragging == 1 ? this.leftValue : this.rightValue;
            String text = this.indicatorText != null ? this.indicatorText : this.indicatorFormat.format(value);
            canvas.drawText(text, this.dragging == 1 ? leftX : rightX, cy - thumbRadius() - 6 * this.density, this.textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftDistance = Math.abs(event.getX() - valueToX(this.leftValue));
                float rightDistance = Math.abs(event.getX() - valueToX(this.rightValue));
                // On a tie the thumb on the side of the touch is taken, so thumbs that meet can be pulled apart.
                boolean left = leftDistance < rightDistance || (leftDistance == rightDistance && event.getX() < valueToX(this.leftValue));
                this.dragging = left ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this, left);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging != 0) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragging != 0) {
                    boolean wasLeft = this.dragging == 1;
                    this.dragging = 0;
                    invalidate();
                    if (this.listener != null) {
                        this.listener.onStopTrackingTouch(this, wasLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (this.dragging == 1) {
            this.leftValue = Math.max(this.minValue, Math.min(value, this.rightValue - this.minInterval));
        } else {
            this.rightValue = Math.min(this.maxValue, Math.max(value, this.leftValue + this.minInterval));
        }
        invalidate();
        if (this.listener != null) {
            this.listener.onRangeChanged(this, this.leftValue, this.rightValue, true);
        }
    }
}
