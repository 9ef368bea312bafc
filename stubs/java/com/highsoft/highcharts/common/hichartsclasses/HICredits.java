/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HICredits (no registry
 * serves that library): the credits text, shown or not.
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HICredits {
	private Boolean enabled;

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
