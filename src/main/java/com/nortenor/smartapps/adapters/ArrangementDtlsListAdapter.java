/*
 * Backs a list of arrangement detail rows, taking its data from
 * ArrangementDetailsPojo.getArrangementsDtlsPojo once, in the constructor. getCount and getView
 * both read the item list from that stored object. getView uses the view holder pattern: a new row
 * is inflated and its seven text views are cached as its tag, while a recycled row only reads that
 * tag back. Amount due, amount paid and balance go through the shared formatter, while the dates,
 * type and number are shown as given.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.ArrangementDetailsItem;
import com.nortenor.smartapps.pojo.ArrangementDetailsPojo;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class ArrangementDtlsListAdapter extends BaseAdapter {

	private ArrangementDetailsPojo arrangementsDtlsPojo;
	private Context context;
	DecimalFormat formatter;
	
	
	/**
	 * Cache of one row's text views, kept as the row's tag so that findViewById runs only when a
	 * row is first inflated.
	 */
	static class ViewHolder {
		TextView dueDateVal;
		TextView typeVal;
		TextView amountDueVal;
		TextView amountPaidVal;
		TextView balanceVal;
		TextView paidDateVal;
		TextView nbrValVal;
	}
	
	
	public ArrangementDtlsListAdapter(Context context) {
		
		 this.context=context;
		 this.formatter = UtilMethods.getFormatter();
		 this.arrangementsDtlsPojo=ArrangementDetailsPojo
				 					.getArrangementsDtlsPojo(context);
	}

	@Override
	public int getCount() {
		return this.arrangementsDtlsPojo.getArrangementDtlsItems().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		View rowView = converView;
		ViewHolder viewHolder = null;
		
        // Only a null converView is inflated; otherwise the holder stored by setTag below is
        // reused, which works because every row passed back here was created by this method.
        if(rowView==null){
            
            LayoutInflater inflater = (LayoutInflater) 
            							context.getApplicationContext().
            								getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_arrangement_details_listitem, 
            								parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dueDateVal = (TextView) rowView.findViewById(R.id.dueDateVal);
            viewHolder.typeVal = (TextView) rowView.findViewById(R.id.typeVal);
            viewHolder.amountDueVal = (TextView) rowView.findViewById(R.id.amountDueVal);
            viewHolder.amountPaidVal = (TextView) rowView.findViewById(R.id.amountPaidVal);
            viewHolder.balanceVal = (TextView) rowView.findViewById(R.id.balanceVal);
            viewHolder.paidDateVal = (TextView) rowView.findViewById(R.id.paidDateVal);
            viewHolder.nbrValVal = (TextView) rowView.findViewById(R.id.nbrValVal);
            rowView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) rowView.getTag();
        }
        
        ArrangementDetailsItem arrangementsDtlsItem = arrangementsDtlsPojo
        													.getArrangementDtlsItems().get(position);
		// Every field is written on each call, so a recycled row shows nothing from its previous
		// position.
		viewHolder.dueDateVal.setText(arrangementsDtlsItem.getDueDateDetails());
        viewHolder.typeVal.setText(arrangementsDtlsItem.getTypeDetails());
        viewHolder.amountDueVal.setText(formatter.format(arrangementsDtlsItem.getAmountDue()));
        viewHolder.amountPaidVal.setText(formatter.format(arrangementsDtlsItem.getAmountPaid()));
        viewHolder.balanceVal.setText(formatter.format(arrangementsDtlsItem.getBalDetails()));
        viewHolder.paidDateVal.setText(arrangementsDtlsItem.getPaidDate());
        viewHolder.nbrValVal.setText(arrangementsDtlsItem.getNbrPay());
		return rowView;
	}


}
