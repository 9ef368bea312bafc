/*
 * Stand-in for Highcharts Android's com.highsoft.highcharts.common.hichartsclasses.HILoading (no registry
 * serves that library): the loading overlay options (the code sets none of its members).
 */
package com.highsoft.highcharts.common.hichartsclasses;

public class HILoading {
}
