/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HIXAxis (no registry
 * serves that library): the x axis, its category names.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIXAxis {
	private ArrayList<String> categories;

	public ArrayList<String> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<String> categories) {
		this.categories = categories;
	}
}
