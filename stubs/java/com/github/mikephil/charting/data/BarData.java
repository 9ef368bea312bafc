/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (no registry serves
 * that library): the x labels and the bar set of a bar chart, with the value text size.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

	private final List<String> xVals;
	/**
	 * This holds one set; the library's BarData can hold several.
	 */
	private final BarDataSet dataSet;
	private boolean highlightEnabled = true;
	private float valueTextSize = 9f;

	public BarData(List<String> xVals, BarDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public BarDataSet getDataSet() {
		return dataSet;
	}

	/** Whether a tapped bar is highlighted (the stand-in chart highlights none; the flag is kept). */
	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/** Size in dp of the value text over each bar. */
	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}
}
