/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIData (no registry
 * serves that library): one data point: x, y, name and custom values.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.HashMap;

public class HIData {
	private Number x;
	private Number y;
	private String name;
	private HashMap<String, Object> custom;

	public void setX(Number x) {
		this.x = x;
	}

	public Number getY() {
		return y;
	}

	public void setY(Number y) {
		this.y = y;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCustom(HashMap<String, Object> custom) {
		this.custom = custom;
	}
}
