/*
 * Runs the one-time payment SOAP calls in the background, with the operation chosen by the
 * "method" entry of inputData. Update and delete send the encrypted inputData string and a CC/EC
 * transaction code, and any other method sends the member number. A result node yields a success
 * message, built for updates from the static addedActs and rmvdActs lists. Error and edit nodes
 * yield errMsg. comErr means "show an alert", so it is set on success as well. The details fetch
 * shows no progress dialog, and its response is decrypted for inspection and then encrypted again
 * before being returned.
 */
package com.nortenor.smartapps.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.OneTimePay_CreditCard;
import com.nortenor.smartapps.OneTimePay_Echeck;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class OneTimePayServices extends AsyncTask<Integer, Integer, String> {

	Context cntxt;
	String errMsg = "Communication failure with Server.";
	/**
	 * Text of the result node, used as the start of the message shown after an update or delete.
	 */
	String succesMsg;
	HashMap<String, Object> inputData;
	public ProgressDialog dialog;
	public static String strRes;
	ServiceConnection client;
	/**
	 * True whenever onPostExecute must show a dialog, which includes successful update and delete
	 * results.
	 */
	boolean comErr;
	/**
	 * Static lists filled outside this class and read only by the message builders; null or empty
	 * lists add no account line.
	 */
	public static ArrayList<String> rmvdActs, addedActs;
	UtilMethods util;
	int pos;

	String mbrsep;
	int buttonlength;
	private AppSharedPreferences sharedPreferences;

	public OneTimePayServices(Context cntxt,
			HashMap<String, Object> inputData) {
		this.inputData = inputData;
		comErr = false;
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		this.inputData = inputData;
		util = new UtilMethods(cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	protected void onPreExecute() {
		// Replaces the dialog made in the constructor.
		dialog = new ProgressDialog(cntxt);
		dialog.setTitle(cntxt.getString(R.string.oneTimePayment));
		dialog.setMessage("Please wait...");
		// The details fetch runs without a visible dialog; onPostExecute checks isShowing before
		// dismissing.
		if (!inputData.get("method").equals("GetOneTimePaymentDetails"))
			dialog.show();
	};

	protected String doInBackground(Integer... params) {
		try {
			// Both the SOAP action and its namespace are derived from the method name.
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(),
					inputData.get("method").toString(),
					"http://tempuri.org/"
							+ inputData.get("method").toString());

			if (inputData.get("method").equals(
					"UpdateOneTimePaymentDetails")) {

				String encyptString = CryptingUtil.encrypt(inputData
						.get("inputData").toString());
				String[] memberSepar = inputData.get("mbrsep").toString()
						.split("-");

				// "Creditcard" maps to "CC" and "Echeck" to "EC". Any other value leaves
				// paymentType null, and that null is passed to AddParam.
				String paymentType = null;
				if (inputData.get("transType").toString()
						.equals("Creditcard"))
					paymentType = "CC";
				else if (inputData.get("transType").toString()
						.equals("Echeck"))
					paymentType = "EC";

				client.AddParam("inputData", encyptString);
				client.AddParam("transType", paymentType);
				client.Execute();

			} else if (inputData.get("method").equals(
					"DeleteOneTimePayment")) {
				// Only the exact trimmed text "False" clears a flag; "false" or any other value
				// keeps it true. The flags are sent as the strings "true" or "false".
				boolean isCC = true;
				boolean isEC = true;
				if (inputData.get("isAutoPayCC").toString().trim()
						.equals("False"))
					isCC = false;
				if (inputData.get("isAutoPayEC").toString().trim()
						.equals("False"))
					isEC = false;
				String[] memberSepar = inputData.get("mbrsep").toString()
						.split("-");
				String paymentType = null;
				if (inputData.get("transType").toString()
						.equals("Creditcard"))
					paymentType = "CC";
				else if (inputData.get("transType").toString()
						.equals("Echeck"))
					paymentType = "EC";

				String encyptString = CryptingUtil.encrypt(inputData
						.get("inputData").toString());
				client.AddParam("inputData", encyptString);
				client.AddParam("transType", paymentType);
				client.AddParam("isAutoPayCC", "" + isCC);
				client.AddParam("isAutoPayEC", "" + isEC);
				client.Execute();

			} else {
				String[] memberSepar = inputData.get("mbrsep").toString()
						.split("-");

				String paymentType = null;
				if (inputData.get("transType").toString()
						.equals("Creditcard"))
					paymentType = "CC";
				else if (inputData.get("transType").toString()
						.equals("Echeck"))
					paymentType = "EC";

				// memberSepar[0] is the text before the first dash, so "1234-5" sends "1234".
				client.AddParam("MemberNumber",
						memberSepar[0].replace("-", ""));
				client.AddParam("transType", paymentType);
				client.Execute();

			}

		} catch (Exception e) {

			// Also covers a missing inputData key, since toString on null throws.
			comErr = true;
			errMsg = "Communication failure with Server. Please try later.";

		}

		// If constructing the connection threw, comErr is already true, so getErrorStatus is never
		// called on a null client.
		if (comErr || client.getErrorStatus()) {
			comErr = true;
			strRes = null;
			errMsg = "Communication failure with Server. Please try later.";
		} else {

			strRes = client.getResponse();

			if (inputData.get("method").equals(
					"GetOneTimePaymentDetails")) {
				// Only the details response is decrypted. If decryption fails, strRes keeps the
				// encrypted text and the trace is printed.
				try {
					strRes = CryptingUtil.decrypt(strRes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The result node is checked first, so a response that also holds an error node takes
			// this path.
			if (strRes.contains("<result>")) {

				succesMsg = "";
				try {
					succesMsg = util.getTheNodeValue(strRes, "result");
				} catch (Exception eac) {
				}

				if (inputData.get("method").equals(
						"UpdateOneTimePaymentDetails")) {
					genrtEditMsgForUpdtAndDel();

				} else if (inputData.get("method").equals(
						"DeleteOneTimePayment")) {
					errMsg = succesMsg;
				}

				// Set so onPostExecute shows the message even though the call succeeded.
				comErr = true;
				
			}

			else if (strRes.contains("<error>")) {
				try {
					errMsg = util.getTheNodeValue(strRes, "error");
					comErr = true;
				} catch (Exception e) {
					comErr = true;
					errMsg = "Communication failure with Server. Please try later.";
				}

			}

			else if (strRes.contains("<edit>")) {
				handleEditMsgs();
			}
			
		}

		// the details response is handed back encrypted
		if (inputData.get("method").equals(
				"GetOneTimePaymentDetails")) {
			try {
				strRes = CryptingUtil.encrypt(strRes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// AsyncTask passes this to onPostExecute, which reads the static strRes instead.
		return strRes;
	}

	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// When comErr is false, this method shows nothing.
		if (comErr) {
			AlertBoxes alert = new AlertBoxes();
			// An update or delete with a result shows errMsg and then returns to AccountInfo.
			// Extra-large screens use AlertBoxes with an intent; other screens use a fragment
			// swap.
			if (strRes != null && strRes.contains("<result>")
					&& !inputData.get("method").equals(
							"GetOneTimePaymentDetails")) {
				if (Data.Account.xlargeScreen) {
					Intent i = new Intent(cntxt, AccountInfo.class);
					i.putExtra("mbrsep",inputData.get("mbrsep").toString());
					i.putExtra("position",
							Integer.parseInt(inputData.get("position")
									.toString()));
					alert.alertUtilOKCancel(cntxt,errMsg, i, null, false);
				} else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							cntxt);
					alertbox.setTitle(Utils.getApplicationName(cntxt));
					alertbox.setMessage(errMsg);
					alertbox.setCancelable(false);
					alertbox.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.ft = ((FragmentActivity) cntxt)
											.getSupportFragmentManager()
											.beginTransaction();
									MainActivity.fragment = new AccountInfo();
									Bundle bndl = new Bundle();
									bndl.putString("mbrsep",
											inputData.get("mbrsep").toString());
									bndl.putInt(
											"position",
											Integer.parseInt(inputData.get(
													"position").toString()));
									MainActivity.fragment.setArguments(bndl);
									MainActivity.ft.replace(
											R.id.activity_main_content_fragment,
											MainActivity.fragment);
									MainActivity.ft.commit();

									// Clears both one-time pay screen flags once account info is
									// shown again.
									OneTimePay_Echeck.isinOneTimePayEcheck = OneTimePay_CreditCard.isinOneTimePayCreditcard = false;

									
								}
							});

					alertbox.show();
				}
			}else if(errMsg.contains("Error while")){
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						cntxt);
				alertbox.setTitle(Utils.getApplicationName(cntxt));
				alertbox.setMessage(errMsg);
				alertbox.setCancelable(false);
				
				alertbox.setPositiveButton("Back To Home",
						(dialog, which) -> MenuUtils.getInstance().navigateToAccountInfo(cntxt,MainActivity.pos));

				final AlertDialog alertdialog = alertbox.create();
				// The button exists only once the dialog is shown, so its caps setting is applied
				// in the show listener.
				alertdialog.setOnShowListener(new AlertDialog.OnShowListener() {
					@Override
					public void onShow(DialogInterface arg0) {
						alertdialog.getButton(DialogInterface.BUTTON_POSITIVE)
								.setAllCaps(false);
					}
				});
				
				alertdialog.show();
				
			}else{
				alert.alertUtil(cntxt,errMsg);
			}

		}

		
	}

	/**
	 * Branch order: both lists non-empty, then exactly one added, several added, exactly one
	 * removed, several removed, else just succesMsg. For example, addedActs ["A"] with no removals
	 * gives succesMsg, a newline, then "Your account A has been added to One-time Payment."
	 */
	void genrtEditMsgForUpdtAndDel() {
		if (rmvdActs != null && rmvdActs.size() > 0 && addedActs != null
				&& addedActs.size() > 0) {
			genEditWhnAddedAndRemvd();
		} else if (addedActs != null && addedActs.size() == 1) {
			errMsg = succesMsg
					+ "\nYour account "
					+ addedActs.get(0).toString()
					+ " has been added to One-time Payment.";

		}

		else if (addedActs != null && addedActs.size() > 1) {
			genEdtWhnAdded2OrMore();

		} else if (rmvdActs != null && rmvdActs.size() == 1) {
			errMsg = succesMsg
					+ "\nYour account "
					+ rmvdActs.get(0).toString()
					+ " has been removed from One-time Payment.";
		} else if (rmvdActs != null && rmvdActs.size() > 1) {
			genEdtWhnRmvd2OrMore();
		} else {
			errMsg = succesMsg;
		}
	}

	/**
	 * Account numbers are joined with commas and no spaces. With added A and B and removed C, the
	 * message has a line "Your accounts A,B have been added…" then "Your account C has been
	 * removed…".
	 */
	void genEditWhnAddedAndRemvd() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < addedActs.size(); i++) {
			if (i == 0) {
				buffer.append(addedActs.get(i).toString());
			} else {
				buffer.append("," + addedActs.get(i).toString());
			}
		}
		StringBuffer buffer1 = new StringBuffer();
		for (int j = 0; j < rmvdActs.size(); j++) {
			if (j == 0) {
				buffer1.append(rmvdActs.get(j).toString());
			} else {
				buffer1.append("," + rmvdActs.get(j).toString());
			}
		}
		if (addedActs.size() == 1) {
			errMsg = succesMsg + "\nYour account " + buffer.toString()
					+ " has been added to One-time Payment.";
		} else if (addedActs.size() > 1) {
			errMsg = succesMsg + "\nYour accounts " + buffer.toString()
					+ " have been added to One-time Payment.";
		}
		if (rmvdActs.size() == 1) {
			errMsg = errMsg + "\nYour account " + buffer1.toString()
					+ " has been removed from One-time Payment.";
		} else if (rmvdActs.size() > 1) {
			errMsg = errMsg + "\nYour accounts " + buffer1.toString()
					+ " have been removed from One-time Payment.";
		}

	}

	/**
	 * Used when only additions exist and there are at least two, so the plural wording applies.
	 */
	void genEdtWhnAdded2OrMore() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < addedActs.size(); i++) {
			if (i == 0) {
				buffer.append(addedActs.get(i).toString());
			} else {
				buffer.append("," + addedActs.get(i).toString());
			}
		}
		errMsg = succesMsg + "\nYour accounts " + buffer.toString()
				+ " have been added to One-time Payment.";
	}

	/**
	 * Used when only removals exist and there are at least two.
	 */
	void genEdtWhnRmvd2OrMore() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < rmvdActs.size(); i++) {
			if (i == 0) {
				buffer.append(rmvdActs.get(i).toString());
			} else {
				buffer.append("," + rmvdActs.get(i).toString());
			}
		}
		errMsg = succesMsg + "\nYour accounts " + buffer.toString()
				+ " have been removed from One-time Payment";
	}

	/**
	 * Tries the nodes edit, message, fullMessage and data in order, keeping the first that reads.
	 * Finally it strips the data tags and reads message. If the response has no "data" text,
	 * errMsg and comErr are left unchanged.
	 */
	void handleEditMsgs() {
		try {
			errMsg = util.getTheNodeValue(strRes, "edit");
			comErr = true;
		} catch (Exception ed) {

			try {
				errMsg = util.getTheNodeValue(strRes, "message");
				comErr = true;
			} catch (Exception msg) {
				try {
					errMsg = util.getTheNodeValue(strRes, "fullMessage");
					comErr = true;
				} catch (Exception fullMsg) {

					try {
						errMsg = util.getTheNodeValue(strRes, "data");
						comErr = true;
					} catch (Exception dataMsg) {

						try {
							if (strRes.contains("data")) {
								errMsg = strRes.replace("<data>", "").replace(
										"</data>", "");
								errMsg = util.getTheNodeValue(errMsg,
										"message");
								comErr = true;
							}
						} catch (Exception msgss) {
							try {
								comErr = true;
								errMsg = "Communication failure with Server. Please try later.";
							} catch (Exception edit) {

							}
						}
					}
				}
			}
		}
	}

}
