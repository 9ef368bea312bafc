/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions (no registry
 * serves that library): the options shared by the series of a type (column).
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {
	private HIColumn column;

	public HIColumn getColumn() {
		return column;
	}

	public void setColumn(HIColumn column) {
		this.column = column;
	}
}
