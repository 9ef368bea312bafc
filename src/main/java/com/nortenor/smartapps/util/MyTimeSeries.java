/*
 * Extends the achartengine XYSeries so points can be added with Date x-values, which are stored as
 * epoch milliseconds, and returns a fixed padding of 1 whatever the range.
 */
package com.nortenor.smartapps.util;

import java.util.Date;

import org.achartengine.model.XYSeries;

public class MyTimeSeries extends XYSeries {

	public MyTimeSeries(String title) {
		super(title);
		
	}

	public MyTimeSeries(String title, int initialCapacity) {
		super(title, initialCapacity);
	}

	public synchronized void add(Date x, double y) {
		super.add(x.getTime(), y);
	}

	@Override
	protected double getPadding(double range) {
		return 1;
	}
}
