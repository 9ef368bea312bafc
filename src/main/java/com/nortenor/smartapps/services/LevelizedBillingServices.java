/*
 * Runs one of two SOAP calls for levelized billing off the UI thread: fetching an account's
 * levelized billing details or sending an update. The static serviceName must be set before
 * execute(). onPreExecute picks the namespace from it, and doInBackground builds the parameters
 * and reads the response. Any failure or any error or edit node in the response sets comErr and
 * errMsg. onPostExecute reads those fields: for a fetch it passes the raw response on to
 * LevelizedBillingTab, for an update it shows the result node, and on failure it shows errMsg.
 * strRes and NameSpaceVal are static, so every instance shares them.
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
import com.nortenor.smartapps.LevelizedBillingTab;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.LevelizedBillInfo;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.custom.ksoap2.serialization.PropertyInfo;

public class LevelizedBillingServices extends AsyncTask<Integer, Integer, Integer> {

	Context cntxt;
	/**
	 * Static and shared. onPreExecute treats any value other than "GetLevelizedBillingDetails" as
	 * the update operation.
	 */
	public static String serviceName;
	/**
	 * Default text, overwritten by exceptions or server error and edit nodes; shown only when
	 * comErr ends up true.
	 */
	String errMsg = "Communication failure with Server.";
	HashMap<String, Object> inputData;
	ProgressDialog dialog;
	String mbrsep;
	/**
	 * strRes is cleared at the start of each doInBackground and later holds the raw response
	 * handed to the next screen. NameSpaceVal is written in onPreExecute and read when the
	 * connection is built.
	 */
	public static String strRes, NameSpaceVal;
	ServiceConnection client;
	/**
	 * Decides the onPostExecute branch: true for exceptions and for server-reported error or edit
	 * messages.
	 */
	boolean comErr;

	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;
	private AppSettingsPOJO appSettings;

	/**
	 * A fetch reads the inputData keys mbrsep and position. An update reads location, editType,
	 * BillReviewMonth, Billamount, BillDate, BillType, code, MembrSep, strCOOPPARM150 and
	 * position.
	 */
	public LevelizedBillingServices(Context cntxt,
									HashMap<String, Object> inputData) {
		this.inputData = inputData;
		comErr = false;
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		this.inputData = inputData;
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	/**
	 * Runs on the UI thread before doInBackground, which needs NameSpaceVal to build the
	 * connection.
	 */
	protected void onPreExecute() {
		if (serviceName.equals("GetLevelizedBillingDetails")) {
			NameSpaceVal = "http://tempuri.org/GetLevelizedBillingDetails";
			dialog.setTitle("Levelized Billing");

		} else {
			NameSpaceVal = "http://tempuri.org/UpdateLevelizedBillingDetails";
			dialog.setTitle("Levelized Billing");

		}

		dialog.setMessage("Please wait...");
		dialog.show();

	}

	protected Integer doInBackground(Integer... params) {
		try {
			strRes = null;

			// The connection is built before the branch, using the host saved in shared
			// preferences.
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(),
					serviceName, NameSpaceVal);

			if (serviceName.equalsIgnoreCase("GetLevelizedBillingDetails")) {

				// Dashes are removed from the member separator, so "12-3" is sent as "123".
				client.AddParam(
						"MemberSep",
						inputData.get("mbrsep").toString()
								.replace("-", ""));

				// The location comes from the status code of the member at Data.Account.position,
				// not from inputData.
				client.AddParam("location",

						accountDtls.getMemberList()
								.get(Data.Account.position).getStatusCode());

				client.AddParam("strCOOPPARM15", appSettings.getCoopParm_15());
				client.AddParam("strCOOPPARM156",
						appSettings.getCoopParm_156());

				client.Execute();
			} else {

				Calendar cal = Calendar.getInstance();
				// BillDate is split on "/" as month/day/year: tempDate[0] is the month, [1] the
				// day and [2] the year.
				String[] tempDate = inputData.get("BillDate").toString()
						.split("/");
				int year = 0;
				// A year with more than two characters is used as written. One or two characters
				// get the first two digits of the current year prepended.
				if (tempDate[2].length() > 2)
					year = Integer.parseInt(tempDate[2]);
				else {
					// two-digit year: prefix with the current century
					String formattedYear = "" + cal.get(Calendar.YEAR);
					String thousand = (formattedYear.substring(0, 2));
					formattedYear = thousand + tempDate[2];
					year = Integer.parseInt(formattedYear);
				}
				// The deprecated Date constructor takes year minus 1900 and a zero-based month,
				// hence the -1900 here and the -1 below.
				year -= 1900;
				@SuppressWarnings("deprecation")
				Date enDate = new Date(year,
						Integer.parseInt(tempDate[0]) - 1,
						Integer.parseInt(tempDate[1]));

				// The Date is at midnight, and "hh" is the 12-hour field, so the time part always
				// formats as 12:00:00.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'hh:mm:ss");
				String dt = sdf.format(enDate);

				LevelizedBillInfo levelizedBillInfo = new LevelizedBillInfo();

				// Each setProperty index pairs one input key with a LevelizedBillInfo field, so
				// indexes 0 to 7 must stay matched to these keys.
				levelizedBillInfo.setProperty(0, inputData.get("location")
						.toString());
				levelizedBillInfo.setProperty(1, inputData.get("editType")
						.toString());
				levelizedBillInfo.setProperty(2, inputData.get(
						"BillReviewMonth").toString());
				levelizedBillInfo.setProperty(3, inputData.get("Billamount")
						.toString());
				levelizedBillInfo.setProperty(4, dt);
				levelizedBillInfo.setProperty(5, inputData.get("BillType")
						.toString());
				levelizedBillInfo.setProperty(6, inputData.get("code")
						.toString());
				levelizedBillInfo.setProperty(7, inputData.get("MembrSep")
						.toString().replace("-", ""));

				// The complex request takes the serialized bill object plus the strCOOPPARM150
				// string as its two properties.
				ArrayList<PropertyInfo> info = new ArrayList<>();
				PropertyInfo property = new PropertyInfo();
				property.setName("levelizedBillInfo");
				property.setValue(levelizedBillInfo);
				property.setType(levelizedBillInfo.getClass());
				info.add(property);

				property = new PropertyInfo();
				property.setName("strCOOPPARM150");
				property.setValue(inputData.get("strCOOPPARM150").toString());
				property.setType(PropertyInfo.STRING_CLASS);
				info.add(property);

				// This call sends the update, so this branch does not call Execute().
				client.executeComplexRequest(info, "LevelizedBillInfo",
						new LevelizedBillInfo().getClass());

			}
		} catch (Exception e) {
			// Also reached for a missing inputData key (toString on null) or a BillDate that does
			// not parse.
			comErr = true;
			errMsg = "Communication failure with Server. Please try later.";
		}
		try {

			// When comErr is already true, the short-circuit skips client, which may be null if
			// the constructor threw.
			if (!comErr && client.getErrorStatus() == false) {

				strRes = client.getResponse();

				UtilMethods util = new UtilMethods(cntxt);

				// An error node supplies the message directly.
				if (strRes.contains("<error>")) {
					try {
						errMsg = util.getTheNodeValue(strRes, "error");
						comErr = true;
					} catch (Exception e) {
						comErr = true;
						errMsg = "Communication failure with Server. Please try later.";
					}

				}

				else if (strRes.contains("<edit>")) {
					// An edit response tries the nodes edit, message, fullMessage and data in
					// turn, and the first one that reads wins.
					try {
						errMsg = util.getTheNodeValue(strRes, "edit");
						comErr = true;
					} catch (Exception e) {
						try {
							errMsg = util.getTheNodeValue(strRes, "message");
							comErr = true;
						} catch (Exception e222) {
							try {
								errMsg = util.getTheNodeValue(strRes,
										"fullMessage");
								comErr = true;
							} catch (Exception e2) {
								try {
									errMsg = util.getTheNodeValue(strRes,
											"data");
									comErr = true;
								} catch (Exception e23) {
									try {
										// As a last resort the data tags are stripped and the
										// message node is read. If the response lacks "data",
										// errMsg and comErr stay as they were.
										if (strRes.contains("data")) {
											errMsg = strRes.replace("<data>", "")
													.replace("</data>", "");
											errMsg = util.getTheNodeValue(errMsg, "message");
											comErr = true;
										}
									} catch (Exception e233) {
										try {
											comErr = true;
											errMsg = "Communication failure with Server. Please try later.";
										} catch (Exception edited) {

										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// The return value is unused; onPostExecute works from the fields.
		return null;
	}

	protected void onPostExecute(Integer result) {
		// The progress dialog is closed before any navigation or alert.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (!comErr) {
			if (serviceName.equalsIgnoreCase("GetLevelizedBillingDetails")) {

				// Extra-large screens open the tab as its own activity. Other screens swap a
				// fragment into the main content container.
				if (Data.Account.xlargeScreen) {
					Intent i = new Intent(cntxt, LevelizedBillingTab.class);
					i.putExtra("levelizedBillData", strRes);
					i.putExtra("mbrsep", inputData.get("mbrsep").toString());

					i.putExtra("position",
							Integer.parseInt(inputData.get("position")
									.toString()));
					cntxt.startActivity(i);
				} else {
					// When levelizedBillFlag is set, the response goes through MainActivity via
					// launchQuickLinkActivity.
					if (!MainActivity.levelizedBillFlag) {

						MainActivity.ft = ((FragmentActivity) cntxt)
								.getSupportFragmentManager()
								.beginTransaction();
						MainActivity.fragment = new LevelizedBillingTab();
						Bundle levelizedBillData = new Bundle();
						levelizedBillData.putString("levelizedBillData", strRes);
						levelizedBillData.putString("mbrsep", inputData.get("mbrsep").toString());
						levelizedBillData.putInt(
								"position",
								Integer.parseInt(inputData.get("position")
										.toString()));
						MainActivity.fragment.setArguments(levelizedBillData);
						MainActivity.ft.replace(
								R.id.activity_main_content_fragment,
								MainActivity.fragment);
						MainActivity.ft.commit();
					} else {

						Intent i = new Intent(cntxt, MainActivity.class);
						i.putExtra("levelizedBillData", strRes);
						launchQuickLinkActivity(i);
					}

				}

			} else {
				// A successful update shows the result node text, and OK returns to AccountInfo
				// for MembrSep.
				String result1 = new UtilMethods(cntxt).getTheNodeValue(strRes, "result");

				AlertDialog.Builder alertbox = new AlertDialog.Builder(cntxt);
				alertbox.setTitle(Utils.getApplicationName(cntxt));
				alertbox.setMessage(result1);
				alertbox.setNeutralButton("OK",
						(dialog, which) -> {
							if (Data.Account.xlargeScreen) {
								Intent i = new Intent(cntxt, AccountInfo.class);
								i.putExtra("mbrsep", inputData.get("MembrSep").toString());

								i.putExtra("position", Integer.parseInt(inputData.get("position").toString()));

								cntxt.startActivity(i);
							} else {
								MainActivity.ft = ((FragmentActivity) cntxt)
										.getSupportFragmentManager()
										.beginTransaction();
								MainActivity.fragment = new AccountInfo();
								Bundle bndl = new Bundle();
								bndl.putString("mbrsep", inputData.get("MembrSep").toString());

								bndl.putInt("position", Integer.parseInt(inputData.get("position").toString()));
								MainActivity.fragment.setArguments(bndl);
								MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
								MainActivity.ft.commit();
							}
						});

				alertbox.show();
			}

		} else {
			// The flag is cleared on failure, so the next fetch takes the fragment path.
			MainActivity.levelizedBillFlag = false;
			new AlertBoxes().alertUtil(cntxt, errMsg);
		}
	}

	/**
	 * Syncs the chosen position into Data.Account, accountDtls and MainActivity statics before
	 * starting the activity. position must be a valid index into the member list or get() throws.
	 */
	private void launchQuickLinkActivity(Intent i) {
		int pos = Integer.parseInt(inputData.get("position").toString());
		Data.Account.position = pos;
		accountDtls.setPosition(pos);
		MainActivity.pos = pos;
		MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
		Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();

		i.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
		i.putExtra("position", pos);

		cntxt.startActivity(i);
	}

}
