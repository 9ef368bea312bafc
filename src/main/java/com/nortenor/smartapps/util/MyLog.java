/*
 * Gives an exception print hook that ignores its argument and always returns 0.
 */
package com.nortenor.smartapps.util;

public class MyLog
{

	public static int print(Exception pErr)
	{
		return 0;
	}

}
