/*
 * Builds one list row for each prepayment entry, each a string map, with an account number, a
 * checkbox, a prepay amount field and a threshold field. The checkbox starts ticked when
 * "PrepayAmt" is above zero, and a ticked row shows its threshold negated. Tapping either field
 * opens the row's pop-up editor; the prePayAmtEntrd field records which field was tapped, so the
 * pop-up's result goes back to it. At the end of getView, rows whose status is not "ACTIVE PPM"
 * with a "Sedcppm" containing "1" are reset to zero and disabled.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AutoPayPPMListAdptr extends BaseAdapter
{

	ArrayList<HashMap<String,String>> autoPayListItems;
	Context cntxt;
	public static boolean[] orignlChecks;
	String payType;
	public static ArrayList<HashMap<String,String>> autoPayListValsAftrChng;
	String[] autopaydate;
	public static boolean isOs23;
	ArrayList autoPayDtList;
	LayoutInflater inflater;
	DecimalFormat formatter;
	/**
	 * Shared by all rows and set just before a pop-up is shown, so it names the field tapped most
	 * recently.
	 */
	boolean prePayAmtEntrd=false;

	public AutoPayPPMListAdptr(ArrayList<HashMap<String,String>> autoPayListItems, Context cntxt, String payType,   LayoutInflater inflater)
	{
		this.autoPayListItems=autoPayListItems;
		this.cntxt=cntxt;
		this.payType=payType;
		// Static, so constructing another adapter replaces the list held by the class.
		autoPayListValsAftrChng = new ArrayList<HashMap<String,String>>();
		autopaydate=new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28"};
		autoPayDtList = new ArrayList();
		this.inflater=inflater;
		formatter = UtilMethods.getFormatter();
    }

	public int 								getCount()
	{
		return 								autoPayListItems.size();

	}

	public Object 							getItem(int position)
	{
		return 								null;
	}

	public long 							getItemId(int position)
	{
		return 								position;
	}
	
	 public class DDes implements InputFilter
		{
			@Override public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
			{
				Double d = null;
				if(source!=null)
				{
					if(source.equals(""))
					{
						if(!((String) source).contains("."))
						{
							d = Double.parseDouble(source.toString());
							d=d/100;
						}
					}
				}
				return String.valueOf(d);
	      	}
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView 									= null;
		try
		{
			// A fresh row is inflated on every call; convertView is not reused.
			rowView										= inflater.inflate(R.layout.autopay_ppm_list_item, parent, false);
			CheckBox box								= (CheckBox)		rowView.findViewById(R.id.bcheck);
			TextView accountno							=(TextView)			rowView.findViewById(R.id.accountno);
			final EditText threshold 					=(EditText)			rowView.findViewById(R.id.onetimedateval);
			final EditText maxAmounttoPay				=(EditText)			rowView.findViewById(R.id.maxamounttopay);
			new UtilMethods(cntxt);
			HashMap<String,String> autoPayListItem 		=				  autoPayListItems.get(position);

			// The box is ticked only for a prepay amount above zero; a missing or non-numeric
			// amount throws into the outer catch.
			if(Double.parseDouble(autoPayListItem.get("PrepayAmt")) > 0) {
			    box.setChecked(true);
            }else {
			    box.setChecked(false);
            }

			try
			{
				accountno.setText(autoPayListItem.get("account"));
				maxAmounttoPay.setText(formatter.format((Double.parseDouble(autoPayListItem.get("PrepayAmt")))));
				// Threshold is negated when the box is ticked, so 50 is formatted as a negative
				// value. Zero is skipped so that -0.0, which DecimalFormat prints with a minus
				// sign, never appears.
				Double d = Double.parseDouble(autoPayListItem.get("PrepayThresholdAmt"));
				if (box.isChecked())
				{
					if (d != 0)
					{
						d=-d;
					}
				}
				threshold.setText(formatter.format(d));
			}catch(Exception e)
			{}
			// Appended on every call, so the list grows with each row built.
			Collections.addAll(autoPayDtList, autopaydate);


			if(Data.Account.xlargeScreen)
			{
				// Every second row (odd position index) is tinted; on extra-large screens a
				// different colour is used and then set to alpha 30 of 255.
				if ((position+1)%2==0)
				{
					rowView.setBackgroundColor(Color.parseColor("#1A5884"));
					rowView.getBackground().setAlpha(30);
				}
			}else
			{
				if ((position+1)%2==0)
				{
					rowView.setBackgroundColor(Color.parseColor("#DBE5F1"));
				}
			}
		    try
		    {
		    	maxAmounttoPay.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		    	threshold.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		    	
				final Dialog amtPopup 						= new Dialog(cntxt);
				amtPopup.requestWindowFeature				(Window.FEATURE_NO_TITLE);
				amtPopup.setContentView						(R.layout.thresholdpopup);
				amtPopup.setCancelable						(true);

				Button poppedBtn1  							= (Button)amtPopup.findViewById(R.id.Btn1);
				Button poppedBtn2 							= (Button)amtPopup.findViewById(R.id.Btn2);

				final EditText amtVal 									= (EditText) amtPopup.findViewById(R.id.thresholdedit);
				amtVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
				new AlertBoxes();
				
				poppedBtn2.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View view)
					{
							amtPopup.dismiss();
					}
				});
				

				poppedBtn1.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String s = amtVal.getText().toString().replace(",", "");
						if(s.length()>0)
						{
							// A lone "." sets the target field to "0.00" and returns without
							// dismissing the dialog.
							if(s.equals(".") && s.length() == 1)
							{
								if(prePayAmtEntrd)
								{
									maxAmounttoPay.setText("0.00");
								}
								else
								{
									threshold.setText("0.00");
								}
								return;
							}
							
							// Input without a decimal point is taken as cents
							if(!s.contains("."))
							{
									// Input without a point is read as cents: "250" becomes 2.50,
									// written to whichever field prePayAmtEntrd names.
									Double d = Double.parseDouble(s);
									d=d/100.0;
									if(prePayAmtEntrd)
									{
										maxAmounttoPay.setText(formatter.format(d));
									}
									else
									{
										threshold.setText(formatter.format(d));
									}
								
							}else
							{
								if(prePayAmtEntrd)
								{
									maxAmounttoPay.setText(formatter.format(Double.parseDouble(s)));
								}
								else
								{
									threshold.setText(formatter.format(Double.parseDouble(s)));
								}
							}
						}
						amtPopup.dismiss();
					}
				});
				
				
				maxAmounttoPay.setOnClickListener(new View.OnClickListener()
		    	{
					@Override
					public void onClick(View view)
					{
						// Marks the prepay field as the target and preloads the pop-up with its
						// current text.
						prePayAmtEntrd = true;
						amtVal.setText(maxAmounttoPay.getText().toString());
						amtPopup.show();
					}
				});
				
				
				threshold.setOnClickListener(new View.OnClickListener()
		    	{
					@Override
					public void onClick(View view)
					{
						// Marks the threshold as the target, so the pop-up's result replaces the
						// threshold rather than the prepay amount.
						prePayAmtEntrd = false;
						amtVal.setText(threshold.getText().toString());
						amtPopup.show();
					}
				});
		    }catch(Exception e){}
			


			
			
			
		    // Runs after the fields and listeners are set, so for any other status it overrides
		    // them: both fields read "0.00", the box is cleared and all three controls are
		    // disabled. A null status or Sedcppm throws into the outer catch before this reset.
		    if(autoPayListItem.get("status").trim().equalsIgnoreCase("ACTIVE PPM") && autoPayListItem.get("Sedcppm").trim().contains("1"))
		    {}else
		    {
		    	threshold.setText("0.00");
		    	maxAmounttoPay.setText("0.00");
		    	box.setChecked(false);
		    	threshold.setEnabled(false);
		    	maxAmounttoPay.setEnabled(false);
		    	box.setEnabled(false);
		    }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return rowView;
	}
}
