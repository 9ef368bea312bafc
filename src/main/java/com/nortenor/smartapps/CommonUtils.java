package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.util.Utils;

/**
 * Alerts for a request that ended in an exception or in a reply of no known kind.
 */
public class CommonUtils {

	/**
	 * Shows the exception's text, e.g. the communication failure that RequestService reports.
	 */
	public static void showCrashAlert(FragmentActivity activity, Exception exception) {
		// A null or blank exception message is replaced by the generic failure text.
		String message = exception.getMessage();
		if (message == null || message.trim().length() == 0) {
			message = "Communication failure with Server. Please try later.";
		}
		showAlert(activity, message);
	}

	public static void showGenericAlert(FragmentActivity activity) {
		showAlert(activity, "Communication failure with Server. Please try later.");
	}

	private static void showAlert(FragmentActivity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Utils.getApplicationName(activity));
		// The alert can only be closed with OK.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// Nothing to do; the dialog closes itself when a button is pressed.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
