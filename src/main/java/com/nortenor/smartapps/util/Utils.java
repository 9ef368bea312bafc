package com.nortenor.smartapps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;

import java.util.ArrayList;

/**
 * App-wide helpers: the app's name for dialog titles, the member shown, the sign-in background
 * chosen on the Change Background screen, and the alert channel flags.
 */
public class Utils {

	private static final String PREFS_NAME = "SmartAppsBackground";
	private static final String KEY_BACKGROUND = "prefBackground";

	// Alert channel flags of an alert's type: SMS, e-mail, push, voice.
	private static final int TYPE_SMS = 1, TYPE_EMAIL = 2, TYPE_PUSH = 4, TYPE_VOICE = 8;

	private static final Utils instance = new Utils();

	private Utils() {
	}

	public static Utils getInstance() {
		return instance;
	}

	/**
	 * The app's name as the system shows it (its label), used as the title of the alerts.
	 */
	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The member separator of the account shown (MainActivity.pos of the loaded account list),
	 * or "" when no account is loaded.
	 */
	public String getCurrentMbrSep() {
		ArrayList<AccountMember> members = AccountDtls.getAccountDtls().getMemberList();
		int pos = MainActivity.pos;
		// An index outside the loaded list gives "" rather than an exception.
		if (members == null || pos < 0 || pos >= members.size() || members.get(pos) == null
				|| members.get(pos).getMemberSep() == null) {
			return "";
		}
		return members.get(pos).getMemberSep();
	}

	/**
	 * Keeps the background picked on the Change Background screen, as its drawable name
	 * ("drawable/bg_login_3_small").
	 */
	public void setPrefBackground(Context context, String imagePref) {
		// apply writes to disk later, but the new value is read back at once from memory.
		prefs(context).edit().putString(KEY_BACKGROUND, imagePref).apply();
	}

	/*
	 * The sign-in background: the one picked, else the first of the set the app offers on the
	 * Change Background screen (the water, gas and the utilities with their own pictures each
	 * have their own set).
	 */

	public String getPrefBackground(Context context) {
		return getBackground(context, "drawable/bg_login_1_small");
	}

	public String getPrefBackgroundLoginWater(Context context) {
		return getBackground(context, "drawable/bg_login_water_1");
	}

	public String getPrefBackgroundLoginGas(Context context) {
		return getBackground(context, "drawable/bg_login_gas_1");
	}

	public String getPrefBackgroundLoginYorkCountyGas(Context context) {
		return getBackground(context, "drawable/york_gas_1");
	}

	public String getPrefBackgroundLoginSouthPlains(Context context) {
		return getBackground(context, "drawable/bg_login_10_small");
	}

	public String getPrefBackgroundLoginJoCarroll(Context context) {
		return getBackground(context, "drawable/jo_carroll_gas_1");
	}

	public String getPrefBackgroundLoginTriCountyFL(Context context) {
		return getBackground(context, "drawable/tricountyfl_1");
	}

	public String getPrefBackgroundLoginHeartland(Context context) {
		return getBackground(context, "drawable/heartland_original");
	}

	public String getPrefBackgroundLoginBowieCass(Context context) {
		return getBackground(context, "drawable/bowiecass");
	}

	public String getPrefBackgroundLoginBARC(Context context) {
		return getBackground(context, "drawable/bg_login_9_barc");
	}

	public String getPrefBackgroundLogin7(Context context) {
		return getBackground(context, "drawable/bg_login_7_small");
	}

	public String getPrefBackgroundLogin8(Context context) {
		return getBackground(context, "drawable/bg_login_8_small");
	}

	public String getPrefBackgroundLogin9(Context context) {
		return getBackground(context, "drawable/bg_login_9_small");
	}

	public String getPrefBackgroundLoginDiversepower(Context context) {
		return getBackground(context, "drawable/bg_login_4_small");
	}

	public String getPrefBackgroundLoginCoast(Context context) {
		return getBackground(context, "drawable/bg_login_2_small");
	}

	private String getBackground(Context context, String defaultImage) {
		String image = prefs(context).getString(KEY_BACKGROUND, null);
		// All the sets share one key, so a picked background is returned whichever default is
		// asked for.
		return (image == null || image.length() == 0) ? defaultImage : image;
	}

	private SharedPreferences prefs(Context context) {
		// Through the application context, every caller reads the same preference file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Whether an alert's type (its channel flags as a number, e.g. "5" for SMS and push) has the
	 * channel bit (1 SMS, 2 e-mail, 4 push, 8 voice) set. An empty or unreadable type has none.
	 */
	public static boolean getCheckTypeEnable(String alertType, int type) {
		int flags;
		try {
			// A null or non-numeric type throws and counts as 0: "12" with the push bit gives
			// true, and "abc" gives false.
			flags = Integer.parseInt(alertType.trim());
		} catch (Exception e) {
			flags = 0;
		}
		return (flags & type) != 0;
	}

	/**
	 * Writes the four channel switches into the alert's type.
	 */
	public static void setCheckTypeEnable(AlertItem alertItem, boolean sms, boolean email, boolean push, boolean voice) {
		if (alertItem == null) {
			return;
		}
		int flags = 0;
		if (sms) flags |= TYPE_SMS;
		if (email) flags |= TYPE_EMAIL;
		if (push) flags |= TYPE_PUSH;
		if (voice) flags |= TYPE_VOICE;
		// Stored as decimal text: SMS and voice give "9", and none gives "0".
		alertItem.setAlertType(String.valueOf(flags));
	}

	/**
	 * Checks the usage alerts that take a unit and a threshold (high and low usage by day, hour
	 * and month). For such an alert that is on for at least one channel, a unit must be chosen
	 * and the threshold must be a number above zero. Returns the message for the first alert
	 * that fails, or null.
	 */
	public static String validateUsgAlertList(Context context, AlertDtls alertDtls) {
		if (alertDtls == null || alertDtls.getAlertList() == null) {
			return null;
		}
		for (AlertItem item : alertDtls.getAlertList()) {
			try {
				// An alert that throws NumberFormatException while these are read is skipped, not
				// reported.
				if (!item.isEnabled() || !item.isShowTwoCriteria() || !isOnForAChannel(item)) {
					continue;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			String unit = item.getCriteriaunit() == null ? "" : item.getCriteriaunit().trim();
			// "Select" counts as no unit chosen.
			if (unit.length() == 0 || unit.equalsIgnoreCase("Select")) {
				return item.getHeader() + ": Please select the unit ($ or kWh).";
			}
			String threshold = item.getCriteriathresh() == null ? "" : item.getCriteriathresh().trim().replace(",", "");
			double value;
			try {
				value = Double.parseDouble(threshold);
			} catch (NumberFormatException e) {
				// Commas are removed first, so "1,000" reads as 1000. Text that is not a number
				// counts as 0 and gets the same message as zero.
				value = 0;
			}
			if (value <= 0) {
				return item.getHeader() + ": Please enter a threshold value greater than zero.";
			}
		}
		return null;
	}

	private static boolean isOnForAChannel(AlertItem item) {
		// A channel counts only when it is both enabled and checked.
		return (item.isSmsEnabled() && item.isSmsChecked())
				|| (item.isEmailEnabled() && item.isEmailChecked())
				|| (item.isPushEnabled() && item.isPushChecked())
				|| (item.isVoiceEnabled() && item.isVoiceChecked());
	}
}
