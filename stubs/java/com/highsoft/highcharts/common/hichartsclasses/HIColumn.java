/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIColumn (no registry
 * serves that library): a column series, with its stacking, width, colouring by point and data labels.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIColumn extends HISeries {
	private String stacking;
	private Number pointWidth;
	private Boolean colorByPoint;
	private ArrayList<HIDataLabels> dataLabels;

	public void setStacking(String stacking) {
		this.stacking = stacking;
	}

	public void setPointWidth(Number pointWidth) {
		this.pointWidth = pointWidth;
	}

	public Boolean getColorByPoint() {
		return colorByPoint;
	}

	public void setColorByPoint(Boolean colorByPoint) {
		this.colorByPoint = colorByPoint;
	}

	public void setDataLabels(ArrayList<HIDataLabels> dataLabels) {
		this.dataLabels = dataLabels;
	}
}
