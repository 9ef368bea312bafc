/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIDataLabels (no registry
 * serves that library): the value labels of a series' points.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

/**
 * Setters here only store values; the library class also offers a getter for each option, which
 * this stub lacks.
 */
public class HIDataLabels {
	private Boolean enabled;
	private Boolean allowOverlap;
	private String align;
	private String verticalAlign;
	private Number y;
	private String color;
	private HIFunction formatter;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setAllowOverlap(Boolean allowOverlap) {
		this.allowOverlap = allowOverlap;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public void setY(Number y) {
		this.y = y;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFormatter(HIFunction formatter) {
		this.formatter = formatter;
	}
}
