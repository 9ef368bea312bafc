/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HILabels (no registry
 * serves that library): axis labels: shown or not, a format text or a formatter function.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

public class HILabels {
	private Boolean enabled;
	private HIFunction formatter;
	private String format;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setFormatter(HIFunction formatter) {
		this.formatter = formatter;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
