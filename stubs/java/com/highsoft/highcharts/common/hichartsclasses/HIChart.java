/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIChart (no registry
 * serves that library): the chart area options.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIChart {
	private HIScrollablePlotArea scrollablePlotArea;

	public HIScrollablePlotArea getScrollablePlotArea() {
		return scrollablePlotArea;
	}

	public void setScrollablePlotArea(HIScrollablePlotArea scrollablePlotArea) {
		this.scrollablePlotArea = scrollablePlotArea;
	}
}
