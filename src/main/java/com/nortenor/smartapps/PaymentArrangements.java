/*
 * Shows one account's payment arrangement and lets the user e-mail it. onCreateView reads the
 * account id and list position from the fragment arguments. It then inflates the layout, finds the
 * views, fills them from the arrangement object and wires the two sticky buttons, in that order,
 * because each step uses what the one before set up. The send button checks up to two e-mail
 * addresses and passes them, with the saved id and position, to ArrangementEmailService. The
 * cancel button rebuilds an AccountInfo fragment from the same saved values and hands it to
 * MainActivity.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.InstallmentSchedulePojo;
import com.nortenor.smartapps.pojo.PaymentArrangementsWithRulesInfo;
import com.nortenor.smartapps.services.ArrangementEmailService;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*Start Code for Payment Arrangements*/
public class PaymentArrangements extends AppFragmentManager {

	View layout_view;
	public String viewL = null;
	public String mbrsep = null;

	private EditText email1Val,email2Val;
	
	/**
	 * Shared by onCreateView, which fills it, okayListener, which reads it to navigate back, and
	 * sendEmailListener, which adds both addresses before giving the map to the e-mail service.
	 */
	HashMap<String, Object> intntValues;
	public int pos;
	
	
	private LinearLayout email_lay;
	private ListView paymentArrangementsListView;
	private PaymentArrangementsWithRulesInfo payArrangementsWithRules;
	private TextView payAcctNumVal, confNumber, arrngmntDate, arrngmntAmount, sendEmail,okay;
	/**
	 * Taken from UtilMethods and used for both the arrangement total and every installment amount,
	 * so both follow one number format.
	 */
	DecimalFormat formatter;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final Bundle extras = this.getArguments();
		// Without arguments, mbrsep stays null and pos stays 0, and those defaults are still
		// stored in the map below.
		if (extras != null) {		
			this.mbrsep = extras.getString("mbrsep");
			this.pos = extras.getInt("position");
		}
		try{
			this.intntValues = new HashMap<String, Object>();
			this.intntValues.put("mbrsep", this.mbrsep);
			this.intntValues.put("position",this.pos);
		}catch (Exception e) {}
		formatter = UtilMethods.getFormatter();
		layout_view =  inflater.inflate(R.layout.payment_arrangement, container, false);
		// Must follow the inflate above, since every lookup goes through layout_view; setData in
		// turn relies on the views found here.
		this.initReference();
		this.setData();
		this.setListner();
		this.enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), 24);		
		return layout_view;
		
	}

	private void initReference() {
		this.payAcctNumVal = (TextView) layout_view.findViewById(R.id.payAcctNumVal);
		this.confNumber = (TextView) layout_view.findViewById(R.id.confNumberVal);
		this.arrngmntDate = (TextView) layout_view.findViewById(R.id.arrngmntDateVal);
		this.arrngmntAmount = (TextView) layout_view.findViewById(R.id.arrngmntAmountVal);
		this.email_lay =  (LinearLayout) layout_view.findViewById(R.id.email_lay);
		this.email1Val = (EditText) layout_view.findViewById(R.id.email1Val);
		this.email2Val = (EditText) layout_view.findViewById(R.id.email2Val);
		this.sendEmail = (TextView) layout_view.findViewById(R.id.btn_sticky_submit);
		// The layout's generic sticky buttons are relabelled here: submit acts as send e-mail and
		// cancel returns to the account screen.
		this.sendEmail.setText(R.string.sendEmail);
		this.okay =  (TextView) layout_view.findViewById(R.id.btn_sticky_cancel);
		this.okay.setText(R.string.cancel);
		this.paymentArrangementsListView = (ListView) layout_view.findViewById(R.id.paymentArrangementsList);
		
	}
	
	private void setData() {
		this.payArrangementsWithRules = PaymentArrangementsWithRulesInfo.getPayArrangementsPojo(this.getActivity());
		// The adapter reads payArrangementsWithRules on every call, so it has to be set after the
		// object is loaded on the line above.
		this.paymentArrangementsListView.setAdapter(new PaymentArrangementDtlsListAdapter());
		this.payAcctNumVal.setText(mbrsep);
		if (this.payArrangementsWithRules.getConfirmationNumber() != null) {
			this.confNumber.setText(""+this.payArrangementsWithRules.getConfirmationNumber());
		}
		// A null or unparseable date yields "" from getFormatedDate; the check below then replaces
		// a missing or empty date with today's date.
		this.arrngmntDate.setText(getFormatedDate(this.payArrangementsWithRules.getArrangementDate()));
		if (this.payArrangementsWithRules.getArrangementDate() == null || this.payArrangementsWithRules.getArrangementDate().length() == 0) {
			this.arrngmntDate.setText(getFormatedDateNow());
		}
		this.arrngmntAmount.setText("$ "+this.formatter.format(this.payArrangementsWithRules.getArrangementAmount()));
		if (this.payArrangementsWithRules.getEmail1() != null) {
			this.email1Val.setText(this.payArrangementsWithRules.getEmail1());
		}
		if (this.payArrangementsWithRules.getEmail2() != null) {
			this.email2Val.setText(this.payArrangementsWithRules.getEmail2());
		}
		
	}

	private void setListner() {
		okay.setOnClickListener(okayListener);
		sendEmail.setOnClickListener(sendEmailListener);
		
	}

	private final View.OnClickListener okayListener = new View.OnClickListener() {	   
        @Override
        public void onClick(final View v) {
        	MainActivity.fragment = new AccountInfo();
			final Bundle bundle = new Bundle();
			bundle.putString("mbrsep",(String) intntValues.get("mbrsep"));
			// Unboxes the Integer autoboxed from pos when the map was filled, so the account
			// screen gets back the same position it came from.
			bundle.putInt("position", (Integer) intntValues.get("position"));
			MainActivity.fragment.setArguments(bundle);
			MainActivity.arrangeMenu2();
        }
    };
	
	private final View.OnClickListener sendEmailListener = new View.OnClickListener() {	   
        @Override
        public void onClick(final View v) {
        	String emailId1= email1Val.getText().toString().trim();
    		String emailId2= email2Val.getText().toString().trim();
    		final Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);
    		final Matcher matcher1 = emailPattern.matcher(emailId1);
    		final Matcher matcher2 = emailPattern.matcher(emailId2);
    		final boolean isEmail1Match= matcher1.matches();
    		final boolean isEmail2Match= matcher2.matches();
    		
    			// At least one address is required, and each non-empty one must match; when both
    			// are filled and both are bad, only Address1's error shows, because it is checked
    			// first.
    			if (emailId1.length() <= 0 && emailId2.length() <= 0) {
    				alertMessageValidations("E-mail Address1: The required field is empty.");
    				email1Val.requestFocus();
    				return;
    			} else if (emailId1.length() > 0  && emailId2.length() > 0) {
    				if (emailId1.length() > 0 && !isEmail1Match) {
    					alertMessageValidations("E-mail Address1: Invalid e-mail address format.");
    					email1Val.requestFocus();
    					return;
    				} else  if (emailId2.length() > 0 && !isEmail2Match) {
    					alertMessageValidations("E-mail Address2: Invalid e-mail address format.");
    					email2Val.requestFocus();
    					return;
    				}
    			} else  if (emailId1.length() > 0 ) {
    				if (emailId1.length() > 0 && !isEmail1Match) {
    					alertMessageValidations("E-mail Address1: Invalid e-mail address format.");
    					email1Val.requestFocus();
    					return;
    				}
    			} else  if (emailId2.length() > 0 ) {
    				if (emailId2.length() > 0 && !isEmail2Match) {
    					alertMessageValidations("E-mail Address2: Invalid e-mail address format.");
    					email2Val.requestFocus();
    					return;
    				}
    			} else {
    				return;
    			}
    			// Both keys are always written, so an address left blank reaches the service as an
    			// empty string rather than being absent.
    			intntValues.put("Email1",emailId1);
    			intntValues.put("Email2",emailId2);
    			final ArrangementEmailService arrangementEmailService = new ArrangementEmailService(getActivity(), intntValues);
    			arrangementEmailService.execute();
    			return;
        }
    };

	private boolean emailValidation(final String getEmailValue) {
		final Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);
		final Matcher matcher = emailPattern.matcher(getEmailValue);
		matcher.matches();
		return false;
	}

	// Displays a validation alert message box
	private void alertMessageValidations(final String msgString) {

		// Not cancelable, so the user has to press OK, whose handler does nothing beyond closing
		// the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Utils.getApplicationName(getActivity()));
		builder.setCancelable(false);
		builder.setMessage(msgString);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Drops any "+" offset suffix, parses the rest as date, 'T', then time with a 1 to 24 hour,
	 * and prints it as MM/dd/yyyy; null or malformed input is caught and gives "".
	 */
	private String getFormatedDate(final String inputDate) {		
		try {
			//2018-11-18T00:00:00
			final SimpleDateFormat formatinput = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss", Locale.ENGLISH);	
			Date parsed = formatinput.parse(inputDate.trim().split("\\+")[0].trim());
			final SimpleDateFormat formatoutput = new SimpleDateFormat("MM/dd/yyyy");
			return formatoutput.format(parsed);
		} catch (Exception e) {
			e.printStackTrace();
		}		    
	    return "";
	}
	
	/**
	 * Formats the current moment in the device's default time zone, in the same MM/dd/yyyy form as
	 * getFormatedDate.
	 */
	private String getFormatedDateNow() {
		try {
			final SimpleDateFormat formatoutput = new SimpleDateFormat("MM/dd/yyyy");
			return formatoutput.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}		    
	    return "";
	}
	
	/**
	 * Renders one row per installment of the loaded arrangement; getItem returns null, so rows are
	 * identified only by position.
	 */
	public class PaymentArrangementDtlsListAdapter extends BaseAdapter {
		 @Override
		    public int getCount() {
		        return payArrangementsWithRules.getInstallments().size();
		    }

		    @Override
		    public Object getItem(int position) {
		        return null;
		    }

		    @Override
		    public long getItemId(int position) {
		        return (long) position;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup viewGroup) {
		        	// Every call inflates a fresh row and ignores convertView; the holder is
		        	// filled but never attached to the view.
		        	convertView = ((LayoutInflater) getActivity().getApplicationContext().getSystemService(
			                Context.LAYOUT_INFLATER_SERVICE)).inflate(
			                R.layout.payment_arrangemnt_list, viewGroup, false);

			        ViewHolder holder = new ViewHolder();

			        holder.dueDateValue = (TextView) convertView.findViewById(R.id.dueDateValue);
			        holder.amountDueValue = (TextView) convertView.findViewById(R.id.amountDueValue);		           			       
			        
			        final InstallmentSchedulePojo installmentSchedule = payArrangementsWithRules.getInstallments().get(position);
			        holder.dueDateValue.setText(getFormatedDate(installmentSchedule.getDate()));
			        // Unlike the total above, the installment amount gets no "$ " prefix.
			        holder.amountDueValue.setText(formatter.format(installmentSchedule.getAmount()));
		        return convertView;
		    }			
		}	
	
	 static class ViewHolder {
		 TextView dueDateValue, amountDueValue;
	    }	

	
}
/*End Code for Payment Arrangements*/
