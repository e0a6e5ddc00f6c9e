// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), written for this app's
// build. It holds its BarData and draws the bars itself: no axes or grid, bars scaled to the
// highest value, one colour per data set, the sets of one x position side by side, the x labels
// from the x axis formatter below the bars and, when enabled, each value above its bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;
import java.util.Locale;

public class BarChart extends View {
    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    // Gap between the bars of one group, as a fraction of one x step.
    private float mBarSpace = 0f;
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getBarData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    /**
     * Places the data sets of each x position side by side, barSpace apart. The groups are laid
     * out from the x axis minimum (or the lowest x), so fromX and groupSpace need no more here.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mBarSpace = barSpace;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String formatValue(float value) {
        if (value == Math.rint(value)) return String.format(Locale.US, "%d", (long) value);
        return String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        List<IBarDataSet> sets = mData.getDataSets();

        // The x range covers every entry, from the x axis minimum when one is set.
        boolean any = false;
        float minX = 0, maxX = 0, maxY = 0;
        int entries = 0;
        for (IBarDataSet set : sets) {
            entries += set.getEntryCount();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (!any || e.getX() < minX) minX = e.getX();
                if (!any || e.getX() > maxX) maxX = e.getX();
                maxY = Math.max(maxY, e.getY());
                any = true;
            }
        }
        if (!any) return;
        if (mXAxis.isAxisMinCustom() && mXAxis.getAxisMinimum() <= minX) minX = mXAxis.getAxisMinimum();
        if (maxY <= 0) maxY = 1;
        maxY += maxY * mAxisLeft.getSpaceTop() / 100f;

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        IndexAxisValueFormatter formatter = mXAxis.getValueFormatter();
        boolean drawLabels = formatter != null && mXAxis.isDrawLabelsEnabled();
        if (drawLabels) {
            mTextPaint.setTextSize(dp(10));
            bottom -= mTextPaint.getFontSpacing();
        }
        // Values over more bars than setMaxVisibleValueCount would crowd the chart, so none are drawn.
        boolean drawValues = mData.isDrawValuesEnabled() && entries < mMaxVisibleValueCount;
        if (drawValues) {
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            top += mTextPaint.getFontSpacing();
        }
        if (right <= left || bottom <= top) return;

        // One slot per x step; the bars of one slot share its middle part.
        int slots = (int) Math.floor(maxX - minX) + 1;
        float slotWidth = (right - left) / slots;
        int count = sets.size();
        float barWidth = mData.getBarWidth();
        float groupWidth = count * barWidth + (count - 1) * mBarSpace;
        if (groupWidth > 0.95f) {
            barWidth *= 0.95f / groupWidth;
            groupWidth = 0.95f;
        }
        float barSpace = count > 1 ? (groupWidth - count * barWidth) / (count - 1) : 0f;

        for (int s = 0; s < count; s++) {
            IBarDataSet set = sets.get(s);
            mBarPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float slotLeft = left + (e.getX() - minX) * slotWidth;
                float barLeft = slotLeft + slotWidth * ((1f - groupWidth) / 2f + s * (barWidth + barSpace));
                float barRight = barLeft + slotWidth * barWidth;
                float barTop = bottom - (bottom - top) * Math.max(e.getY(), 0f) / maxY;
                canvas.drawRect(barLeft, barTop, barRight, bottom, mBarPaint);
                if (drawValues) {
                    canvas.drawText(formatValue(e.getY()), (barLeft + barRight) / 2f, barTop - dp(2), mTextPaint);
                }
            }
        }

        if (drawLabels) {
            mTextPaint.setTextSize(dp(10));
            float baseline = bottom - mTextPaint.ascent();
            for (int i = 0; i < slots; i++) {
                String label = formatter.getFormattedValue(minX + i);
                canvas.drawText(label, left + (i + 0.5f) * slotWidth, baseline, mTextPaint);
            }
        }
    }
}
