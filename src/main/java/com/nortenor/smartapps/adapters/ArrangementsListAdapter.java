/*
 * Lists payment arrangements and lets the arrangement number act as a link on some rows. getView
 * fills a cached view holder for each row. When an item's idle code is "open" and its appl type is
 * "00", the number is underlined, red and clickable. Every number view carries its row position as
 * a tag, and the one shared arrangeNbrListener reads that tag to tell ArrangementsDtlsListener
 * which row was tapped. Original, payment and installment amounts are parsed from strings and then
 * reformatted.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.ArrangementItem;
import com.nortenor.smartapps.pojo.ArrangementsPojo;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class ArrangementsListAdapter extends BaseAdapter {

	private ArrangementsPojo arrangementsPojo;
	private Context context;
	private ArrangementsDtlsListener arrangementsDtlsListener;
	DecimalFormat formatter;
	
	
	static class ViewHolder {
		TextView numberVal;
		TextView createdVal;
		TextView statusVal;
		TextView originalAmtVal;
		TextView paymentAmtVal;
		TextView balanceVal;
		TextView installmentVal;
		TextView dueDateVal;
		/**
		 * The number view's colours as first inflated, kept so a row that was a link and is then
		 * reused can be restored.
		 */
		ColorStateList numberDefaultColors;
	}
	
	
	public ArrangementsListAdapter(Context context,ArrangementsDtlsListener arrangementsDtlsListener) {
		
		 this.context=context;
		 this.formatter = UtilMethods.getFormatter();
		 this.arrangementsPojo=ArrangementsPojo
				 					.getArrangementsPojo(context);
		 this.arrangementsDtlsListener=arrangementsDtlsListener;
	}

	@Override
	public int getCount() {
		return this.arrangementsPojo.getArrangementItems().size();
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

		if(rowView==null){
			LayoutInflater inflater = (LayoutInflater) 
					context.getApplicationContext().
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.view_arrangement_list_item, 
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.numberVal = (TextView) rowView.findViewById(R.id.numberVal);
			// Captured before any bind changes the colour, so it holds the layout's own colours.
			viewHolder.numberDefaultColors = viewHolder.numberVal.getTextColors();
			viewHolder.createdVal = (TextView) rowView.findViewById(R.id.createdVal);
			viewHolder.statusVal = (TextView) rowView.findViewById(R.id.statusVal);
			viewHolder.originalAmtVal = (TextView) rowView.findViewById(R.id.originalAmtVal);
			viewHolder.paymentAmtVal = (TextView) rowView.findViewById(R.id.paymentAmtVal);
			viewHolder.balanceVal = (TextView) rowView.findViewById(R.id.balanceVal);
			viewHolder.installmentVal = (TextView) rowView.findViewById(R.id.installmentVal);
			viewHolder.dueDateVal = (TextView) rowView.findViewById(R.id.dueDateVal);
			rowView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) rowView.getTag();
		}

		ArrangementItem arrangementsItem = arrangementsPojo
				.getArrangementItems().get(position);
		// The idle code check ignores case, but the appl type must equal "00" exactly; an open
		// item of any other appl type gets a plain number.
		if(arrangementsItem.getIdleCode().equalsIgnoreCase("open") &&
				arrangementsItem.getApplType().equals("00")) {
			String content = ""+arrangementsItem.getArrangeNbr();
			SpannableString spanString = new SpannableString(content);
			// The underline span runs from 0 to the full length, so it covers the whole number.
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			viewHolder.numberVal.setText(spanString);
			viewHolder.numberVal.setTextColor(Color.parseColor("#C62828"));
			viewHolder.numberVal.setClickable(true);
			viewHolder.numberVal.setOnClickListener(arrangeNbrListener);
		} else{
			// On this path the colour, clickability and listener from a recycled linked row are
			// reset to their defaults.
			viewHolder.numberVal.setText(""+arrangementsItem.getArrangeNbr());
			viewHolder.numberVal.setTextColor(viewHolder.numberDefaultColors);
			viewHolder.numberVal.setOnClickListener(null);
			viewHolder.numberVal.setClickable(false);
		}
		// The tag is set on both paths, so the listener always gets the current position of a
		// recycled row.
		viewHolder.numberVal.setTag(position);
		viewHolder.createdVal.setText(arrangementsItem.getContinueDate());
		viewHolder.statusVal.setText(arrangementsItem.getIdleCode());
		// Commas are removed before parsing, so "1,234.50" becomes 1234.5 before formatting; text
		// that is still not numeric makes parseDouble throw here.
		viewHolder.originalAmtVal.
			setText(formatter.format(Double.parseDouble(arrangementsItem.getOriginalAmt().replace(",", ""))));
		viewHolder.paymentAmtVal.
		setText(formatter.format(Double.parseDouble(arrangementsItem.getPayAmt().replace(",", ""))));
		// The balance is shown as the raw string without reformatting; any exception is logged and
		// the row is still returned.
		try {
			viewHolder.balanceVal.setText(arrangementsItem.getArrangeBalance());
		} catch (Exception e) {
			MyLog.print(e);
		}	
		viewHolder.installmentVal.
		setText(formatter.format(Double.parseDouble(arrangementsItem.getInstallment().replace(",", ""))));
		viewHolder.dueDateVal.setText(arrangementsItem.getDueDate());
		return rowView;
	}

	/**
	 * One listener serves all rows and tells them apart only through the view's tag.
	 */
	private View.OnClickListener arrangeNbrListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag is the Integer from setTag(position); joining it to an empty string and
			// parsing the result gives back that int.
			int position = Integer.parseInt(""+v.getTag());
			arrangementsDtlsListener.onArrangementsDtls(position);
		}
	};

	
	public interface ArrangementsDtlsListener{
		public void onArrangementsDtls(int position);
	}
}
