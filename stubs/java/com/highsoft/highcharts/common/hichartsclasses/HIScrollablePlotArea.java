/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIScrollablePlotArea (no registry
 * serves that library): the scrolling plot area (minimum width in px and the start scroll position).
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIScrollablePlotArea {
	private Number minWidth;
	private Number scrollPositionX;

	public void setMinWidth(Number minWidth) {
		this.minWidth = minWidth;
	}

	public void setScrollPositionX(Number scrollPositionX) {
		this.scrollPositionX = scrollPositionX;
	}
}
