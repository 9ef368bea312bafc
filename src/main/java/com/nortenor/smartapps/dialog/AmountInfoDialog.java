/*
 * Shows a full-screen dialog listing the members from PayMembersList.getPayMembersList() through
 * AmountInfoDialogAdapter, with their total amount below the list. Everything is built once in
 * initRefs when the view is created, and the close button only dismisses.
 */
package com.nortenor.smartapps.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.adapters.AmountInfoDialogAdapter;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class AmountInfoDialog extends AppDialogFragmentManager {

	private ListView listView;
	private Button	btnClose;
	protected DecimalFormat formatter;
	private TextView txtAccountHead;
	private TextView totalPayAmtValue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment	= this;
		currentPage = "AMOUNTINFO-DIALOG"; 
		dialog = this;
		isDialog = true;
		View v = inflater.inflate(R.layout.dialog_amountinfo, container, false);
		initRefs(v);
		return v;
	}
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Forces full width with wrapped height once the window exists.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	@Override
	public int getTheme() {
		return R.style.FullScreenDialog;
	}
	void initRefs(View v){
		formatter = UtilMethods.getFormatter();
		btnClose = (Button) v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getDialog().isShowing())
					getDialog().dismiss();
			}
		});
		// The same object feeds both the adapter rows and the total, so both come from one data
		// set.
		PayMembersList payMemList = PayMembersList.getPayMembersList();
		listView = (ListView) v.findViewById(R.id.listviewaccount);
		 int colors[] = { 0xA9A9A9, 0xA9A9A9 };
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));	
		AmountInfoDialogAdapter adapter = new AmountInfoDialogAdapter(getContext(), payMemList);
		listView.setAdapter(adapter);
		// For invoice payments the column header reads Invoice; otherwise the layout's own text is
		// kept.
		if(PayControlFlags.getPayControlFlags().isInvoicePayment()){
			txtAccountHead = (TextView) v.findViewById(R.id.txtAccountHead);
			txtAccountHead.setText("Invoice");
		}
		totalPayAmtValue = (TextView) v.findViewById(R.id.totalPayAmtValue);

        // The total is formatted by the shared formatter from UtilMethods and prefixed with a
        // dollar sign and a space.
        totalPayAmtValue.setText("$ "+formatter.format(payMemList.getTotalAmount()));
	}
 
}
