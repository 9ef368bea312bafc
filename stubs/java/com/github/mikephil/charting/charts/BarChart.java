/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (no registry serves
 * that library): a plain View that keeps its BarData and draws the bars from the entries, with
 * the values over them, the x labels, the left and right axis labels and the description. At
 * most the visible x range of bars shows at once; a horizontal drag scrolls through the rest.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

	private BarData data;
	/**
	 * Starts empty, so no description is drawn until one is set; MPAndroidChart shows a default
	 * description text.
	 */
	private String description = "";
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private float visibleXRangeMaximum = Float.MAX_VALUE;
	/** Index of the first bar shown. */
	private int firstVisible = 0;
	private float lastTouchX;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarData getData() {
		return data;
	}

	public void setData(BarData data) {
		this.data = data;
		firstVisible = 0;
		invalidate();
	}

	/** Text drawn at the bottom right; an empty text draws nothing. */
	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/** At most this many x positions show at once. */
	public void setVisibleXRangeMaximum(float maxXRange) {
		visibleXRangeMaximum = maxXRange;
		invalidate();
	}

	private int xCount() {
		int count = data.getXVals() != null ? data.getXVals().size() : 0;
		if (data.getDataSet() != null) {
			for (BarEntry e : data.getDataSet().getEntries()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	private int visibleCount() {
		return (int) Math.max(1, Math.min(xCount(), Math.floor(visibleXRangeMaximum)));
	}

	/**
	 * Scrolls only when there are more bars than fit, and only in whole-bar steps.
	 * MPAndroidChart's chart drags smoothly, zooms by pinch or double tap and highlights tapped
	 * bars, and none of that happens here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || xCount() <= visibleCount()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				float slot = getWidth() / (float) visibleCount();
				int steps = (int) ((lastTouchX - event.getX()) / slot);
				if (steps != 0) {
					firstVisible = Math.max(0, Math.min(xCount() - visibleCount(), firstVisible + steps));
					lastTouchX -= steps * slot;
					invalidate();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * No legend is drawn, unlike MPAndroidChart, which shows one by default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		List<BarEntry> entries = data.getDataSet().getEntries();
		float min = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue() : 0f;
		float max = min;
		for (BarEntry e : entries) {
			min = axisLeft.getAxisMinValue() != null ? min : Math.min(min, e.getVal());
			max = Math.max(max, e.getVal());
		}
		if (axisLeft.getAxisMaxValue() != null) {
			max = axisLeft.getAxisMaxValue();
		}
		if (max <= min) {
			max = min + 1;
		}

		float leftSize = axisLeft.getTextSize() * density;
		float rightSize = axisRight.getTextSize() * density;
		float xSize = xAxis.getTextSize() * density;
		float valueSize = data.getValueTextSize() * density;
		paint.setTextSize(leftSize);
		float left = axisLeft.isEnabled() ? paint.measureText(valueFormat.format(max)) + 6 * density : 4 * density;
		paint.setTextSize(rightSize);
		float right = getWidth() - (axisRight.isEnabled() ? paint.measureText(valueFormat.format(max)) + 6 * density : 4 * density);
		boolean labelsBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float top = valueSize + 4 * density + (labelsBottom ? 0 : xSize + 4 * density);
		float bottom = getHeight() - (labelsBottom ? xSize + 6 * density : 0) - 4 * density;
		if (description != null && description.length() > 0) {
			bottom -= 10 * density;
		}

		// axis labels and grid lines
		paint.setStrokeWidth(1);
		int labels = Math.max(2, axisLeft.getLabelCount());
		for (int i = 0; i < labels; i++) {
			float value = min + (max - min) * i / (labels - 1);
			float y = bottom - (bottom - top) * i / (labels - 1);
			paint.setColor(Color.rgb(220, 220, 220));
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.DKGRAY);
			if (axisLeft.isEnabled()) {
				paint.setTextSize(leftSize);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(valueFormat.format(value), left - 3 * density, y + leftSize / 3, paint);
			}
			if (axisRight.isEnabled()) {
				paint.setTextSize(rightSize);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(valueFormat.format(value), right + 3 * density, y + rightSize / 3, paint);
			}
		}

		// bars with their values, and the x labels
		int visible = visibleCount();
		float slot = (right - left) / visible;
		paint.setTextAlign(Paint.Align.CENTER);
		for (BarEntry e : entries) {
			int pos = e.getXIndex() - firstVisible;
			if (pos < 0 || pos >= visible) {
				continue;
			}
			float value = Math.max(min, Math.min(max, e.getVal()));
			float x = left + pos * slot;
			float y = bottom - (bottom - top) * (value - min) / (max - min);
			paint.setColor(data.getDataSet().getColor());
			canvas.drawRect(x + slot * 0.1f, y, x + slot * 0.9f, bottom, paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(valueSize);
			canvas.drawText(valueFormat.format(e.getVal()), x + slot / 2, y - 2 * density, paint);
		}
		if (data.getXVals() != null) {
			paint.setTextSize(xSize);
			paint.setColor(Color.DKGRAY);
			for (int i = firstVisible; i < Math.min(data.getXVals().size(), firstVisible + visible); i++) {
				float x = left + (i - firstVisible) * slot + slot / 2;
				float y = labelsBottom ? bottom + xSize + 2 * density : xSize;
				canvas.drawText(data.getXVals().get(i), x, y, paint);
			}
		}
		if (description != null && description.length() > 0) {
			paint.setTextSize(9 * density);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
		}
	}
}
