package com.nortenor.smartapps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.PaymentRedesign;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import java.util.HashMap;

/**
 * The app's message boxes. Each shows an AlertDialog titled with the app's name on the given
 * screen.
 */
public class AlertBoxes {

	/**
	 * Shows the message with an OK button.
	 */
	public void alertUtil(Context context, String message) {
		AlertDialog.Builder alertbox = builder(context, message);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbox.show();
	}

	/**
	 * Shows the message with an OK button that runs the caller's listener.
	 */
	public void alertUtilWtLisner(Context context, String message, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder alertbox = builder(context, message);
		alertbox.setPositiveButton("OK", okListener);
		alertbox.show();
	}

	/**
	 * Shows the message with OK, which opens okIntent, and, when a cancelIntent is given, Cancel,
	 * which opens that one. cancelable lets the back key close the box without either.
	 */
	public void alertUtilOKCancel(final Context context, String message, final Intent okIntent,
			final Intent cancelIntent, boolean cancelable) {
		AlertDialog.Builder alertbox = builder(context, message);
		// Overrides the builder's default of not cancelable.
		alertbox.setCancelable(cancelable);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A null okIntent makes OK only close the box.
				if (okIntent != null) {
					context.startActivity(okIntent);
				}
			}
		});
		// Without a cancelIntent the box has OK alone.
		if (cancelIntent != null) {
			alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					context.startActivity(cancelIntent);
				}
			});
		}
		alertbox.show();
	}

	/**
	 * The device has no network connection.
	 */
	public void ntwrkFlrAlert(Context context) {
		alertUtil(context, "No network connection is available. Please check your connection and try again.");
	}

	/**
	 * Payments are being maintained, and the server gave no message of its own.
	 */
	public void bppMntnsAlert(Context context) {
		alertUtil(context, "System Maintenance is being performed. Payments are not accepted at this time. Please try again later.");
	}

	/**
	 * The past due notice of the utility (the PastDueMessage of the app settings), or a general
	 * one when the settings carry none.
	 */
	public void showPastDueMesage(Context context) {
		String message = AppSettingsPOJO.getAppSetings().getPastDueMsg();
		// Blank or whitespace-only settings text counts as none; the message is shown trimmed.
		if (message == null || message.trim().length() == 0) {
			message = "Your account has a past due balance. Please make a payment to avoid interruption of service.";
		}
		alertUtil(context, message.trim());
	}

	/**
	 * A permission the feature needs was refused. Settings opens the app's settings, where it
	 * can be granted.
	 */
	public void showPermissionAlert(final Context context) {
		AlertDialog.Builder alertbox = builder(context,
				"This feature needs a permission that was not granted. You can allow it in the app's settings.");
		// The button has no explicit dismiss; AlertDialog closes the box when any of its buttons
		// is pressed.
		alertbox.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", context.getPackageName(), null));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbox.show();
	}

	/**
	 * The page could not be opened because its secure connection failed (its certificate was
	 * refused).
	 */
	public void showSSLErrorAlert(String url, Context context) {
		showSSLErrorAlert(url, context, null);
	}

	/**
	 * As above; OK also closes the dialog that was showing the page.
	 */
	public void showSSLErrorAlert(String url, Context context, final Dialog pageDialog) {
		// A null or empty url is named "the page".
		String page = (url == null || url.length() == 0) ? "the page" : url;
		AlertDialog.Builder alertbox = builder(context,
				"A secure connection to " + page + " could not be established, so the page cannot be shown.");
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// pageDialog may be null or already closed; in both cases it is left alone.
				if (pageDialog != null && pageDialog.isShowing()) {
					pageDialog.dismiss();
				}
			}
		});
		alertbox.show();
	}

	/**
	 * The server refused this version of the app. OK opens the app's store page.
	 */
	public void alertMessage2(final Context context) {
		AlertDialog.Builder alertbox = builder(context,
				"The version is not compatible. Please click OK to get the latest version.");
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String packageName = context.getPackageName();
				try {
					// Tries the store app first. Without it the store's web page opens, and with
					// neither nothing opens.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					} catch (ActivityNotFoundException e2) {
						e2.printStackTrace();
					}
				}
			}
		});
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbox.show();
	}

	/*
	 * The prompts before a single account's payment. The values carry the account's "mbrsep",
	 * "position" and balance ("Amount"); Continue opens the payment screen for it.
	 */

	/**
	 * A prepaid (PPM) account that owes nothing now.
	 */
	public void chargealert1(Activity activity, HashMap<String, Object> values) {
		// mbrsep and Amount are shown as given. A missing value shows as empty text, and Amount
		// gets no formatting beyond the "$".
		paymentPrompt(activity, values, "Account " + value(values, "mbrsep")
				+ " is a prepaid account. Do you want to add funds to it?");
	}

	/**
	 * An account with a balance due.
	 */
	public void chargealert2(Activity activity, HashMap<String, Object> values) {
		paymentPrompt(activity, values, "The balance due on account " + value(values, "mbrsep")
				+ " is $" + value(values, "Amount") + ". Do you want to make a payment?");
	}

	/**
	 * A prepaid (PPM) account that owes money: at least that amount must be paid.
	 */
	public void MinPayPPMAlert(Activity activity, HashMap<String, Object> values) {
		paymentPrompt(activity, values, "Account " + value(values, "mbrsep") + " owes $" + value(values, "Amount")
				+ ". A payment of at least this amount is required. Do you want to make a payment?");
	}

	/**
	 * An account with nothing due: paying adds a credit.
	 */
	public void CheckStatusToContinue(Activity activity, HashMap<String, Object> values) {
		paymentPrompt(activity, values, "There is no balance due on account " + value(values, "mbrsep")
				+ ". A payment will be applied as a credit. Do you want to continue?");
	}

	private void paymentPrompt(final Activity activity, final HashMap<String, Object> values, String message) {
		AlertDialog.Builder alertbox = builder(activity, message);
		alertbox.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openPayment(activity, values);
			}
		});
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbox.show();
	}

	/**
	 * The payment task opens the payment screen itself on tablets; on phones it is put in the
	 * main content here.
	 */
	private void openPayment(Activity activity, HashMap<String, Object> values) {
		// The static button field is set before the task starts. The task runs on every screen
		// size; only on phones is PaymentRedesign also put in the main content.
		OnProgrsBakgrndProcess.button = "payment";
		new OnProgrsBakgrndProcess(activity, values).execute();
		if (!Data.Account.xlargeScreen) {
			Bundle bundle = new Bundle();
			bundle.putString("mbrsep", value(values, "mbrsep"));
			Object position = values.get("position");
			// A position that is not an Integer, for instance the String "3", falls back to
			// MainActivity.pos.
			bundle.putInt("position", position instanceof Integer ? (Integer) position : MainActivity.pos);
			bundle.putString("Amount", value(values, "Amount"));
			MainActivity.fragment = new PaymentRedesign();
			MainActivity.fragment.setArguments(bundle);
			MainActivity.arrangeMenu2();
		}
	}

	private static String value(HashMap<String, Object> values, String key) {
		// A null map and a missing key both give "".
		Object value = values == null ? null : values.get(key);
		return value == null ? "" : value.toString();
	}

	private AlertDialog.Builder builder(Context context, String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setTitle(Utils.getApplicationName(context));
		alertbox.setMessage(message);
		// Every box ignores the back key unless a method turns it on again, as alertUtilOKCancel
		// does.
		alertbox.setCancelable(false);
		return alertbox;
	}
}
