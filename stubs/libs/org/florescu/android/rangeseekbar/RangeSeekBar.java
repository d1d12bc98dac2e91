/*
 * Stand-in for RangeSeekBar (org.florescu.android.rangeseekbar), written for this project because
 * the library is served only as 0.3.0, which lacks setMinLabel and setMaxLabel. Only what the app
 * calls is here.
 */
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A bar with two thumbs selecting a sub-range of [absolute min, absolute max]. The min label is
 * drawn left of the track, the max label right of it, the selected values above the thumbs.
 * Dragging a thumb moves its value (the min thumb never passes the max thumb, nor the other way)
 * and tells the listener on release, or on every move when notify-while-dragging is on. Values are
 * handed out in the number type of the range values given to setRangeValues (Integer 0..100 until
 * then).
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private enum Thumb {
        MIN, MAX
    }

    private static final int RANGE_COLOR = Color.rgb(51, 181, 229);

    /** Its class is the number type of every value handed out. */
    private Number typeSample = 0;
    private double absoluteMin = 0;
    private double absoluteMax = 100;
    private double selectedMin = 0;
    private double selectedMax = 100;
    private String minLabel = "Min";
    private String maxLabel = "Max";
    private boolean notifyWhileDragging;
    private int textAboveThumbsColor = Color.DKGRAY;
    private OnRangeSeekBarChangeListener<T> listener;
    private Thumb pressedThumb;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final DecimalFormat decimalFormat = new DecimalFormat("0.###");

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextSize(dp(12f));
        setFocusable(true);
    }

    /** Sets the full range and selects all of it. */
    public void setRangeValues(T minValue, T maxValue) {
        typeSample = minValue;
        absoluteMin = minValue.doubleValue();
        absoluteMax = maxValue.doubleValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    /** Kept within the absolute minimum and the selected maximum. */
    public void setSelectedMinValue(T value) {
        selectedMin = clamp(value.doubleValue(), absoluteMin, selectedMax);
        invalidate();
    }

    /** Kept within the selected minimum and the absolute maximum. */
    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue(), selectedMin, absoluteMax);
        invalidate();
    }

    public T getSelectedMinValue() {
        return toNumber(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toNumber(selectedMax);
    }

    public void setMinLabel(String label) {
        this.minLabel = label == null ? "" : label;
        requestLayout();
        invalidate();
    }

    public void setMaxLabel(String label) {
        this.maxLabel = label == null ? "" : label;
        requestLayout();
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    @SuppressWarnings("deprecation")
    public void setTextAboveThumbsColorResource(int resId) {
        this.textAboveThumbsColor = getResources().getColor(resId);
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(200f), widthMeasureSpec);
        int height = (int) Math.ceil(getPaddingTop() + textHeight() + dp(4f) + 2 * thumbRadius() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float trackLeft = trackLeft();
        float trackRight = trackRight();
        float trackY = trackY();
        float radius = thumbRadius();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        float baseline = trackY - (paint.ascent() + paint.descent()) / 2f;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(minLabel, getPaddingLeft(), baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(maxLabel, getWidth() - getPaddingRight(), baseline, paint);

        float half = dp(2f);
        rect.set(trackLeft, trackY - half, trackRight, trackY + half);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, half, half, paint);

        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        rect.set(minX, trackY - half, maxX, trackY + half);
        paint.setColor(isEnabled() ? RANGE_COLOR : Color.GRAY);
        canvas.drawRect(rect, paint);

        drawThumb(canvas, minX, trackY, radius, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, trackY, radius, pressedThumb == Thumb.MAX);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textAboveThumbsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = trackY - radius - dp(4f) - paint.descent();
        canvas.drawText(valueText(getSelectedMinValue()), minX, textY, paint);
        canvas.drawText(valueText(getSelectedMaxValue()), maxX, textY, paint);
    }

    /**
     * Thumbs are drawn here as circles, filled white or, while pressed, in the range colour, with
     * a ring in the range colour; the library draws bitmap images for its thumbs instead.
     */
    private void drawThumb(Canvas canvas, float x, float y, float radius, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? RANGE_COLOR : Color.WHITE);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(x, y, radius - dp(0.75f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(x);
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    moveThumb(x);
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = null;
                setPressed(false);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The thumb within two radii of x, the nearer one if both are. */
    private Thumb thumbAt(float x) {
        float minDistance = Math.abs(x - valueToX(selectedMin));
        float maxDistance = Math.abs(x - valueToX(selectedMax));
        float reach = 2 * thumbRadius();
        if (minDistance > reach && maxDistance > reach) {
            return null;
        }
        if (minDistance < maxDistance) {
            return Thumb.MIN;
        }
        if (maxDistance < minDistance) {
            return Thumb.MAX;
        }
        // Both thumbs on the same spot: take the one that can move towards the touch.
        float at = valueToX(selectedMax);
        if (x < at || (x == at && selectedMax >= absoluteMax)) {
            return Thumb.MIN;
        }
        return Thumb.MAX;
    }

    private void moveThumb(float x) {
        double value = toNumber(xToValue(x)).doubleValue();
        if (pressedThumb == Thumb.MIN) {
            selectedMin = clamp(value, absoluteMin, selectedMax);
        } else if (pressedThumb == Thumb.MAX) {
            selectedMax = clamp(value, selectedMin, absoluteMax);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float valueToX(double value) {
        if (absoluteMax == absoluteMin) {
            return trackLeft();
        }
        return (float) (trackLeft() + (value - absoluteMin) / (absoluteMax - absoluteMin) * (trackRight() - trackLeft()));
    }

    private double xToValue(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return absoluteMin;
        }
        double fraction = clamp((x - trackLeft()) / width, 0, 1);
        return absoluteMin + fraction * (absoluteMax - absoluteMin);
    }

    private float trackLeft() {
        return getPaddingLeft() + paint.measureText(minLabel) + dp(8f) + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - paint.measureText(maxLabel) - dp(8f) - thumbRadius();
    }

    private float trackY() {
        return getPaddingTop() + textHeight() + dp(4f) + thumbRadius();
    }

    private float thumbRadius() {
        return dp(10f);
    }

    private float textHeight() {
        return paint.descent() - paint.ascent();
    }

    private String valueText(T value) {
        if (value instanceof Double || value instanceof Float) {
            return decimalFormat.format(value.doubleValue());
        }
        return String.valueOf(value);
    }

    /** A double in the number type of the range values. */
    @SuppressWarnings("unchecked")
    private T toNumber(double value) {
        Number number;
        if (typeSample instanceof Integer) {
            number = (int) Math.round(value);
        } else if (typeSample instanceof Long) {
            number = Math.round(value);
        } else if (typeSample instanceof Short) {
            number = (short) Math.round(value);
        } else if (typeSample instanceof Byte) {
            number = (byte) Math.round(value);
        } else if (typeSample instanceof Float) {
            number = (float) value;
        } else {
            number = value;
        }
        return (T) number;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
