/*
 * Downloads one bill as Base64 text behind a blocking dialog, writes it to a file and opens it in
 * a viewer. doInBackground turns "BillingDate" into a full date, sends it with the member number
 * as a complex SOAP request, then sorts the reply into one of three cases: no PDF, a server
 * message, or file data that is decoded and written under Data.Account.FILE_SHARE_DIR in the app's
 * files directory. onPostExecute reads comErr and errMsg, and opens pdfFile through the
 * FileProvider only when neither a network failure nor an error was recorded.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.kobjects.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fetches the PDF of one bill (GetPdfInByteFormat for "mbrsep" and "BillingDate", MM/dd/yy or
 * MM/dd/yyyy), the way ViewMyBill does: the reply is the file in Base64. The file is kept in the
 * app's "pdf" folder, which sign-out empties, and opened in a PDF viewer.
 */
public class PDFService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	/**
	 * Replaced by the no-PDF text, a server message or the write-failure text, depending on which
	 * case fails.
	 */
	String errMsg = "Unable to get the PDF bill. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private File pdfFile;
	private AppSharedPreferences sharedPreferences;

	public PDFService(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		this.inputData = data;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle("PDF Bill");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// Both keys are read before the try, so a missing one is not turned into an error alert.
		String mbrsep = inputData.get("mbrsep").toString();
		String billingDate = inputData.get("BillingDate").toString();
		try {
			// A two-digit year belongs to the current century.
			String[] dArray = billingDate.split("/");
			int year;
			// A four-digit year is used as given; "03/15/24" read during a 20xx year takes the
			// century "20" and gives 2024. A date without two slashes throws, and the catch sets
			// comErr.
			if (dArray[2].length() > 2) {
				year = Integer.parseInt(dArray[2]);
			} else {
				String century = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2);
				year = Integer.parseInt(century + dArray[2]);
			}
			Calendar billDate = Calendar.getInstance();
			// clear() zeroes the time fields, so the formatted value is midnight, e.g.
			// "2024-03-15T00:00:00"; the month is zero-based, hence the minus one.
			billDate.clear();
			billDate.set(year, Integer.parseInt(dArray[0]) - 1, Integer.parseInt(dArray[1]));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

			ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setName("mbrsep");
			// Dashes and spaces are removed so the member number parses as a long, e.g. "12-345 6"
			// becomes 123456; any other non-digit throws and sets comErr.
			pInfo.setValue(Long.parseLong(mbrsep.replace("-", "").replace(" ", "").trim()));
			pInfo.setType(PropertyInfo.LONG_CLASS);
			properties.add(pInfo);
			PropertyInfo pInfo1 = new PropertyInfo();
			pInfo1.setName("BillingDate");
			pInfo1.setValue(sdf.format(billDate.getTime()));
			pInfo1.setType(PropertyInfo.OBJECT_CLASS);
			properties.add(pInfo1);
			PropertyInfo pInfo2 = new PropertyInfo();
			pInfo2.setName("coopNumber");
			pInfo2.setValue("");
			pInfo2.setType(PropertyInfo.STRING_CLASS);
			properties.add(pInfo2);

			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetPdfInByteFormat", "http://tempuri.org/GetPdfInByteFormat");
			client.executeComplexRequest(properties, "Date", Date.class);
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
			return null;
		}
		if (client.getErrorStatus()) {
			comErr = true;
			return null;
		}
		// The no-PDF marker is checked before the server-message tags so it gets its own text; if
		// handleEditMsgs fails, errMsg keeps its default.
		if (strRes.contains("No PDF File")) {
			errMsg = "PDF Bill is not available for the selected record.";
			comErr = true;
		} else if (strRes.contains("<edit>") || strRes.contains("<error>")) {
			try {
				errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
			} catch (Exception e) {
			}
			comErr = true;
		} else {
			try {
				// Line breaks are removed before decoding the Base64 text.
				byte[] decodedBytes = Base64.decode(strRes.replaceAll("\n", "").replaceAll("\r", ""));
				File dir = new File(cntxt.getFilesDir(), Data.Account.FILE_SHARE_DIR);
				dir.mkdirs();
				// The name joins mbrsep and the date with slashes turned to dashes, e.g.
				// "123_03-15-24.pdf", so fetching the same bill again overwrites the file.
				pdfFile = new File(dir, mbrsep + "_" + billingDate.replace("/", "-") + ".pdf");
				FileOutputStream fos = new FileOutputStream(pdfFile);
				fos.write(decodedBytes);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = "Could not get the bill. Please try again later.";
				comErr = true;
			}
		}
		return strRes;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertBoxes alertBoxes = new AlertBoxes();
		if (client != null && client.getNetworkStatus()) {
			alertBoxes.ntwrkFlrAlert(cntxt);
			return;
		}
		if (comErr) {
			alertBoxes.alertUtil(cntxt, errMsg);
			return;
		}
		// getUriForFile needs an authority matching a FileProvider the app declares, here the
		// package name plus ".fileprovider"; the read grant lets the viewer open a file in private
		// storage.
		Uri uri = FileProvider.getUriForFile(cntxt, cntxt.getPackageName() + ".fileprovider", pdfFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			cntxt.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			alertBoxes.alertUtil(cntxt, "Could not open PDF.\nNo PDF Viewer detected in the device.");
		}
	}
}
