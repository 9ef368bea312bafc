package com.nortenor.smartapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shown after PasswordHint answered: whether the password question has gone to the member's email
 * (act0), and the user goes back to the login screen from here.
 */
public class Forgotpasshint extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpasshint);
		if (Data.Account.str_check_device == null || Data.Account.str_check_device.equals("normal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Data.Account.currentActivity = Data.Account.SCREEN_FORGOTPASSWORD;

		TextView headerTitle = (TextView) findViewById(R.id.tv_action_bar);
		headerTitle.setText(R.string.forgotPassword);
		ImageView imgRightIcon = (ImageView) findViewById(R.id.imgRightIcon);
		imgRightIcon.setImageDrawable(getDrawable(R.drawable.ich_forgotpassword));

		TextView hintMessage = (TextView) findViewById(R.id.hintMessage);
		// act0: the question was sent to the email on the account.
		if (getIntent().getBooleanExtra("act0", false)) {
			hintMessage.setText("Your Password Question has been sent to your email. Answer it to sign in again.");
		} else {
			hintMessage.setText("Your Password Question could not be sent. Please try again later.");
		}

		Button backToLogin = (Button) findViewById(R.id.backToLogin);
		backToLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Forgotpasshint.this, AcctListActvity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
