/*
 * Turns the GetInvoiceDetailsByInvoiceNumber reply into {description, amount} pairs kept in a
 * static list, then shows either InvoiceDtlsDialog or an alert. RequestService hands the reply
 * text to parseResponse and then calls onRequestComplete. parseResponse only records an alert text
 * or the new lines, and onRequestComplete decides what to show from that. A network failure goes
 * to onCommunicationFailure instead.
 */
package com.nortenor.smartapps.ServiceListeners;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.dialog.InvoiceDtlsDialog;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Reads the reply of GetInvoiceDetailsByInvoiceNumber, one line per listItem (description and
 * amount), and shows them in InvoiceDtlsDialog. The lines stay here for InvoiceDtlsAdapter until
 * the next invoice is opened.
 */
public class InvoiceDtlsServiceListener implements RequestService.ResponseListener {

	/**
	 * The whole list is replaced, never changed in place, and only when a reply parses. After an
	 * edit, an error or a parse failure, the previous invoice's lines stay here.
	 */
	private static ArrayList<String[]> invoiceDetails = new ArrayList<String[]>();

	private Context context;
	private String alertMsg = null;

	public InvoiceDtlsServiceListener(Context context) {
		this.context = context;
	}

	/**
	 * Lines of the last invoice read: {description, amount}.
	 */
	public static ArrayList<String[]> getInvoiceDetails() {
		return invoiceDetails;
	}

	@Override
	public void parseResponse(String response) {
		// Cleared first, so a message from an earlier reply to this same listener does not keep
		// the dialog from showing.
		alertMsg = null;
		if (response.contains("<edit>") || response.contains("<error>")) {
			try {
				alertMsg = new UtilMethods(context).handleEditMsgs(response);
			} catch (Exception e) {
				alertMsg = "Communication failure with Server. Please try later.";
			}
			return;
		}
		try {
			Document doc = UtilMethods.toDocument(response);
			// Each listItem becomes one pair. A reply with no listItem gives an empty list, and
			// the dialog still opens.
			ArrayList<Element> items = UtilMethods.getElements(doc, "listItem");
			ArrayList<String[]> details = new ArrayList<String[]>(items.size());
			for (Element element : items) {
				details.add(new String[] { UtilMethods.getText(element, "description"), UtilMethods.getText(element, "amount") });
			}
			invoiceDetails = details;
		} catch (Exception e) {
			e.printStackTrace();
			alertMsg = "Communication failure with Server. Please try later.";
		}
	}

	@Override
	public void onCommunicationFailure() {
		new AlertBoxes().ntwrkFlrAlert(context);
	}

	@Override
	public void onRequestComplete() {
		if (alertMsg != null) {
			new AlertBoxes().alertUtil(context, alertMsg);
		} else {
			// The context must be a FragmentActivity, or this cast throws.
			InvoiceDtlsDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "InvoiceDtlsDialog");
		}
	}

}
