package com.nortenor.smartapps.actvtmangngservs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;

import java.util.HashMap;

/**
 * Base activity of the account screens. It keeps the session timer (Data.Account.counter) running
 * from the last user interaction, and holds the account values that the one-time pay screens and
 * the menu navigation share through its statics.
 */
public class CountTimer extends FragmentActivity {

	/**
	 * Session length without user interaction, and the timer's tick.
	 */
	private static final long SESSION_TIME = 15 * 60 * 1000;
	/**
	 * MyCount ignores ticks, so this only sets how often the timer wakes. The session itself is 15
	 * * 60 * 1000 = 900000 ms.
	 */
	private static final long TICK_TIME = 1000;

	/**
	 * Static, so these live as long as the process and are shared by every screen that extends
	 * this class.
	 */
	public static HashMap<String, Object> intntValues = new HashMap<String, Object>();
	public static String mbrsep;
	public static int pos;
	public static SharedPreferences app_Preferences;
	public static String setLocations;

	protected AccountDtls accountDtls;
	protected AppSettingsPOJO appSettings;
	protected AppConfig appConfig;
	protected AppSharedPreferences sharedPreferences;
	protected MenuConfigs_Navigations menuConfigsNavigations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountDtls = AccountDtls.getAccountDtls();
		appSettings = AppSettingsPOJO.getAppSetings();
		appConfig = AppConfig.getAppConfig();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getApplicationContext());
		menuConfigsNavigations = new MenuConfigs_Navigations(this);
		// Opening a screen restarts the session on its own, even without a touch.
		restartCounter();
	}

	/**
	 * Any touch or key press starts the session time again.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		restartCounter();
	}

	/**
	 * Leaves the screen as the back key does.
	 */
	public void backPressed() {
		onBackPressed();
	}

	private void restartCounter() {
		// Only one timer may run. The old one is cancelled before it is replaced, or it would
		// still sign the user out after activity.
		if (Data.Account.counter != null)
			Data.Account.counter.cancel();
		// MyCount keeps only the application context, so this static timer does not hold on to the
		// activity.
		Data.Account.counter = new MyCount(this, SESSION_TIME, TICK_TIME);
		Data.Account.counter.start();
	}
}
