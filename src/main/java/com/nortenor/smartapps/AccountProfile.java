/*
 * Shows and edits the selected account's profile. The profile reply is taken from the fragment
 * arguments, then from the activity's intent, and otherwise is an empty string. Each field is read
 * from it by tag through value(). Submit checks the two e-mail fields and builds
 * AccountProfileInfo from the reply's old values plus the edited e-mails and phones. It then sends
 * the request through RequestService. updateListener shows the server's message and, after a
 * successful save, runs AccountProfileServices again to reload the profile. Cancel goes back to
 * the account list.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.params.AccountProfileInfo;
import com.nortenor.smartapps.pojo.AccProfile;
import com.nortenor.smartapps.services.AccountProfileServices;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account profile of the selected account, from the GetAccountProfile reply ("actPrflData"): name,
 * account number and mailing address, and the e-mail addresses and phones, which the member can
 * change. Saving sends the old and the new values as AccountProfileInfo (UpdateAccountProfile).
 */
public class AccountProfile extends AppFragmentManager {

	private View layout_view;
	/**
	 * Never null once onCreateView has run. An empty reply makes every value() lookup give "".
	 */
	private String actPrflData;
	private UtilMethods utilMethods;
	private EditText emailVal, email2Val, homePhoneVal, cellPhoneVal, businessPhoneVal;

	/**
	 * Fragment.getView stays null until onCreateView has returned, so the inflated layout stands
	 * in during creation.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Account Profile";
		Data.Account.currentActivity = Data.Account.SCREEN_ACCT_PROFILE;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.account_profile, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_ACCT_PROFILE);
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		utilMethods = new UtilMethods(getActivity());
		Bundle bundle = getArguments();
		// The arguments take precedence; the intent extra is read only when the arguments carry no
		// reply.
		if (bundle != null)
			actPrflData = bundle.getString("actPrflData");
		if (actPrflData == null && getActivity().getIntent() != null)
			actPrflData = getActivity().getIntent().getStringExtra("actPrflData");
		if (actPrflData == null)
			actPrflData = "";

		// initReferences must come first, because setData writes into the EditText fields it looks
		// up.
		initReferences();
		setData();
		setListeners();
		return layout_view;
	}

	private void initReferences() {
		emailVal = (EditText) layout_view.findViewById(R.id.emailVal);
		email2Val = (EditText) layout_view.findViewById(R.id.email2Val);
		homePhoneVal = (EditText) layout_view.findViewById(R.id.homePhoneVal);
		cellPhoneVal = (EditText) layout_view.findViewById(R.id.cellPhoneVal);
		businessPhoneVal = (EditText) layout_view.findViewById(R.id.businessPhoneVal);
	}

	private void setData() {
		// accountName wins when present. Otherwise the three name parts are joined and repeated
		// spaces are collapsed: "Ann", "", "Lee" gives "Ann  Lee", then "Ann Lee", and three empty
		// parts give "".
		String name = value("accountName");
		if (name.length() == 0)
			name = (value("firstname") + " " + value("midname") + " " + value("lastname")).replaceAll(" +", " ").trim();
		((TextView) layout_view.findViewById(R.id.accName)).setText(name);
		((TextView) layout_view.findViewById(R.id.accNumber)).setText(mbrsep);

		// Empty address parts produce no blank lines. address3 and the zip code share one line,
		// trimmed so a missing zip leaves no trailing space.
		StringBuilder address = new StringBuilder();
		appendLine(address, value("inCareOf"));
		appendLine(address, value("address1"));
		appendLine(address, value("address2"));
		appendLine(address, (value("address3") + " " + value("zipCode")).trim());
		((TextView) layout_view.findViewById(R.id.mailingAddress)).setText(address.toString());

		emailVal.setText(value("EMailAddress"));
		email2Val.setText(value("EMailAddress2"));
		homePhoneVal.setText(value("homePhone"));
		cellPhoneVal.setText(value("cellPhoneNumber"));
		businessPhoneVal.setText(value("businessPhone"));
	}

	/**
	 * Puts a newline only between lines, so the text never starts or ends with one.
	 */
	private void appendLine(StringBuilder text, String line) {
		if (line.length() == 0)
			return;
		if (text.length() > 0)
			text.append("\n");
		text.append(line);
	}

	/**
	 * Text of a tag of the profile reply, "" when it is missing.
	 */
	private String value(String tagName) {
		try {
			// Any failure of the lookup, such as an unreadable reply, also gives "", so callers
			// need no null checks; found text is trimmed.
			String value = utilMethods.getTheNodeValue(actPrflData, tagName);
			return value == null ? "" : value.trim();
		} catch (Exception e) {
			return "";
		}
	}

	private void setListeners() {
		getButtonCancel(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAccountList();
			}
		});
		getButtonSubmit(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	}

	/**
	 * Empty e-mails are accepted; only non-empty ones must pass isValidEmail. On the first bad one
	 * the member is told, the field gets focus and nothing is sent.
	 */
	private void saveProfile() {
		AlertBoxes alertBoxes = new AlertBoxes();
		String email = emailVal.getText().toString().trim();
		String email2 = email2Val.getText().toString().trim();
		if (email.length() > 0 && !utilMethods.isValidEmail(email)) {
			alertBoxes.alertUtil(getActivity(), "E-mail Address: Invalid e-mail address format.");
			emailVal.requestFocus();
			return;
		}
		if (email2.length() > 0 && !utilMethods.isValidEmail(email2)) {
			alertBoxes.alertUtil(getActivity(), "E-mail Address2: Invalid e-mail address format.");
			email2Val.requestFocus();
			return;
		}

		AccountProfileInfo profileInfo = new AccountProfileInfo();
		// The SSN comes from the AccProfile singleton; when it is null "" is sent.
		profileInfo.setProperty(AccountProfileInfo.ACC_PROFILE_SSN, AccProfile.getInstance().getAcctProfileSSN() == null ? "" : AccProfile.getInstance().getAcctProfileSSN());
		profileInfo.setProperty(AccountProfileInfo.ACC_NAME, value("accountName"));
		// The account number is sent without dashes, for example "12-345" becomes "12345".
		profileInfo.setProperty(AccountProfileInfo.ACC_NUMBER, mbrsep.replace("-", ""));
		// The OLD_ values are the ones the reply held when the screen was loaded.
		profileInfo.setProperty(AccountProfileInfo.OLD_INCARE_OF, value("inCareOf"));
		profileInfo.setProperty(AccountProfileInfo.OLD_ADDR1, value("address1"));
		profileInfo.setProperty(AccountProfileInfo.OLD_ADDR2, value("address2"));
		profileInfo.setProperty(AccountProfileInfo.OLD_ADDR3, value("address3"));
		profileInfo.setProperty(AccountProfileInfo.OLD_ZIP_CODE, value("zipCode"));
		profileInfo.setProperty(AccountProfileInfo.OLD_EMAIL_ADDR, value("EMailAddress"));
		profileInfo.setProperty(AccountProfileInfo.OLD_HOME_PHONE, value("homePhone"));
		profileInfo.setProperty(AccountProfileInfo.OLD_BUSINESS_PHONE, value("businessPhone"));
		profileInfo.setProperty(AccountProfileInfo.OLD_CELL_PHONE, value("cellPhoneNumber"));
		// The screen has no address or name fields, so the new address and names repeat the
		// reply's values unchanged.
		profileInfo.setProperty(AccountProfileInfo.IN_CARE_OF, value("inCareOf"));
		profileInfo.setProperty(AccountProfileInfo.ADDRESS1, value("address1"));
		profileInfo.setProperty(AccountProfileInfo.ADDRESS2, value("address2"));
		profileInfo.setProperty(AccountProfileInfo.ADDRESS3, value("address3"));
		profileInfo.setProperty(AccountProfileInfo.ZIP_CODE, value("zipCode"));
		// Only the e-mails and phones take the member's edits, trimmed.
		profileInfo.setProperty(AccountProfileInfo.EMAIL_ADDR, email);
		profileInfo.setProperty(AccountProfileInfo.EMAIL_ADDR2, email2);
		profileInfo.setProperty(AccountProfileInfo.HOME_PHONE, homePhoneVal.getText().toString().trim());
		profileInfo.setProperty(AccountProfileInfo.CELL_PHONE_NUMBER, cellPhoneVal.getText().toString().trim());
		profileInfo.setProperty(AccountProfileInfo.BUSINESS_PHONE, businessPhoneVal.getText().toString().trim());
		profileInfo.setProperty(AccountProfileInfo.LAST_NAME, value("lastname"));
		profileInfo.setProperty(AccountProfileInfo.FIRST_NAME, value("firstname"));
		profileInfo.setProperty(AccountProfileInfo.MIDDLE_NAME, value("midname"));

		// The whole profile travels as one complex property named accountProfileInfo. The request
		// is configured first, then execute() starts it.
		ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
		PropertyInfo property = new PropertyInfo();
		property.setName("accountProfileInfo");
		property.setValue(profileInfo);
		property.setType(profileInfo.getClass());
		properties.add(property);

		RequestService requestService = new RequestService(getActivity(), updateListener,
				"UpdateAccountProfile", null, getString(R.string.acctProf), "Please wait...");
		requestService.executeComplexRequest(properties, "AccountProfileInfo", AccountProfileInfo.class);
		requestService.execute();
	}

	/**
	 * The listener keeps the outcome of parseResponse for onRequestComplete to act on.
	 */
	private RequestService.ResponseListener updateListener = new RequestService.ResponseListener() {
		private String message;
		private boolean saved;

		@Override
		public void parseResponse(String response) {
			// Both fields are reset for every response, so a message or success from an earlier
			// save does not carry over.
			message = null;
			saved = false;
			try {
				// A reply with an edit or error tag is turned into a message by handleEditMsgs and
				// counts as not saved. Any other reply shows its result text and counts as saved.
				if (response.contains("<edit>") || response.contains("<error>")) {
					message = utilMethods.handleEditMsgs(response);
				} else {
					message = utilMethods.getTheNodeValue(response, "result");
					saved = true;
				}
			} catch (Exception e) {
				// A reply that cannot be read gives a generic message and is not treated as saved.
				message = "Communication failure with Server. Please try later.";
			}
		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			// When the result tag is missing, message may be null: no alert shows, but a saved
			// profile is still reloaded.
			if (message != null)
				new AlertBoxes().alertUtil(getActivity(), message);
			// The profile is read again, so the saved values become the old ones of the next save.
			if (saved) {
				HashMap<String, Object> inputData = new HashMap<String, Object>();
				inputData.put("mbrsep", mbrsep);
				inputData.put("position", pos);
				new AccountProfileServices(getActivity(), inputData, null, null, null, null, null).execute();
			}
		}
	};
}
