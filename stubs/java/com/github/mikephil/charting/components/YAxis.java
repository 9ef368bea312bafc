/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (no registry serves
 * that library): a value axis of a chart, shown or not, its range, label count and text size.
 */
package com.github.mikephil.charting.components;

public class YAxis {

	private boolean enabled = true;
	private float textSize = 10f;
	private Float axisMinValue;
	private Float axisMaxValue;
	private int labelCount = 6;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Size in dp of the label text. */
	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	/** The lowest value of the axis, or null to start from the data. */
	public Float getAxisMinValue() {
		return axisMinValue;
	}

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	/** The highest value of the axis, or null to end at the data. */
	public Float getAxisMaxValue() {
		return axisMaxValue;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	/** Number of labels from the lowest to the highest value, both included. */
	public int getLabelCount() {
		return labelCount;
	}

	/** Sets the number of labels; the labels always span the whole axis (force is not needed). */
	public void setLabelCount(int count, boolean force) {
		// This stub ignores force. The library spaces labels at round values unless force is true.
		labelCount = count;
	}
}
