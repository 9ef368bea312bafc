/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HISeries (no registry
 * serves that library): a series: name, data points, colour, y axis index and tooltip.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

import com.highsoft.highcharts.common.HIColor;

public class HISeries {
	private String name;
	private ArrayList<?> data;
	private HIColor color;
	private Number yAxis;
	private HITooltip tooltip;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<?> getData() {
		return data;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
	}

	public HIColor getColor() {
		return color;
	}

	public void setColor(HIColor color) {
		this.color = color;
	}

	public void setYAxis(Number yAxis) {
		this.yAxis = yAxis;
	}

	public HITooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(HITooltip tooltip) {
		this.tooltip = tooltip;
	}
}
