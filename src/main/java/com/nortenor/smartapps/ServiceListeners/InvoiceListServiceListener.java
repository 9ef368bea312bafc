/*
 * Parses a GetInvoices reply into InvoiceItem objects, stores them through InvoiceListData and
 * then tells the screen through InvoiceDataCompleteListener. parseResponse only builds the data or
 * an alert text, and onRequestComplete acts on it afterwards. InvoiceListListener reuses all of
 * this unchanged.
 */
package com.nortenor.smartapps.ServiceListeners;

import android.content.Context;

import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Reads the reply of GetInvoices into the shared InvoiceListData, one InvoiceItem per listItem,
 * and then tells the screen through InvoiceDataCompleteListener. An edit or error message from the
 * server is shown instead, and the listener is not called.
 */
public class InvoiceListServiceListener implements RequestService.ResponseListener {

	protected Context context;
	private InvoiceDataCompleteListener dataCompleteListener;
	private String alertMsg = null;

	public InvoiceListServiceListener(Context context, InvoiceDataCompleteListener dataCompleteListener) {
		this.context = context;
		this.dataCompleteListener = dataCompleteListener;
	}

	@Override
	public void parseResponse(String response) {
		alertMsg = null;
		// A reply with an edit or error tag is read as a message only. handleEditMsgs turns it
		// into the alert text, nothing is parsed, and the stored list keeps what it held before.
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
			ArrayList<Element> items = UtilMethods.getElements(doc, "listItem");
			ArrayList<InvoiceItem> invoiceList = new ArrayList<InvoiceItem>(items.size());
			for (Element element : items) {
				InvoiceItem item = new InvoiceItem();
				// invoiceNumber has no empty-text guard. A blank or non-numeric value throws, is
				// caught below and fails the whole reply with the generic alert, while blank
				// amounts or codes just become 0.
				item.setInvoiceNumber(Long.parseLong(UtilMethods.getText(element, "invoiceNumber")));
				item.setBillDate(UtilMethods.getText(element, "billDate"));
				item.setInvoiceAmt(toDouble(UtilMethods.getText(element, "invoiceAmt")));
				item.setShareAmount(toDouble(UtilMethods.getText(element, "shareAmount")));
				item.setCheckCode(toInt(UtilMethods.getText(element, "checkCode")));
				item.setCcAllow(toInt(UtilMethods.getText(element, "ccAllow")));
				invoiceList.add(item);
			}
			// Stored only after every item has parsed, so one bad item never leaves a partial list
			// behind.
			InvoiceListData.getInvoiceListData(context).setInvoiceList(invoiceList);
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
		} else if (dataCompleteListener != null) {
			dataCompleteListener.onGetInvoiceComplete();
		}
	}

	private double toDouble(String value) {
		// Thousands separators are removed before parsing, so "1,234.50" gives 1234.5, and an
		// empty tag gives 0.
		return value.length() == 0 ? 0 : Double.parseDouble(value.replace(",", ""));
	}

	/**
	 * Separators are not stripped here, so a code such as "1,000" throws and fails the whole reply
	 * through parseResponse's catch.
	 */
	private int toInt(String value) {
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public interface InvoiceDataCompleteListener {
		void onGetInvoiceComplete();
	}
}
