/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (no registry serves
 * that library): the bars of one labelled set and their colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

	private final List<BarEntry> entries;
	private final String label;
	private int color = Color.rgb(140, 234, 255);

	public BarDataSet(List<BarEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<BarEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
