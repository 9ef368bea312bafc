package com.nortenor.smartapps.actvtmangngservs;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.util.AppData;

/**
 * Session timer kept in Data.Account.counter. CountTimer starts it again on every user
 * interaction; when it runs out, a signed-in user is signed out and sent back to Splash, the same
 * way the SignOut menu does it.
 */
public class MyCount extends CountDownTimer {

	private Context context;

	public MyCount(Context context, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		// The application context is kept because the timer lives in a static field and outlives
		// the activity that started it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	/**
	 * Only a loaded member number counts as signed in; on the login screen the timer ends quietly.
	 */
	@Override
	public void onFinish() {
		if (AccountDtls.getAccountDtls().getMemberNumber() == null)
			return;
		// The timeout and logout state is set before Splash is started.
		Data.Account.usertimeout = true;
		AppData.getInstance().setLoggedOut(true);
		Login.changePasswordFirst = "no";
		MainActivity.pos = 0;
		Intent intent = new Intent(context, Splash.class);
		// NEW_TASK is needed to start from a non-activity context. CLEAR_TASK drops every open
		// screen, so back cannot return to account data.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
