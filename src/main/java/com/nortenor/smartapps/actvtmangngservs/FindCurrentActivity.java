package com.nortenor.smartapps.actvtmangngservs;

import com.nortenor.smartapps.AcctListActvity;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.Splash;

/**
 * Finds the activity that shows the screen whose code (Data.Account.SCREEN_*) is current, so the
 * account menu item can reopen it: the splash, the account area (login, account list and the
 * password, user id and fingerprint screens it hosts) or MainActivity for the signed-in screens.
 */
public class FindCurrentActivity {

	/**
	 * Any code not listed, unknown ones included, maps to MainActivity. A screen hosted elsewhere
	 * needs its own case here.
	 */
	public static Class<?> findcurrentActivity(int currentActivity) {
		switch (currentActivity) {
			case Data.Account.SCREEN_SPLASH:
				return Splash.class;
			case Data.Account.SCREEN_LOGIN:
			case Data.Account.SCREEN_ACCT_LIST:
			case Data.Account.SCREEN_CHANGE_PASSWORD:
			case Data.Account.SCREEN_CREATE_CHANGE_USER_ID:
			case Data.Account.SCREEN_TOUCH_ID:
				return AcctListActvity.class;
			default:
				return MainActivity.class;
		}
	}

	/**
	 * Large screens show the same screens in the same activities.
	 */
	public static Class<?> findcurrentActivity_xlarge(int currentActivity) {
		return findcurrentActivity(currentActivity);
	}
}
