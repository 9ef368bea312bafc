/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIOptions (no registry
 * serves that library): the options of a chart, kept as set and read by HIChartView.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * This stub only stores the options. The library class also has getters for chart, subtitle,
 * yAxis, legend, tooltip, plotOptions and loading, which are missing here.
 */
public class HIOptions {
	private HICredits credits;
	private HIExporting exporting;
	private ArrayList<String> colors;
	private HIChart chart;
	private HITitle title;
	private HISubtitle subtitle;
	private ArrayList<HIXAxis> xAxis;
	private ArrayList<HIYAxis> yAxis;
	private HILegend legend;
	private HITooltip tooltip;
	private HIPlotOptions plotOptions;
	private ArrayList<HISeries> series;
	private HILoading loading;

	public HICredits getCredits() {
		return credits;
	}

	public void setCredits(HICredits credits) {
		this.credits = credits;
	}

	public HIExporting getExporting() {
		return exporting;
	}

	public void setExporting(HIExporting exporting) {
		this.exporting = exporting;
	}

	public ArrayList<String> getColors() {
		return colors;
	}

	public void setColors(ArrayList<String> colors) {
		this.colors = colors;
	}

	public void setChart(HIChart chart) {
		this.chart = chart;
	}

	public HITitle getTitle() {
		return title;
	}

	public void setTitle(HITitle title) {
		this.title = title;
	}

	public void setSubtitle(HISubtitle subtitle) {
		this.subtitle = subtitle;
	}

	public ArrayList<HIXAxis> getXAxis() {
		return xAxis;
	}

	public void setXAxis(ArrayList<HIXAxis> xAxis) {
		this.xAxis = xAxis;
	}

	public void setYAxis(ArrayList<HIYAxis> yAxis) {
		this.yAxis = yAxis;
	}

	public void setLegend(HILegend legend) {
		this.legend = legend;
	}

	public void setTooltip(HITooltip tooltip) {
		this.tooltip = tooltip;
	}

	public void setPlotOptions(HIPlotOptions plotOptions) {
		this.plotOptions = plotOptions;
	}

	public ArrayList<HISeries> getSeries() {
		return series;
	}

	public void setSeries(ArrayList<HISeries> series) {
		this.series = series;
	}

	public void setLoading(HILoading loading) {
		this.loading = loading;
	}
}
