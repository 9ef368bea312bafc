/*
 * List adapter over the {description, amount} pairs that InvoiceDtlsServiceListener last stored.
 * Each pair is one two-line platform row, with the amount shown in dollars.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.ServiceListeners.InvoiceDtlsServiceListener;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.ArrayList;

/**
 * Lines of the invoice last opened (InvoiceDtlsServiceListener): the description, and the amount
 * under it.
 */
public class InvoiceDtlsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String[]> invoiceDetails;

	public InvoiceDtlsAdapter(Context context) {
		this.context = context;
		// The list reference is taken once. The listener replaces its list for the next invoice,
		// so this adapter keeps showing the lines it was built with.
		invoiceDetails = InvoiceDtlsServiceListener.getInvoiceDetails();
	}

	@Override
	public int getCount() {
		return invoiceDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return invoiceDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		String[] line = invoiceDetails.get(position);
		((TextView) rowView.findViewById(android.R.id.text1)).setText(line[0]);
		String amount = line[1];
		try {
			// Commas are removed before parsing, e.g. "1,200.5" becomes 1200.5 before formatting.
			// An empty amount, or text that does not parse, is shown as it came, without the
			// dollar sign.
			amount = "$" + UtilMethods.getFormatter().format(Double.parseDouble(amount.replace(",", "")));
		} catch (Exception e) {
		}
		((TextView) rowView.findViewById(android.R.id.text2)).setText(amount);
		return rowView;
	}
}
