/*
 * Shows a SOAP fault's faultstring in a dialog titled with the app name, or a generic
 * communication-failure text when the fault has no text.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortenor.smartapps.util.Utils;

import org.custom.ksoap2.SoapFault;

/**
 * Shows the text of a SOAP fault that a request answered with.
 */
public class SoapFaultParser {

	public static void handle(SoapFault soapFault, Context context) {
		String message = soapFault.faultstring;
		if (message == null || message.trim().length() == 0) {
			message = "Communication failure with Server. Please try later.";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Utils.getApplicationName(context));
		// Not cancelable, so the back key leaves it open. The OK button, whose listener does
		// nothing, is what closes it.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
