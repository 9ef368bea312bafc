package com.nortenor.smartapps;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Holds the forgot password form (ForgotPassword) on its own, over the login screen; the form
 * closes this activity once the server has answered whether the password question was sent.
 */
public class FgtPasswordActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acclist);
		if (Data.Account.str_check_device == null || Data.Account.str_check_device.equals("normal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (savedInstanceState == null) {
			ForgotPassword forgotPassword = new ForgotPassword();
			// The form shows its own banner here, as there is no MainActivity header.
			Bundle args = new Bundle();
			args.putBoolean("bannerVisible", true);
			forgotPassword.setArguments(args);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.activity_main_content_fragment, forgotPassword);
			fragmentTransaction.commit();
		}
	}
}
