/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project because the
 * library is not served by Maven Central. Only what the app calls is here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A line chart view. x runs over the indices of the data's x labels (0 to the last label), y over
 * the left axis' range (its set minimum and maximum, else the data's extent). Each data set is
 * drawn in list order as a polyline in its colour and width, dashed if it asks for it, with circles
 * and value texts where enabled. Grid lines and axis labels are drawn too; the legend is not.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Only the enabled flag is kept and this chart never draws the legend, whereas the library
     * draws one by default.
     */
    private final Legend legend = new Legend();
    /**
     * Empty by default, so nothing is drawn until a description is set; the library starts with a
     * default description text that apps usually clear with setDescription("").
     */
    private String description = "";
    private LineData data;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();

    /**
     * This is the only constructor here, while the library's LineChart also offers (Context) and
     * (Context, AttributeSet, int). No touch, drag, zoom or highlight handling is set up either.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(220, 220, 220));
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10f));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Only the enabled flag of this axis is read. The right axis repeats the left axis' labels and
     * ignores its own minimum, maximum, label count and start-at-zero settings, whereas the
     * library computes a range for each axis.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    /** Call after changing the data's sets; redraws the chart. */
    public void notifyDataSetChanged() {
        // This redraws at once; the library's notifyDataSetChanged only recomputes ranges and
        // offsets and needs a separate invalidate() call.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null || data.getDataSetCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        float xMin = 0f;
        float xMax = data.getXIndexMax();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float[] yRange = yRange();
        float yMin = yRange[0];
        float yMax = yRange[1];
        List<Float> yLabels = yLabelValues(yMin, yMax);
        int decimals = decimalsFor(yLabels);

        float textHeight = textPaint.descent() - textPaint.ascent();
        float gap = dp(4f);
        float labelWidth = 0f;
        for (Float value : yLabels) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(format(value, decimals)));
        }
        content.set(getPaddingLeft() + gap, getPaddingTop() + gap + textHeight / 2f,
                getWidth() - getPaddingRight() - gap, getHeight() - getPaddingBottom() - gap - textHeight / 2f);
        if (axisLeft.isEnabled()) {
            content.left += labelWidth + gap;
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth + gap;
        }
        if (xAxis.isEnabled()) {
            // The first and last x labels are centred on the plot's edges; keep them in the view.
            float halfLabel = widestXLabel() / 2f;
            content.left = Math.max(content.left, getPaddingLeft() + halfLabel);
            content.right = Math.min(content.right, getWidth() - getPaddingRight() - halfLabel);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= textHeight + gap;
            } else {
                content.top += textHeight + gap;
            }
        }
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        float xScale = content.width() / (xMax - xMin);
        float yScale = content.height() / (yMax - yMin);

        drawYAxes(canvas, yLabels, decimals, yMin, yScale, gap, textHeight);
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, xMin, xScale, gap);
        }
        canvas.drawRect(content, gridPaint);

        canvas.save();
        canvas.clipRect(content.left - dp(6f), content.top - dp(6f), content.right + dp(6f), content.bottom + dp(6f));
        for (ILineDataSet set : new ArrayList<>(data.getDataSets())) {
            drawDataSet(canvas, set, xMin, xScale, yMin, yScale);
        }
        canvas.restore();

        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right - gap, content.bottom - gap, textPaint);
        }
    }

    private float[] yRange() {
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float min;
        float max;
        if (axisLeft.isAxisMinCustom()) {
            min = axisLeft.getAxisMinValue();
        } else {
            min = axisLeft.isStartAtZeroEnabled() ? Math.min(0f, dataMin) : dataMin;
        }
        if (axisLeft.isAxisMaxCustom()) {
            max = axisLeft.getAxisMaxValue();
        } else {
            max = axisLeft.isStartAtZeroEnabled() ? Math.max(0f, dataMax) : dataMax;
        }
        if (max <= min) {
            if (axisLeft.isAxisMaxCustom() && !axisLeft.isAxisMinCustom()) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        return new float[]{min, max};
    }

    private List<Float> yLabelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axisLeft.getLabelCount();
        if (axisLeft.isForceLabelsEnabled()) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + i * step);
            }
            return values;
        }
        double rawStep = (max - min) / (double) (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double step = Math.ceil(rawStep / magnitude) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private void drawYAxes(Canvas canvas, List<Float> labels, int decimals, float yMin, float yScale,
                           float gap, float textHeight) {
        float baselineShift = textHeight / 2f - textPaint.descent();
        for (Float value : labels) {
            float y = content.bottom - (value - yMin) * yScale;
            canvas.drawLine(content.left, y, content.right, y, gridPaint);
            String text = format(value, decimals);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, content.left - gap, y + baselineShift, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, content.right + gap, y + baselineShift, textPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, float xMin, float xScale, float gap) {
        List<String> labels = data.getXVals();
        if (labels.isEmpty()) {
            return;
        }
        // Skip labels so that neighbours do not overlap.
        int every = Math.max(1, (int) Math.ceil((widestXLabel() + gap) / xScale));
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + gap - textPaint.ascent()
                : content.top - gap - textPaint.descent();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i += every) {
            float x = content.left + (i - xMin) * xScale;
            canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            canvas.drawText(labels.get(i) == null ? "" : labels.get(i), x, y, textPaint);
        }
    }

    private float widestXLabel() {
        float widest = 0f;
        for (String label : data.getXVals()) {
            widest = Math.max(widest, textPaint.measureText(label == null ? "" : label));
        }
        return widest;
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float xMin, float xScale, float yMin, float yScale) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            points[i * 2] = content.left + (entry.getXIndex() - xMin) * xScale;
            points[i * 2 + 1] = content.bottom - (entry.getVal() - yMin) * yScale;
        }

        if (count > 1) {
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            float[] dash = set.getDashLengths();
            linePaint.setPathEffect(dash == null ? null
                    : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(set.getDashPhase())));
            path.reset();
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < count; i++) {
                path.lineTo(points[i * 2], points[i * 2 + 1]);
            }
            canvas.drawPath(path, linePaint);
            linePaint.setPathEffect(null);
        }

        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < count; i++) {
                if (!inside(points[i * 2], points[i * 2 + 1])) {
                    continue;
                }
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], radius, fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    fillPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(points[i * 2], points[i * 2 + 1], radius / 2f, fillPaint);
                }
            }
        }

        if (set.isDrawValuesEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                if (!inside(points[i * 2], points[i * 2 + 1])) {
                    continue;
                }
                float value = set.getEntryForIndex(i).getVal();
                canvas.drawText(format(value, value == Math.rint(value) ? 0 : 2),
                        points[i * 2], points[i * 2 + 1] - dp(4f), textPaint);
            }
        }
    }

    private boolean inside(float x, float y) {
        return x >= content.left - 1f && x <= content.right + 1f && y >= content.top - 1f && y <= content.bottom + 1f;
    }

    private static int decimalsFor(List<Float> values) {
        int decimals = 0;
        for (Float value : values) {
            while (decimals < 3 && Math.abs(value * Math.pow(10, decimals) - Math.rint(value * Math.pow(10, decimals))) > 1e-3) {
                decimals++;
            }
        }
        return decimals;
    }

    private static String format(float value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
