/*
 * Lets the member turn each alert channel on or off for all alerts at once and send the result.
 * onCreateView reads the shared Data.Account.alertDtls, sets the four boxes from it and lists the
 * contact e-mail and the phone numbers passed in the arguments. Save writes the boxes into every
 * AlertItem of that shared object, then UpdateAlertService sends it and a success returns to the
 * account list. Cancel rebuilds MyAlert with the same position and mbrsep.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.services.UpdateAlertService;
import com.nortenor.smartapps.util.Utils;

/**
 * Configures every alert of the account at once: the channels checked here (text, e-mail, push,
 * voice) are set on each alert that offers them, for the contacts edited on MyAlert
 * (Data.Account.alertDtls and the phone numbers in the arguments). Save sends the settings
 * (UpdateAlertService); Cancel goes back to MyAlert.
 */
public class MyAlertConfigure extends AppFragmentManager {

	private View layout_view;
	private AlertDtls alertDtls;
	private CheckBox chkSms, chkEmail, chkPush, chkVoice;

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Alerts";
		Data.Account.currentActivity = Data.Account.SCREEN_MY_ALERTS;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.my_alert_configure, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_MY_ALERTS);

		// The same object MyAlert uses; Save changes its items in place before the request, so
		// they keep the new settings even when the update does not succeed.
		alertDtls = Data.Account.alertDtls;
		chkSms = (CheckBox) layout_view.findViewById(R.id.chkSms);
		chkEmail = (CheckBox) layout_view.findViewById(R.id.chkEmail);
		chkPush = (CheckBox) layout_view.findViewById(R.id.chkPush);
		chkVoice = (CheckBox) layout_view.findViewById(R.id.chkVoice);
		// The codes 1, 2, 4 and 8 pair with the text, e-mail, push and voice boxes in that order.
		chkSms.setChecked(alertDtls.isOneAlertTypeChecked(1));
		chkEmail.setChecked(alertDtls.isOneAlertTypeChecked(2));
		chkPush.setChecked(alertDtls.isOneAlertTypeChecked(4));
		chkVoice.setChecked(alertDtls.isOneAlertTypeChecked(8));

		Bundle bundle = getArguments();
		StringBuilder contacts = new StringBuilder();
		contacts.append("E-mail: ").append(alertDtls.getEmailId());
		// Without arguments only the e-mail line is shown.
		if (bundle != null) {
			contacts.append("\nMobile: ").append(phone(bundle, "mobileno"));
			contacts.append("\nHome: ").append(phone(bundle, "homeNoVal"));
		}
		((TextView) layout_view.findViewById(R.id.contacts)).setText(contacts.toString());

		getButtonCancel(layout_view).setOnClickListener(cancelListener);
		getButtonSubmit(layout_view).setOnClickListener(saveListener);
		return layout_view;
	}

	/**
	 * The three parts of a phone number as MyAlert passed them, e.g. "mobileno", "mobileno1",
	 * "mobileno2", shown as 123-456-7890.
	 */
	private String phone(Bundle bundle, String key) {
		// Keys differ by prefix: "homeNoVal" reads homeNoVal1 to homeNoVal3, any other key reads
		// the key itself then key1 and key2. Missing parts are "".
		String part1 = bundle.getString(key + (key.equals("homeNoVal") ? "1" : ""), "");
		String part2 = bundle.getString(key + (key.equals("homeNoVal") ? "2" : "1"), "");
		String part3 = bundle.getString(key + (key.equals("homeNoVal") ? "3" : "2"), "");
		// All parts empty shows nothing; a partial number still gets both dashes, e.g. "123--".
		if (part1.length() + part2.length() + part3.length() == 0)
			return "";
		return part1 + "-" + part2 + "-" + part3;
	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A channel is set only on the alerts that offer it.
			for (AlertItem alertItem : alertDtls.getAlertList()) {
				// An unchecked box turns that channel off on every alert, and a checked one turns
				// it on only where the alert offers it.
				Utils.setCheckTypeEnable(alertItem,
						chkSms.isChecked() && alertItem.isSmsEnabled(),
						chkEmail.isChecked() && alertItem.isEmailEnabled(),
						chkPush.isChecked() && alertItem.isPushEnabled(),
						chkVoice.isChecked() && alertItem.isVoiceEnabled());
			}
			new UpdateAlertService(getContext(), alertDtls, mbrsep, new UpdateAlertService.UpdateAlertServiceListener() {
				@Override
				public void onCompleted(boolean isSuccess, String result) {
					// On failure nothing happens here and the screen stays open.
					if (isSuccess) {
						gotoAccountList();
					}
				}
			}).execute();
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// MyAlert is recreated rather than popped from a back stack, so it gets position and
			// mbrsep again through its arguments.
			MyAlert myAlert = new MyAlert();
			Bundle bundle = new Bundle();
			bundle.putInt("position", pos);
			bundle.putString("mbrsep", mbrsep);
			myAlert.setArguments(bundle);
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.activity_main_content_fragment, myAlert);
			fragmentTransaction.commit();
		}
	};
}
