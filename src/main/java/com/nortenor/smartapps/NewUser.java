/*
 * Runs the new user form: fields are bound in onCreateView, submitListener checks them through
 * validate, which returns the first problem in field order, and sends the values to
 * CreateNewUserService. createListener keeps the server's result text and shows it when the
 * request completes. showAlert is the only dialog; with toLogin set its OK button leads to Login,
 * otherwise the form stays open for correction. Back goes to Login directly.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.services.CreateNewUserService;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;
import com.nortenor.smartapps.util.Validate;

import java.util.HashMap;

/**
 * Registration of a new online user before sign-in: the member's account, telephone and SSN
 * digits identify the account, and the user id, name, e-mail addresses and password are created
 * for it (CreateNewUserService). Back and a successful registration return to Login.
 */
public class NewUser extends AppFragmentManager {

	private View layout_view;
	private RadioButton rbResidential;
	private EditText accountNumVal, phoneNumVal, ssnVal, firstNameVal, middleNameVal, lastNameVal,
			userIdVal, email1Val, email2Val, passwordVal, confirmPasswordVal;

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "New User";
		Data.Account.currentActivity = Data.Account.SCREEN_NEW_USER;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.new_user, container, false);
		// The account number row is hidden on this screen.
		enableBottomMenu(layout_view, getActivity());

		((TextView) layout_view.findViewById(R.id.tv_action_bar)).setText(R.string.newuser);
		((LinearLayout) layout_view.findViewById(R.id.accNoLay)).setVisibility(View.GONE);
		ImageView imgRightIcon = (ImageView) layout_view.findViewById(R.id.imgRightIcon);
		imgRightIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_accountinfo));
		imgRightIcon.setVisibility(View.VISIBLE);

		rbResidential = (RadioButton) layout_view.findViewById(R.id.rbResidential);
		accountNumVal = (EditText) layout_view.findViewById(R.id.accountNumVal);
		phoneNumVal = (EditText) layout_view.findViewById(R.id.phoneNumVal);
		ssnVal = (EditText) layout_view.findViewById(R.id.ssnVal);
		firstNameVal = (EditText) layout_view.findViewById(R.id.firstNameVal);
		middleNameVal = (EditText) layout_view.findViewById(R.id.middleNameVal);
		lastNameVal = (EditText) layout_view.findViewById(R.id.lastNameVal);
		userIdVal = (EditText) layout_view.findViewById(R.id.userIdVal);
		email1Val = (EditText) layout_view.findViewById(R.id.email1Val);
		email2Val = (EditText) layout_view.findViewById(R.id.email2Val);
		passwordVal = (EditText) layout_view.findViewById(R.id.passwordVal);
		confirmPasswordVal = (EditText) layout_view.findViewById(R.id.confirmPasswordVal);

		layout_view.findViewById(R.id.newUserBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogin();
			}
		});
		layout_view.findViewById(R.id.newUserSubmit).setOnClickListener(submitListener);
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;
		return layout_view;
	}

	private String text(EditText editText) {
		// Every field is compared and sent trimmed, so surrounding spaces never count.
		return editText.getText().toString().trim();
	}

	/**
	 * The first problem with the form, or null when it can be sent.
	 */
	private String validate() {
		// Checks run in the order of the form and stop at the first failure, so only one message
		// is shown per press.
		UtilMethods utilMethods = new UtilMethods(getActivity());
		if (text(accountNumVal).length() == 0)
			return "Account Number: The required field is empty.";
		// Only digits are counted: a number typed with dashes, spaces or brackets passes when ten
		// digits remain.
		if (text(phoneNumVal).replaceAll("[^0-9]", "").length() != 10)
			return "Telephone Number: The telephone number should have 10 digits.";
		// Length only: exactly four characters, whatever they are.
		if (text(ssnVal).length() != 4)
			return "SSN: Enter the last 4 digits of the SSN.";
		if (text(firstNameVal).length() == 0)
			return "First Name: The required field is empty.";
		if (text(lastNameVal).length() == 0)
			return "Last Name: The required field is empty.";
		// The Validate rule supplies its own message, or null when the user id passes.
		String userIdError = new Validate().validateUserID(text(userIdVal));
		if (userIdError != null)
			return userIdError;
		if (text(email1Val).length() == 0)
			return "E-mail Address: The required field is empty.";
		if (!utilMethods.isValidEmail(text(email1Val)))
			return "E-mail Address: Invalid e-mail address format.";
		// The second address is optional and checked only when something is typed.
		if (text(email2Val).length() > 0 && !utilMethods.isValidEmail(text(email2Val)))
			return "E-mail Address 2: Invalid e-mail address format.";
		if (text(passwordVal).length() == 0)
			return "Password: The required field is empty.";
		// Plain text comparison after trimming both fields.
		if (!text(passwordVal).equals(text(confirmPasswordVal)))
			return "Confirm Password: Password and Confirm Password should be same.";
		// null when the password meets the rule
		return ChangePasswordDialog.passwordStrengthError(appSettings, utilMethods, text(passwordVal));
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String message = validate();
			if (message != null) {
				// The form stays open because toLogin is false.
				showAlert(message, false);
				return;
			}
			HashMap<String, String> values = new HashMap<String, String>();
			// Sent as the text "true" for residential, "false" otherwise.
			values.put("accountType", rbResidential.isChecked() ? "true" : "false");
			values.put("accountNum", text(accountNumVal));
			// Sent as digits only, matching what validate counted.
			values.put("phoneNum", text(phoneNumVal).replaceAll("[^0-9]", ""));
			values.put("ssn", text(ssnVal));
			values.put("userid", text(userIdVal));
			values.put("email1", text(email1Val));
			values.put("email2", text(email2Val));
			values.put("First", text(firstNameVal));
			values.put("last", text(lastNameVal));
			// The middle name is never checked and may be sent empty.
			values.put("middle", text(middleNameVal));
			values.put("password", text(passwordVal));
			new CreateNewUserService(getActivity(), values, createListener).execute();
		}
	};

	private CreateNewUserService.CreateNewUserServiceListener createListener = new CreateNewUserService.CreateNewUserServiceListener() {
		private String result;

		@Override
		public void parseCreateNewUserResponse(String strResponse) {
			try {
				// A reply without a result node, or one that fails to parse, leaves result null.
				result = new UtilMethods(getActivity()).getTheNodeValue(strResponse, "result");
			} catch (Exception e) {
				result = null;
			}
		}

		@Override
		public void onCreateNewUserServiceComplete() {
			// The default text is used when result is null or empty; in every case OK then goes to
			// Login.
			showAlert(result != null && result.length() > 0 ? result : "Your user id has been created. Please sign in.", true);
		}
	};

	private void showAlert(String message, final boolean toLogin) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Utils.getApplicationName(getActivity()));
		// Not cancelable, so the OK button is the only way out and the Login step cannot be
		// skipped.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (toLogin)
					showLogin();
			}
		});
		builder.show();
	}

	private void showLogin() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.activity_main_content_fragment, new Login());
		fragmentTransaction.commit();
	}
}
