/*
 * Builds one list row for each auto-pay entry, where each entry is a string map shown as an
 * account, a balance, a pay-day spinner, an optional due-date checkbox and an optional
 * maximum-amount cell. getView reads the entry at a position. It combines that entry with app
 * setting parameter 36 and the dueDtFlag passed in to decide which cells show and which controls
 * are checked or enabled. The pay type picks the map keys and the status rules: "CC" reads
 * "AutoPayDate" and "AutoPayMaxAmt", and any other value reads "autoPayDate" and "payAmt". Spinner
 * adapters come from the caller, while the local day arrays only supply selection indexes.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AutoPayListAdapter extends BaseAdapter
{

	ArrayList<HashMap<String,String>> 		autoPayListItems;
	Context 								cntxt;
	public static boolean[] 				orignlChecks;
	String 									payType;
	/**
	 * Static, so constructing another adapter replaces the list held by the class.
	 */
	public static ArrayList<HashMap<String,String>> 		autoPayListValsAftrChng;
	String[] 								autopaydate;
	/**
	 * Due-date day list: a blank, then "Due Date", then "01" to "31"; day n sits at index n+1, so
	 * "30" is at index 31.
	 */
	String[] 								dueDateAsAutopaydate={"","Due Date","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	public static boolean 					isOs23;
	ArrayList 								autoPayDtList;
	ArrayList 								autoPayDtListDueDate;
	ArrayAdapter<?> 						dateAdapter;
	ArrayAdapter<?>							dateAdapterDueDate;
	LayoutInflater 							inflater;
	DecimalFormat 							formatter;
	AppSettingsPOJO 						appSettings;
	AccountDtls								accountDtls;
	/**
	 * When true, the due-date cell always stays visible and its checkbox drives the spinner; when
	 * false that cell is hidden.
	 */
	boolean 								dueDtFlag 			= false;

	public AutoPayListAdapter(ArrayList<HashMap<String,String>> autoPayListItems, Context cntxt, String payType, ArrayAdapter<String> dateAdapter, LayoutInflater inflater, boolean dueDtFlag, ArrayAdapter<String> dateAdapterDueDate, AccountDtls accountDtls)
	{
		this.autoPayListItems		=autoPayListItems;
		this.cntxt					= cntxt;
		this.payType 				= payType;
		autoPayListValsAftrChng 	= new ArrayList<HashMap<String,String>>();
		// Regular day list stops at "28"; days 29 to 31 are looked up in dueDateAsAutopaydate
		// instead.
		autopaydate					= new String[]{"", "Due Date", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};
		autoPayDtList 				= new ArrayList();
		autoPayDtListDueDate		= new ArrayList();
		this.dateAdapter			= dateAdapter;
		this.dateAdapterDueDate		= dateAdapterDueDate;
		this.inflater				= inflater;
		formatter 					= UtilMethods.getFormatter();
		this.dueDtFlag				= dueDtFlag;
		appSettings 				= AppSettingsPOJO.getAppSetings();
		this.accountDtls			= accountDtls;
    }

	public int 			getCount()
	{
		return 			autoPayListItems.size();

	}

	public Object getItem(int position)
	{
		// Returns null rather than the row's map, so row data is reached only through
		// autoPayListItems.
		return 			null;
	}

	public long 		getItemId(int position)
	{
		return 			position;
	}

	public class DDes implements InputFilter
	{
		@Override public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
		{
			Double d 					= null;

			if(source!=null)
			{
				if(source.equals(""))
				{
					if(!((String) source).contains("."))
					{
						d = Double.parseDouble(source.toString());
						d = d/100;
					}
				}
			}

			return										String.valueOf(d);
      	}
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = null;
	    LinearLayout maxAmountCell;
	    ConstraintLayout dueDateCell;

		try
		{
			// A new row is inflated on every call and convertView is not reused, so the listeners
			// below are attached to fresh views each time.
			rowView										= inflater.inflate(R.layout.auto_pay_list_item, parent, false);
			dueDateCell									= (ConstraintLayout) rowView.findViewById(R.id.date_check_cell);
		    maxAmountCell								= (LinearLayout) rowView.findViewById(R.id.max_amount_to_pay_cell);
		    // Setting 36 equal to 1 always hides the maximum-amount cell, and also hides the
		    // due-date cell unless dueDtFlag is set; for other values only a false dueDtFlag hides
		    // the due-date cell.
		    if(appSettings.getInt_coopParm_36()==1)
		    {
		    	if(dueDtFlag)
				{
					maxAmountCell.setVisibility(View.GONE);
				}else
				{
					maxAmountCell.setVisibility(View.GONE);
					dueDateCell.setVisibility(View.GONE);
				}
		    }else if(!dueDtFlag)
		    {
		    	dueDateCell.setVisibility(View.GONE);
		    }

			final CheckBox 								box								=   (CheckBox)rowView.findViewById(R.id.bcheck);
			TextView 									accountno						=   (TextView)rowView.findViewById(R.id.accountno);
			TextView 									usd 							=   (TextView)rowView.findViewById(R.id.balance);
			final Spinner 								autoPayDate						= (Spinner) 			rowView.findViewById(R.id.autopaydate);
			final EditText 								maxAmounttoPay					=   					(EditText)rowView.findViewById(R.id.maxamounttopay);

			HashMap<String,String> 						autoPayListItem 				= autoPayListItems.get(position);

			accountno.setText							(autoPayListItem.get("account"));
			usd.setText									("$ " + polishedBalance(autoPayListItem.get("balance")));


			// Members and items are paired by position only when both lists have the same size;
			// otherwise the balance keeps its layout colour.
			if(accountDtls.getMemberList().size() == autoPayListItems.size())
			{
				if(accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("PPM") || accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("Active PPM"))
				{
						// A PPM row turns red when the paid amount, with commas removed, is above
						// zero, and dark green when it is null or not above zero.
						if(accountDtls.getMemberList().get(position).getPPMAmtPaid()!=null && Double.parseDouble(accountDtls.getMemberList().get(position).getPPMAmtPaid().replace(",", ""))>0)
						{
							usd.setTextColor(cntxt.getResources().getColor(R.color.colorRedBtMenu));
						}else
						{
							usd.setTextColor(cntxt.getResources().getColor(R.color.darkGreen));
						}
				}
			}


			// These appends run on every getView call, so the lists keep growing; indexOf returns
			// the first match, so the indexes found stay the same.
			Collections.addAll(autoPayDtList, autopaydate);
			Collections.addAll(autoPayDtListDueDate, dueDateAsAutopaydate);

			//FOR_DUE_DATE
			//29、30、31 == Due Date
			String str = "";
			str = payType.equals("CC")?autoPayListItem.get("AutoPayDate"):autoPayListItem.get("autoPayDate");

			// Days 29, 30 and 31 use the due-date adapter. The selection index comes from the
			// local lists, so the supplied adapters must list the same entries in the same order.
			// A day missing from the list makes indexOf return -1.
			if(str.equals("29") || str.equals("30") || str.equals("31")) {
				autoPayDate.setAdapter(dateAdapterDueDate);

				if(!dueDtFlag) {
					// Without the due-date checkbox, the first touch release moves the spinner
					// back to the regular day adapter.
					autoPayDate.setOnTouchListener(autoPayDateListener);
				}

				if(payType.equals("CC")) {
					autoPayDate.setSelection(autoPayDtListDueDate.indexOf(autoPayListItem.get("AutoPayDate")));
				}else {
					autoPayDate.setSelection(autoPayDtListDueDate.indexOf(autoPayListItem.get("autoPayDate")));
				}

			}else {
				autoPayDate.setAdapter(dateAdapter);

				if(payType.equals("CC")) {
					autoPayDate.setSelection(autoPayDtList.indexOf(autoPayListItem.get("AutoPayDate")));
				}else {
					autoPayDate.setSelection(autoPayDtList.indexOf(autoPayListItem.get("autoPayDate")));
				}

			}


			CheckBox dateCheck = null;
			if(dueDtFlag) {
				try {
					dateCheck = (CheckBox)rowView.findViewById(R.id.Datecheck);

					try {
						// A DueDateFlag of 1 ticks the checkbox and locks the spinner. A missing
						// or non-numeric flag is swallowed by the catch below, which leaves the
						// checkbox unset and no listener attached.
						if(Integer.parseInt(autoPayListItem.get("DueDateFlag")) == 1) {
							dateCheck.setChecked(true);
							autoPayDate.setEnabled(false);
						}else {
							dateCheck.setChecked(false);
							autoPayDate.setEnabled(true);
						}

						dateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								// Ticking resets the spinner to index 0 and locks it. Unticking
								// unlocks it, moves it to the regular day adapter and also resets
								// it to index 0.
								if(b) {
									autoPayDate.setSelection(0);
									autoPayDate.setEnabled(false);
								}else {
									autoPayDate.setEnabled(true);
							    	autoPayDate.setAdapter(dateAdapter);
									autoPayDate.setSelection(0);
								}
							}
						});
					}catch(Exception e) {

					}

				}catch(Exception e) {}
			}
			//FOR_DUE_DATE



			if (autoPayListItem.get("statusFlag")!=null && Integer.parseInt(autoPayListItem.get("statusFlag"))>=3)
			{
				// Status 3 or above locks the whole row: the checkbox is cleared, greyed and
				// disabled, and the spinner is disabled.
				box.setChecked(false);
				box.setEnabled(false);
				CompoundButtonCompat.setButtonTintList(box, ContextCompat.getColorStateList(cntxt, R.color.colorGrey));
				autoPayDate.setEnabled(false);

				if(dueDtFlag) {
					// dateCheck is assigned only when dueDtFlag is set, so the same flag guards
					// its use here.
					dateCheck.setEnabled(false);
					CompoundButtonCompat.setButtonTintList(dateCheck, ContextCompat.getColorStateList(cntxt, R.color.colorGrey));
				}
			}else if(payType.equals("CC") && autoPayListItem.get("statusFlag")!=null && Integer.parseInt(autoPayListItem.get("statusFlag")) == 1)
			{
				// For "CC", status 1 means ticked and 0 or 2 unticked; for "EC", status 2 means
				// ticked and 0 or 1 unticked. Any other value, or a null status, leaves the
				// checkbox as inflated.
				box.setChecked(true);
			}
			else if(payType.equals("CC") && autoPayListItem.get("statusFlag")!=null && (Integer.parseInt(autoPayListItem.get("statusFlag")) == 2 || Integer.parseInt(autoPayListItem.get("statusFlag")) == 0))
			{
				box.setChecked(false);
			}
			else if(payType.equals("EC") && autoPayListItem.get("statusFlag")!=null && (Integer.parseInt(autoPayListItem.get("statusFlag")) == 1 || Integer.parseInt(autoPayListItem.get("statusFlag")) == 0))
			{
				box.setChecked(false);
			}
			else if(payType.equals("EC") && autoPayListItem.get("statusFlag")!=null && Integer.parseInt(autoPayListItem.get("statusFlag")) == 2)
			{
				box.setChecked(true);
			}
			try
		    {
				//MAX_AMT_PAY
		    	if(appSettings.getInt_coopParm_36()!=1)
		    	{
		    		// Reached only when setting 36 is not 1, the case where the cell is visible. A
		    		// missing or unparsable amount jumps to the catch and also skips the pop-up
		    		// set-up.
		    		if(payType.equals("CC"))
		    		{
		    			maxAmounttoPay.setText(formatter.format((Double.parseDouble(autoPayListItem.get("AutoPayMaxAmt")))));
		    		}else
		    		{
		    			maxAmounttoPay.setText(formatter.format((Double.parseDouble(autoPayListItem.get("payAmt")))));
		    		}
		    		if(autoPayListItem.get("statusFlag") != null && Integer.parseInt(autoPayListItem.get("statusFlag")) >= 3)
		    		{
		    			maxAmounttoPay.setEnabled(false);
		    		}


					// A pop-up editor is built for each row; its first button writes the parsed
					// value back into maxAmounttoPay.
					final Dialog amtPopup 						= new Dialog(cntxt);
					amtPopup.requestWindowFeature				(Window.FEATURE_NO_TITLE);
					amtPopup.setContentView						(R.layout.thresholdpopup);
					amtPopup.setCancelable						(true);

					TextView poppedBtn1 									=				(TextView)amtPopup.findViewById(R.id.Btn1);
					TextView poppedBtn2 									=(TextView)amtPopup.findViewById(R.id.Btn2);

					final EditText amtVal 									= (EditText) amtPopup.findViewById(R.id.thresholdedit);
					amtVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
					new AlertBoxes();

					poppedBtn2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							amtPopup.dismiss();
						}
					});

					poppedBtn1.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View view)
						{
							// Commas are stripped first, so "1,234.5" parses as 1234.5; empty
							// input just dismisses the dialog.
							String s = amtVal.getText().toString().replace(",", "");
							if(s.length()>0)
							{
								// A lone "." writes "0.00" and returns before dismiss, so the
								// dialog stays open.
								if(s.equals(".") && s.length() == 1)
								{
									maxAmounttoPay.setText("0.00");
									return;
								}

								// Input without a decimal point is taken as cents
								if(!s.contains("."))
								{
									// Input without a point is read as cents, so "12345" becomes
									// 123.45 before formatting.
									Double d        										= Double.parseDouble(s);
									d														= d / 100.0d;
									maxAmounttoPay.setText(formatter.format(d));
								}else
								{
									maxAmounttoPay.setText(formatter.format(Double.parseDouble(s)));
								}
							}
							amtPopup.dismiss();
						}
					});


					maxAmounttoPay.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		    	}
		    }catch(Exception e){}
		    //MAX_AMT_PAY

			return rowView;
		}catch(Exception e)
		{
			// On any failure, the partly built row is returned, or null if inflation itself
			// failed.
			e.printStackTrace();
		}

		return rowView;
	}

	@NonNull
	private String polishedBalance(String str) {

		String value;
		value = str;
		// Moves a trailing minus sign to the front. For example, "12.50-" becomes "-12.50 ",
		// because the replaced sign is left behind as a space. An empty string throws at charAt,
		// and getView's outer catch absorbs it.
		char temp 		= 	str.charAt(str.length() - 1);
		// A trailing minus sign is moved to the front
		if(temp == '-'){
			value = str.replace('-', ' ');
			value = "-" + value;
		}

		// Compared against the original text, so only exactly ".00" becomes "0.00".
		if(str.equals(".00"))
		{
			value = "0.00";
		}
		return value;
	}

	private View.OnTouchListener autoPayDateListener = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Acts on finger release and returns false, so the spinner still handles the touch and
			// opens its list on the regular day adapter, reset to index 0.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Spinner spinner = (Spinner) v;

				spinner.setAdapter(dateAdapter);

				spinner.setSelection(0);
			}
			return false;
		}
	};
}
