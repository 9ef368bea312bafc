/*
 * Stand-in for org.achartengine.model.XYSeries (AChartEngine; no registry serves it): a titled
 * series of x/y points, kept in x order. Base of util/MyTimeSeries.
 */
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries {

	private final String mTitle;
	private final ArrayList<Double> mX;
	private final ArrayList<Double> mY;

	public XYSeries(String title) {
		this(title, 10);
	}

	public XYSeries(String title, int initialCapacity) {
		mTitle = title;
		mX = new ArrayList<Double>(initialCapacity);
		mY = new ArrayList<Double>(initialCapacity);
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Adds a point in x order. An x that is already in the series is moved on by getPadding
	 * until it is free, so every point keeps its own x.
	 */
	public synchronized void add(double x, double y) {
		// This stub keeps no x or y ranges; AChartEngine's XYSeries also tracks the minimum and
		// maximum as points are added.
		while (mX.contains(x)) {
			x += getPadding(x);
		}
		int index = mX.size();
		while (index > 0 && mX.get(index - 1) > x) {
			index--;
		}
		mX.add(index, x);
		mY.add(index, y);
	}

	/** The step that moves a repeated x on; a very small part of the value. */
	protected double getPadding(double range) {
		return Math.max(Math.ulp(range), Math.abs(range) * 1e-9);
	}

	public synchronized int getItemCount() {
		return mX.size();
	}

	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}
}
