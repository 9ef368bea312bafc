/*
 * Lists invoices from the shared invoice list data as checkable rows, showing invoice number, bill
 * date and formatted amount. Check state is held in a caller-owned list indexed by position. One
 * shared checkbox listener writes each change into that list and forwards it to the
 * InvoiceCheckListChangeListener. Tapping the underlined invoice number starts a RequestService
 * call for that invoice's details, and an InvoiceDtlsServiceListener handles the reply.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ServiceListeners.InvoiceDtlsServiceListener;
import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceListAdapter extends BaseAdapter {

    private Context context;
    private InvoiceListData invoiceListData;
    private InvoiceCheckListChangeListener invoiceListener;
    private ArrayList<Boolean> invoiceCheckList;
    private DecimalFormat formatter;

    public InvoiceListAdapter(Context context,
                              InvoiceCheckListChangeListener listener,
                              ArrayList<Boolean> invoiceCheckList) {
        this.context = context;
        this.invoiceListener = listener;
        // Fetched once at construction; the count and every row come from this instance.
        invoiceListData = InvoiceListData.getInvoiceListData(context);
        formatter = UtilMethods.getFormatter();
        this.invoiceCheckList = invoiceCheckList;
    }

    public int getCount() {
        return invoiceListData.getInvoiceList().size();
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused.
        View rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accountinvoice_item, parent, false);

        CheckBox checkBoxAccountNo = (CheckBox) rowView.findViewById(R.id.checkBoxAccountNo);
        TextView accountNo = (TextView) rowView.findViewById(R.id.accountNo);
        TextView accountDueDate = (TextView) rowView.findViewById(R.id.accountDueDate);
        TextView accountBalance = (TextView) rowView.findViewById(R.id.accountBalance);


        InvoiceItem invoiceItem = invoiceListData.getInvoiceList().get(position);
        accountNo.setText("" + invoiceItem.getInvoiceNumber());
        accountDueDate.setText(invoiceItem.getBillDate());
        // The amount goes through the shared formatter from UtilMethods, with a dollar sign in
        // front.
        accountBalance.setText("$" + formatter.format(invoiceItem.getInvoiceAmt()));


        // The state is applied before the listener is attached, so setting it does not trigger a
        // callback.
        checkBoxAccountNo.setChecked(invoiceCheckList.get(position));
        checkBoxAccountNo.setTag(position);

        // The click listener reads the invoice number back from this view's text.
        accountNo.setOnClickListener(invoiceNumberListener);
        checkBoxAccountNo.setOnCheckedChangeListener(invoiceCheckListener);


        //underline invoice number
        SpannableString underlinedText = new SpannableString(accountNo.getText().toString());
        // The underline spans the whole number text.
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
        accountNo.setText(underlinedText);

        return rowView;
    }


    private View.OnClickListener invoiceNumberListener = new View.OnClickListener() {
        public void onClick(View v) {

            String invoiceNumber = ((TextView)v).getText().toString().trim();

            Map<String, String> requestParams = new HashMap<>();
            // Long.parseLong normalises the text, e.g. "00123" is sent as "123"; non-numeric text
            // throws NumberFormatException.
            requestParams.put("invoiceNumber", "" + Long.parseLong(invoiceNumber));

            // Sends a GetInvoiceDetailsByInvoiceNumber request with the invoice number as its only
            // parameter and "Please wait..." as the message, and hands the result to a new
            // InvoiceDtlsServiceListener.
            new RequestService(context, new InvoiceDtlsServiceListener(context), "GetInvoiceDetailsByInvoiceNumber",
                    requestParams, null, "Please wait...", true).execute();
        }
    };


    private CompoundButton.OnCheckedChangeListener invoiceCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The row position is recovered from the tag set in getView.
            int position = Integer.parseInt(buttonView.getTag().toString());
            invoiceCheckList.set(position, isChecked);
            invoiceListener.onInvoiceCheckListChange(position, isChecked);
        }
    };

    /**
     * Receives each invoice check change by row position, after the check list has already been
     * updated.
     */
    public interface InvoiceCheckListChangeListener {
        void onInvoiceCheckListChange(int position, boolean isChecked);
    }


}
