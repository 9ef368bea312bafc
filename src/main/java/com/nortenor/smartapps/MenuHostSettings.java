/*
 * Lets the user view and change the server host, port and HTTPS flag kept in AppSharedPreferences.
 * onCreate first adjusts the window for the OS version and device type, then fills the fields from
 * the stored values and wires the two buttons. Set checks the input, saves all three values
 * together and shows a confirmation whose OK starts Splash. Cancel closes the screen without
 * saving.
 */
package com.nortenor.smartapps;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.Utils;

public class MenuHostSettings extends CountTimer {

	SharedPreferences app_Preferences;
	Button sethosButton, cancel;
	TextView hostLable;
	EditText hostVal, portVal;
	String hostText1, port;
	CheckBox https;

	private AppConfig appConfig;
	private AppSharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, so below 3.0 the title is dropped
		// here; above 3.0 the action bar is hidden once the layout is set.
		if (Data.Account.osVersion < 3.0)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hostsettings);

		// Any exception from hiding the bar, such as getActionBar returning null, is swallowed so
		// the screen still opens.
		try {
			if (Data.Account.osVersion > 3.0) {
				ActionBar actionBar = getActionBar();
				actionBar.hide(); // To hide action bar
			}
		} catch (Exception ex) {

		}

		// Only "normal" devices are locked to portrait; any other value keeps the default
		// orientation.
		if (Data.Account.str_check_device.equals("normal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		TextView headerTitle = findViewById(R.id.tv_action_bar);
		headerTitle.setText(R.string.settings);

		ImageView iv_logout = findViewById(R.id.imgRightIcon);
		if (iv_logout != null) {
			iv_logout.setImageDrawable(getDrawable(R.drawable.ich_setting));
			iv_logout.setVisibility(View.VISIBLE);
		}
		try {
			// The accNoLay row is hidden on this screen, and a failure to find or hide it is only
			// logged.
			LinearLayout linearLayout = findViewById(R.id.accNoLay);
			if(linearLayout != null){
				linearLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MyLog.print(e);
		}

		appConfig = AppConfig.getAppConfig();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getApplicationContext());
		app_Preferences = PreferenceManager.getDefaultSharedPreferences(this);

		hostVal = (EditText) findViewById(R.id.hostVal1);
		portVal = (EditText) findViewById(R.id.portVal);

		sethosButton = (Button) findViewById(R.id.set);
		cancel = (Button) findViewById(R.id.cancel);
		https = (CheckBox) findViewById(R.id.https);

		hostText1 = sharedPreferences.getHost();
		// The port is stored as a number and turned into text for the field.
		port = sharedPreferences.getPort() + "";

		hostVal.setText(hostText1);
		portVal.setText(port);
		https.setChecked(sharedPreferences.getHttps());

		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		sethosButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both inputs are trimmed first, so " 8080 " is saved as 8080.
				hostText1 = hostVal.getText().toString().trim();
				port = portVal.getText().toString().trim();
				AlertDialog.Builder dialog = new AlertDialog.Builder(MenuHostSettings.this);
				dialog.setTitle(Utils.getApplicationName(MenuHostSettings.this));
				// Only emptiness is checked after trim; a non-numeric port is rejected when it is
				// parsed, before anything is saved.
				if (hostText1.length() <= 0) {
					dialog.setMessage("Host Value cannot be empty.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						}
					});
				} else if (port.length() <= 0) {
					dialog.setMessage("Port Value cannot be empty.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						}
					});
				} else {
					// The port is parsed before anything is stored, so a port that fails to parse
					// leaves the host and HTTPS values as they were.
					int portNo;
					try {
						// Any integer is accepted, so "-1" or "99999" is saved as typed; "80a" or
						// "99999999999" throws and is reported instead.
						portNo = Integer.parseInt(port);
					} catch (NumberFormatException e) {
						dialog.setMessage("Port Value is not valid.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							}
						});
						dialog.show();
						// The failure dialog is shown just above, and return skips the shared
						// dialog.show below.
						return;
					}
					// These are the values onCreate reads back the next time the screen opens.
					sharedPreferences.setHost(hostText1);
					sharedPreferences.setPort(portNo);
					sharedPreferences.setHttps(https.isChecked());

					dialog.setMessage("Host Configured.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							Intent intent = new Intent(MenuHostSettings.this, Splash.class);
							startActivity(intent);
						}
					});
				}
				// Shows the single dialog built by whichever empty-field or success branch ran.
				dialog.show();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
