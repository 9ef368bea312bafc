/*
 * Shows a full-width dialog whose ViewSwitcher holds an accounts page, built from the shared
 * AccountDtls member list, and an invoices page, fetched for the account at the selected position.
 * The user ticks rows, sees a running total and starts a payment. Each list has a parallel Boolean
 * list (mbrsepCheckList, invoiceCheckList) indexed like its data. The adapters, the select-all
 * boxes, the total calculators and the payment builders all read and write those same lists. A pay
 * button first runs BPPMaintenanceService; its completion listener checks app settings and per-row
 * check and card flags, then shows an alert, asks to switch payment method, or fills the shared
 * PayMembersList and PayControlFlags and opens the payment screen through
 * PaymentCalls.getCCProfile.
 */
package com.nortenor.smartapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nortenor.smartapps.ServiceListeners.InvoiceListServiceListener;
import com.nortenor.smartapps.ServiceListeners.InvoiceListServiceListener.InvoiceDataCompleteListener;
import com.nortenor.smartapps.adapters.InfoAccsListAdapter;
import com.nortenor.smartapps.adapters.InfoAccsListAdapter.AccListCheckChangeListener;
import com.nortenor.smartapps.adapters.InvoiceListAdapter;
import com.nortenor.smartapps.adapters.InvoiceListAdapter.InvoiceCheckListChangeListener;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.BPPMaintenanceService.BPPMaintenanceListener;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * View fields stay null until onCreateView inflates the layout and initReferences looks them up,
 * so every listener here assumes onCreateView has already run.
 */
public class AccountsAndInvoicesDialog extends DialogFragment
{

	private View v;
	private TextView totalAccountAmt;
	private TextView totalInvoiceAmt;
	private CheckBox cb_all_inv, cb_all_acc;
	private ImageView btnClose;
	private Button btnPastDuePayment,btnCloseInv, btnAccountPayment;
	private Button btnInvoicePayment;
	private ListView accountsList, invoiceList;
	private TextView toatlPastDueBal;
	/**
	 * True only when past-due is enabled in settings and calTotalPastdueAmt returns a nonzero sum;
	 * it is passed to the account adapter and decides whether the past-due section stays visible.
	 */
	boolean enablePastdue=false;

	private RelativeLayout pastDueLay;
	private TextView  txt_singleheader, txt_pastdue_doller, txt_pastduetotAmount;
	private RadioButton rb_accounts, rb_invoices;

	private Activity mActivity;
	private ViewSwitcher mViewSwitcher;
	private RadioGroup mRadioGroup, rg_toggle;
	protected DecimalFormat formatter;
	/**
	 * One flag per entry of the member list, at the same index; true means that account is
	 * selected for payment. loadAccountData rebuilds it with every flag true.
	 */
	private ArrayList<Boolean> mbrsepCheckList;
	/**
	 * One flag per invoice in invoiceListData, at the same index; it stays null until the invoice
	 * request completes and invoiceDataListener fills it with every flag true.
	 */
	private ArrayList<Boolean> invoiceCheckList;

	private AccountDtls accountDtls;
	private InvoiceListData invoiceListData;
	private InfoAccsListAdapter adapter_accList;
	private InvoiceListAdapter adapter_invList;
	/**
	 * Index into the member list of the account the dialog was opened for. It drives the
	 * secondary-account check, the invoice lookup and the "position"/"mbrsep" extras sent to the
	 * payment screen.
	 */
	private Integer selectedPosition = 0;
	/**
	 * Static, but reassigned from AppSettingsPOJO.getAppSetings each time onCreateView runs.
	 */
	private static AppSettingsPOJO appSettings;
	/**
	 * Set by whichever account pay button was tapped, and read later by bppMaintenanceListener and
	 * makePayment to choose between paying balances and paying past-due amounts.
	 */
	private boolean pastDueFlag=false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The shared singletons are read each time the view is created, so reopening the dialog
		// picks up their current data.
		accountDtls = AccountDtls.getAccountDtls();
		formatter = UtilMethods.getFormatter();
		appSettings = AppSettingsPOJO.getAppSetings();
		try
		{
			Bundle bundle = getArguments();
			if (bundle != null)
			{
				// If the key is absent, getInt returns 0, which matches the field's default.
				selectedPosition = bundle.getInt("mListPosition");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// v must be assigned before initReferences, because every view lookup goes through it.
		v = inflater.inflate(R.layout.dialog_invoices_new, container, false);
		mViewSwitcher = (ViewSwitcher) v.findViewById(R.id.vs_dialog);

		// Set up the toggle:
		mRadioGroup = (RadioGroup) v.findViewById(R.id.toggle);

		// Load the animations used by the ViewSwitcher. These actually live in the framework, but can be referred to locally:
		Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
		// Apply the animations
		mViewSwitcher.setInAnimation(in);
		mViewSwitcher.setOutAnimation(out);

		// Now that animations are set up, do the initial setup of normal (no-animation) views:
		initReferences();
		setListeners();
		arrangeTabs();
		// Set up the listener for the toggle:
		mRadioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// The accounts case reloads the flags with every one true, rebuilds the
						// adapter and re-ticks select-all. showPrevious and showNext assume the
						// accounts page is the switcher's first child and the invoices page its
						// second.
						switch (checkedId)
						{
						case R.id.radiotab1: // accounts
							loadAccountData();
							arrangeUI();
							initAccountData();
							cb_all_acc.setChecked(true);
							mViewSwitcher.showPrevious();
							break;
						case R.id.radiotab2: // invoices
							// The invoice request runs asynchronously; the list is filled later,
							// in invoiceDataListener, after the slide animation has started.
							loadInvoiceData();
							mViewSwitcher.showNext();
							break;
						default:
							return;
						}
					}
				});

		// The account page is built here only when the initially checked toggle button's label is
		// exactly "Accounts"; otherwise nothing loads until the user changes tab.
		int selectedId = mRadioGroup.getCheckedRadioButtonId();
		View btn2 = mRadioGroup.findViewById(selectedId);
		int idx = mRadioGroup.indexOfChild(btn2);
		RadioButton btn = (RadioButton) mRadioGroup.getChildAt(idx);
		String selection = btn.getText().toString();
		if(selection.compareTo("Accounts") == 0)
		{
			loadAccountData();
			arrangeUI();
			initAccountData();
		}
		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		// getDialog is null when the fragment is not shown as a dialog; when it is a dialog, the
		// window is stretched to full width and its height wraps the content.
		if (dialog != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(width, height);
		}

	}

	/**
	 * Looks up every view by id once. A failing cast is only logged, so the fields after it would
	 * stay null.
	 */
	private void initReferences()
	{
		try
		{
			rg_toggle = (RadioGroup) v.findViewById(R.id.toggle);
			txt_singleheader = (TextView) v.findViewById(R.id.singleheader);

			accountsList = (ListView) v.findViewById(R.id.listviewaccount);
			pastDueLay = (RelativeLayout) v.findViewById(R.id.linearpastdue);
			totalAccountAmt = (TextView) v.findViewById(R.id.accAmount);
			btnAccountPayment = (Button) v.findViewById(R.id.btnAccPay);
			toatlPastDueBal = (TextView) v.findViewById(R.id.pastdueAmount);
			txt_pastdue_doller = (TextView) v.findViewById(R.id.pastdue_doller);
			btnPastDuePayment = (Button) v.findViewById(R.id.btnpastdueAccPay);
			btnClose = (ImageView) v.findViewById(R.id.close);
			txt_pastduetotAmount = (TextView) v.findViewById(R.id.pastduetotAmount);
			cb_all_acc = (CheckBox) v.findViewById(R.id.checkBox_acc);

			rb_accounts = (RadioButton) v.findViewById(R.id.radiotab1);
			rb_invoices = (RadioButton) v.findViewById(R.id.radiotab2);

			invoiceList = (ListView) v.findViewById(R.id.listviewinv);
			totalInvoiceAmt = (TextView) v.findViewById(R.id.accAmountInv);
			btnInvoicePayment = (Button) v.findViewById(R.id.btnAccPayInv);
			cb_all_inv = (CheckBox) v.findViewById(R.id.checkBoxInv);
			btnCloseInv = (Button) v.findViewById(R.id.closeInv);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the account selection to match the member list; for example, three members give
	 * [true, true, true], and a null AccountDtls gives an empty list. It also recomputes
	 * enablePastdue, which must be set before initAccountData creates the adapter.
	 */
	private void loadAccountData()
	{
		int len =0;
		if(accountDtls!=null && accountDtls.getMemberList()!=null)
			len = accountDtls.getMemberList().size();
		mbrsepCheckList = new ArrayList<Boolean>(len);
		for (int i = 0; i< len; i++)
		{
			mbrsepCheckList.add(true); // checked as default
		}
		// calTotalPastdueAmt never returns a negative value, so a nonzero sum means at least one
		// non-PPM member has a positive past-due amount.
		if(appSettings.getPastDueEnbld()!=0)
		{
			double totalPastdueAmount = calTotalPastdueAmt();
			if(totalPastdueAmount!=0)
			{
				enablePastdue = true;
			}
			else
				enablePastdue = false;

		}
		else
			enablePastdue = false;
	}


	private void arrangeUI()
	{
		// Once hidden here, the past-due pay button is not shown again anywhere in this class.
		if(!appSettings.isShowPastDuePayNow())
			btnPastDuePayment.setVisibility(View.GONE);

		if(appSettings.getPastDueEnbld()==0)
		{
			pastDueLay.setVisibility(View.GONE);
			btnPastDuePayment.setVisibility(View.GONE);
			toatlPastDueBal.setVisibility(View.GONE);
			txt_pastdue_doller.setVisibility(View.GONE);
			txt_pastduetotAmount.setVisibility(View.GONE);
		}

		// For a secondary account the pay button is disabled rather than hidden, so
		// calTotalBalanceAmt can still make it visible but it stays unclickable.
		if(accountDtls!=null && accountDtls.getMemberList()!=null && accountDtls.getMemberList().get(selectedPosition).getSecondaryAccount())
			btnAccountPayment.setEnabled(false);
	}


	/**
	 * Function to initialize account data in the list
	 */
	private void initAccountData()
	{
		// The adapter gets the same list object, so flags changed by a row and flags changed by
		// the select-all box are seen by both.
		adapter_accList = new InfoAccsListAdapter(getActivity(),enablePastdue, accListCheckChangeListener, mbrsepCheckList);
		accountsList.setAdapter(adapter_accList);
		accountsList.setCacheColorHint(Color.TRANSPARENT);
		// calTotalBalanceAmt also sets the pay button's visibility, so this call keeps the button
		// in step with the freshly reset flags.
		totalAccountAmt.setText(formatter.format(calTotalBalanceAmt()));
		// The else branch hides the same views that arrangeUI hides when past-due is disabled in
		// settings; it also covers the case where the setting is on but the past-due total is
		// zero.
		if(enablePastdue)
			toatlPastDueBal.setText(formatter.format(calTotalPastdueAmt()));
		else
		{
			pastDueLay.setVisibility(View.GONE);
			btnPastDuePayment.setVisibility(View.GONE);
			toatlPastDueBal.setVisibility(View.GONE);
			txt_pastdue_doller.setVisibility(View.GONE);
			txt_pastduetotAmount.setVisibility(View.GONE);
		}
	}


	private void setListeners()
	{
		btnAccountPayment.setOnClickListener(accountPaymentListener);
		btnPastDuePayment.setOnClickListener(pastDuePaymentListener);
		btnInvoicePayment.setOnClickListener(mulInvoicePayListener);
		btnClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissDialog();
			}
		});
		btnCloseInv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissDialog();
			}
		});

		// Select-all writes isChecked into the first accountsList.getCount() flags and redraws the
		// rows. It relies on initAccountData having already created adapter_accList.
		cb_all_acc.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				int llLen = accountsList.getCount();
				for (int i = 0; i< llLen; i++)
				{
					mbrsepCheckList.set(i, isChecked);
				}
				adapter_accList.notifyDataSetChanged();
				if(isChecked)
					btnAccountPayment.setVisibility(View.VISIBLE);
				else
					btnAccountPayment.setVisibility(View.GONE);
			}
		});

		// Invoice select-all works the same way and relies on invoiceCheckList and
		// adapter_invList, which exist only after the invoice request has completed.
		cb_all_inv.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				int llLen = invoiceList.getCount();
				for (int i = 0; i< llLen; i++)
				{
					invoiceCheckList.set(i, isChecked);
				}

				adapter_invList.notifyDataSetChanged();
				if(isChecked)
					btnInvoicePayment.setVisibility(View.VISIBLE);
				else
					btnInvoicePayment.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Sums the past-due amounts of all members. A value that contains "-" or parses to zero or
	 * less counts as 0, commas are removed before parsing, and members whose status contains "PPM"
	 * are skipped. For example, "1,250.50" adds 1250.50, "-30.00" adds 0, and a PPM member with
	 * "100" adds nothing.
	 */
	private double calTotalPastdueAmt()
	{
		double totalAmount = 0;
		int len =0;

		if(accountDtls!=null && accountDtls.getMemberList()!=null)
			len = accountDtls.getMemberList().size();
		for (int i=0; i<len; i++)
		{

			String  pastDue =accountDtls.getMemberList().get(i).getPastDue();
			double pastDueAmount = pastDue.contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <=0 ? 0.00: Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
			if(!accountDtls.getMemberList().get(i).getAccStatus().contains("PPM"))
			{
				totalAmount = totalAmount+pastDueAmount;
			}

		}
		return totalAmount;
	}



	/**
	 * Called by the adapter when one row is ticked or unticked. It updates that flag and the
	 * total, then syncs the select-all box. The box's listener is detached while its state is set,
	 * because otherwise setChecked(false) would clear every row.
	 */
	private AccListCheckChangeListener accListCheckChangeListener = new AccListCheckChangeListener()
	{
		@Override
		public void onAccListCheckChange(int position, boolean isAccChecked)
		{
			// uncheck / check particular member
			// to be paid
			mbrsepCheckList.set(position, isAccChecked);
			// now calculate total payment required for all
			// checked accounts
			double totBal = calTotalBalanceAmt();
			totalAccountAmt.setText(formatter.format(totBal));
			// For example, [true, false, true] stops the loop at index 1 and unticks the box; when
			// every flag is true the loop runs to the end and the box is ticked.
			int indx = 0;
			// iterate all checked values
			for (indx = 0; indx< mbrsepCheckList.size(); indx++)
			{
				if(!mbrsepCheckList.get(indx))
				{
					cb_all_acc.setOnCheckedChangeListener(null);
					cb_all_acc.setChecked(false);
					// The reattached listener repeats the one installed in setListeners.
					cb_all_acc.setOnCheckedChangeListener(new OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							int llLen = accountsList.getCount();
							for (int i = 0; i< llLen; i++)
							{
								mbrsepCheckList.set(i, isChecked);
							}
							adapter_accList.notifyDataSetChanged();
							if(isChecked)
								btnAccountPayment.setVisibility(View.VISIBLE);
							else
								btnAccountPayment.setVisibility(View.GONE);
						}
					});
					break;
				}
			}
			// indx reaches the size only when the loop ended without a break, meaning no flag is
			// false; this includes an empty list.
			if(indx>=mbrsepCheckList.size()){
				cb_all_acc.setOnCheckedChangeListener(null);
				cb_all_acc.setChecked(true);
				cb_all_acc.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						int llLen = accountsList.getCount();
						for (int i = 0; i< llLen; i++)
						{
							mbrsepCheckList.set(i, isChecked);
						}
						adapter_accList.notifyDataSetChanged();
						if(isChecked)
							btnAccountPayment.setVisibility(View.VISIBLE);
						else
							btnAccountPayment.setVisibility(View.GONE);
					}
				});


			}
		}
	};


	/**
	 * Adds up the selected members: a PPM-status member with a non-empty PPMAmtPaid contributes
	 * that amount, and any other member contributes its balance, with commas stripped. Only the
	 * final sum is clamped, so balances of 100.00 and -40.00 give 60, and a lone -40.00 gives 0.
	 * As a side effect, the pay button is shown when any flag is true.
	 */
	private double calTotalBalanceAmt()
	{
		double totalAmount = 0;
		int len =0;

		if(accountDtls!=null && accountDtls.getMemberList()!=null)
			len = accountDtls.getMemberList().size();
		for (int i = 0; i< len; i++)
		{
			if(mbrsepCheckList.get(i))
				totalAmount +=accountDtls.getMemberList().get(i).getAccStatus().contains("PPM") && accountDtls.getMemberList().get(i).getPPMAmtPaid()!=null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals("") ? Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", "")) : Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", ""));
		}
		if(totalAmount< 0)
			totalAmount=0;
		if(mbrsepCheckList.contains(true))
			btnAccountPayment.setVisibility(View.VISIBLE);
		else
			btnAccountPayment.setVisibility(View.GONE);
		return totalAmount;
	}

	/**
	 * Dismisses whichever fragment the activity's fragment manager holds under the tag "dialog";
	 * if none is found, nothing is dismissed.
	 */
	public void dismissDialog()
	{
		Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			android.app.DialogFragment df = (android.app.DialogFragment) prev;
			df.dismiss();
		}
	}


	// pay now button click
	private OnClickListener accountPaymentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// false tells the shared completion listener to pay current balances; setFromAccInfo
			// marks the payment as started from this screen.
			pastDueFlag =false;
			AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
			// The payment is not started here: validation and payment run in
			// bppMaintenanceListener once the maintenance call completes.
			BPPMaintenanceService bppMaintenanceService = new BPPMaintenanceService( getActivity(),"Please wait...", bppMaintenanceListener );
			bppMaintenanceService.execute();
		}
	};

	// pastdue pay now button click
	private OnClickListener pastDuePaymentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Uses the same completion listener as the balance button; only pastDueFlag differs.
			pastDueFlag =true;
			AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
			BPPMaintenanceService bppMaintenanceService = new BPPMaintenanceService( getActivity(),"Please wait...", bppMaintenanceListener );
			bppMaintenanceService.execute();
		}
	};


	// multiple invoice payment listener for invoice list
	private OnClickListener mulInvoicePayListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Invoices use their own completion listener, and pastDueFlag is not touched.
			BPPMaintenanceService bppMaintenanceService = new BPPMaintenanceService( getActivity(),"Please wait...", bppMaintenanceInvListener );
			bppMaintenanceService.execute();
		}
	};

	// BPP Maintenance Listener; this event is fired when bpp maintenance call is completed
	// selected member ecCheck code is validated against appSettings
	private BPPMaintenanceListener bppMaintenanceListener =  new BPPMaintenanceListener()
	{

		// Runs its checks in a fixed order: secondary accounts, global payment settings, then
		// per-account e-check and card restrictions. The first failing check shows an alert or a
		// confirmation and returns, so makePayment runs only after every check has passed or the
		// user has confirmed.
		@Override
		public void onBppMaintenanceComplete()
		{
			// validate the selected accounts and forward to the payment screens.
			AlertBoxes alertBox = new AlertBoxes();
			StringBuffer mbrSeps = new StringBuffer();
			ArrayList<Boolean> selChkList = new ArrayList<Boolean>();// initialize list
			// In past-due mode a clone is rewritten, so the on-screen selection is left as it is;
			// in balance mode the live list is used unchanged.
			if(pastDueFlag)
				selChkList = (ArrayList<Boolean>) (mbrsepCheckList.clone());// clone selected checkbox list
			else
				selChkList = mbrsepCheckList;
			
			// Past-due mode replaces the user's ticks: each member with a positive past-due amount
			// and a real due date is selected, and every other member is not. For example, "50.00"
			// with due date "-------" becomes false.
			if(pastDueFlag){
				for (int i = 0; i < selChkList.size(); i++) {
	                double pastDueAmt = accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0 ? 0.00: Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));

	                if (pastDueAmt  <= 0 || (accountDtls.getMemberList().get(i).getDueDate() == null || accountDtls.getMemberList().get(i) .getDueDate().isEmpty() || accountDtls.getMemberList() .get(i).getDueDate().equalsIgnoreCase("-------"))){
	                	selChkList.set(i, false);
	                }else {
	                	selChkList.set(i, true);
	                }
				}
			}
			int mbrSepCount = 0;

			// check if selected member sep is secondary account or not
			for (int i = 0; i < selChkList.size(); i++) {
				if (selChkList.get(i)) {
					if (accountDtls.getMemberList().get(i).getSecondaryAccount()) {
						mbrSepCount++;
						mbrSeps.append(mbrSepCount+ ". "+ accountDtls.getMemberList().get(i).getMemberSep().trim() + "\n");
					}
				}
			}

			// Check if selected Member is Secondary Account
			if(accountDtls.getMemberList().get(selectedPosition).getSecondaryAccount()){
				alertBox.alertUtil(getActivity(), accountDtls.getMemberList() .get(selectedPosition).getMemberSep()+ ": Transaction not allowed on secondary account.");
				return;
			}

			if (!mbrSeps.toString().isEmpty()) {
				alertBox.alertUtil(getActivity(), "Transaction not allowed on secondary account(s) :\n"+ mbrSeps.toString()+ "Please click OK and uncheck the above listed account(s).");
				return;
			}

			// Card payment is off and e-check is off, so no payment method is left.
			if(appSettings.getEcheck()==0 && appSettings.getDisableCreditCard())
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}

			// A checkCode of 1 is treated as e-check not allowed for that account, which matches
			// the eCheckSeps loop below; with cards disabled as well, nothing is left.
			if((accountDtls.getMemberList().get(selectedPosition).getCheckCode() == 1) && appSettings.getDisableCreditCard())
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted from this account.");
				return;
			}

			// Three further no-method cases: both channels disabled; cards disabled and e-check
			// channel off; e-check unusable (setting off or account checkCode 1) and card channel
			// off.
			if(appSettings.getPaymentCCEnabled() == 0 && appSettings.getPaymentECEnabled() == 0)
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}else if(appSettings.getDisableCreditCard() && appSettings.getPaymentECEnabled()==0)
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}else if((appSettings.getEcheck() == 0 || accountDtls.getMemberList().get(selectedPosition).getCheckCode() == 1) && appSettings.getPaymentCCEnabled()==0)
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}
			CharSequence mechkCharSeq = "";
			mbrSepCount =0;
			StringBuffer eCheckSeps = new StringBuffer();

			// collect the selected accounts on which e-check payment is not allowed
			if(appSettings.getPaymentECEnabled() ==1)
			{
				if(appSettings.getEcheck() ==1)
				{
					for (int i = 0; i < selChkList.size(); i++) {
						if (selChkList.get(i)) {
							if(accountDtls.getMemberList().get(i).getCheckCode() == 1)
							{
								mbrSepCount++;
								eCheckSeps.append( mbrSepCount+ ". "+accountDtls.getMemberList().get(i).getMemberSep()+ "\n");
							}
						}
					}
				}
			}
			StringBuffer ccSepBuffer = new StringBuffer();
			mbrSepCount = 0;

			// check if payment through credit cards is enabled or not
			if(appSettings.getPaymentCCEnabled() ==1)
			{

				if(!appSettings.getDisableCreditCard())
				{
					for (int i = 0; i < selChkList.size(); i++) {
						if (selChkList.get(i)) {
							if(accountDtls.getMemberList().get(i).getCcallow() == 1)
							{
								mbrSepCount++;
								ccSepBuffer.append( mbrSepCount+ ". "+accountDtls.getMemberList().get(i).getMemberSep()+ "\n");
							}
						}
					}
				}
			}
			// both payment methods are not allowed on some accounts
			if(!ccSepBuffer.toString().trim().isEmpty() && !eCheckSeps.toString().trim().isEmpty())
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted from this account(s).");
				return;
			}
			// credit card payment not allowed on some accounts so ask for echeck payment
			if(!ccSepBuffer.toString().trim().isEmpty())
			{
				if(appSettings.getEcheck() ==0 || appSettings.getPaymentECEnabled() == 0)
				{
					alertBox.alertUtil(getActivity(), "Credit-Card: Cards are not allowed for account(s) :\n" + ccSepBuffer.toString()+"Please click OK and uncheck the above listed account(s).");
					return;
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setCancelable(false);
					builder.setTitle(Utils.getApplicationName(getActivity()));
					mechkCharSeq = (CharSequence)("Credit-Card: Cards are not allowed for account(s):\n" + ccSepBuffer.toString() + "Please click Cancel and uncheck the above listed account(s) or click OK to proceed with E-check payment." );
					builder.setMessage(mechkCharSeq);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog();
							makePayment();
						}
					});
					builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					return;
				}
			}
			// e-check payment not allowed on some accounts so ask for credit card payment
			else if(!eCheckSeps.toString().trim().isEmpty())
			{
				if(appSettings.getDisableCreditCard())
				{
					alertBox.alertUtil(getActivity(), "E-check: Checks are not allowed for account(s) :\n" + eCheckSeps.toString()+"Please click OK and uncheck the above listed account(s).");
					return;
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setCancelable(false);
					builder.setTitle(Utils.getApplicationName(getActivity()));
					mechkCharSeq = (CharSequence)( "E-Check: Checks are not allowed for account(s):\n"+ eCheckSeps.toString() + "Please click Cancel and uncheck the above listed account(s) or click OK to proceed with Credit Card payment.");
					builder.setMessage(mechkCharSeq);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog();
							makePayment();
						}
					});
					builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					return;
				}
			}

			// Reached only when no selected account restricts either method.
			dismissDialog();
			makePayment();
		}

		@Override
		public void parseBPPResponse(String arg0)
		{
		}
	};


	// BPP Maintenance Listener; this event is fired when bpp maintenance call is completed
	// selected invoices' ecCheck codes are validated against appSettings
	private BPPMaintenanceListener bppMaintenanceInvListener = new BPPMaintenanceListener()
	{

		@Override
		public void onBppMaintenanceComplete()
		{
			// validate the selected invoices and forward to the payment screens.
			AlertBoxes alertBox = new AlertBoxes();

			CharSequence mechkCharSeq = "";
			// A single counter is shared by both loops, so numbering continues from the e-check
			// list into the card list. For example, two e-check-blocked invoices and one
			// card-blocked invoice give a card entry "3. ..."; after both loops the counter holds
			// the total number listed.
			int mbrSepCount =0;
			StringBuffer eCheckSeps = new StringBuffer();

			// collect the selected invoices on which e-check payment is not allowed
			if(appSettings.getPaymentECEnabled() ==1)
			{
				if(appSettings.getEcheck() ==1)
				{
					for (int i = 0; i < invoiceCheckList.size(); i++) {
						if (invoiceCheckList.get(i)) {
							if(invoiceListData.getInvoiceList().get(i).getCheckCode() == 1)
							{
								mbrSepCount++;
								eCheckSeps.append( mbrSepCount+ ". "+invoiceListData.getInvoiceList().get(i).getInvoiceNumber()+ "\n");
							}
						}
					}
				}
			}
			StringBuffer ccSepBuffer = new StringBuffer();

			// check if payment through credit cards is enabled or not
			if(appSettings.getPaymentCCEnabled() ==1)
			{

				if(!appSettings.getDisableCreditCard())
				{
					for (int i = 0; i < invoiceCheckList.size(); i++) {
						if (invoiceCheckList.get(i)) {
							if(invoiceListData.getInvoiceList().get(i).getCcAllow() == 1)
							{
								mbrSepCount++;
								ccSepBuffer.append( mbrSepCount+ ". "+invoiceListData.getInvoiceList().get(i).getInvoiceNumber()+ "\n");
							}
						}
					}
				}
			}


			// if neither payment method is available - show alert and return
			if((appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0)
					&& (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled()==0))
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}

			// both payment methods are not allowed on some invoice accounts
			if(!ccSepBuffer.toString().trim().isEmpty() && !eCheckSeps.toString().trim().isEmpty())
			{
				alertBox.alertUtil(getActivity(), "Payments are currently not accepted from this invoice(s).");
				return;
			}

			// e-check is not allowed on every invoice and credit card payment is unavailable
			if(!eCheckSeps.toString().isEmpty() && mbrSepCount == invoiceListData.getInvoiceList().size() && (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0) && appSettings.getEcheck() != 0 && appSettings.getPaymentECEnabled() != 0) {

				alertBox.alertUtil(getActivity(), "Payments are currently not accepted for selected Invoice(s).");
				return;
			}

			// credit card payment not allowed on some invoices so ask for echeck payment
			if(!ccSepBuffer.toString().trim().isEmpty())
			{
				if(appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0)
				{
					alertBox.alertUtil(getActivity(), "Credit-Card: Cards are not allowed for Invoice(s) :\n" + ccSepBuffer.toString()+ "Please click OK and uncheck the above listed Invoice(s).");
					return;
				}
				else
				{
					if(!ccSepBuffer.toString().trim().isEmpty())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setTitle(Utils.getApplicationName(getActivity()));
						mechkCharSeq = (CharSequence)("Credit-Card: Cards are not allowed for Invoice(s):\n" + ccSepBuffer.toString() + "Please click Cancel and uncheck the above listed Invoice(s) or click OK to proceed with E-check payment.");
						builder.setMessage(mechkCharSeq);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// makePaymentInv dismisses this dialog itself, so the OK handler
								// does not call dismissDialog first.
								makePaymentInv();
							}
						});
						builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
						return;
					}
				}
			}
			// e-check payment not allowed on some invoices
			else if(!eCheckSeps.toString().trim().isEmpty())
			{
				if(appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0)
				{
					alertBox.alertUtil(getActivity(), "E-check: Checks are not allowed for Invoice(s) :\n" + eCheckSeps.toString() +"Please click OK and uncheck the above listed Invoice(s).");
					return;
				}
				else
				{

					if(!eCheckSeps.toString().trim().isEmpty())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setTitle(Utils.getApplicationName(getActivity()));
						mechkCharSeq = (CharSequence)( "E-Check: Checks are not allowed for Invoice(s):\n" + eCheckSeps.toString() + "Please click Cancel and uncheck the above listed Invoice(s) or click OK to proceed with Credit Card payment.");
						builder.setMessage(mechkCharSeq);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								makePaymentInv();
							}
						});
						builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
						return;
					}
				}
			}

			// else invoke payment
			makePaymentInv();
		}

		@Override
		public void parseBPPResponse(String arg0)
		{
		}
	};

	/**
	 * Clears the shared pay flags and pay-member list, then adds one PayMember for each selected
	 * member. In past-due mode the selection is recomputed from past-due amounts and due dates, as
	 * the completion listener did, because that listener's clone is not kept.
	 */
	private void makePayment()
	{
		PayControlFlags.getPayControlFlags().clearPayControlFlags();
		PayControlFlags payControlFlags = PayControlFlags.getPayControlFlags();

		// clear pay members list initially
		PayMembersList.getPayMembersList().clearPayMembers();
		PayMembersList payMembers = PayMembersList.getPayMembersList();
		ArrayList<PayMember> payMemArrayList = new ArrayList<PayMember>();
		ArrayList<Boolean> selChkList = new ArrayList<Boolean>();// initialize list
		if(pastDueFlag)
			selChkList = (ArrayList<Boolean>) (mbrsepCheckList.clone());// clone selected checkbox list
		else
			selChkList = mbrsepCheckList;

		if(pastDueFlag){
			for (int i = 0; i < selChkList.size(); i++) {
                 double pastDueAmt = accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0 ? 0.00: Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
                if (pastDueAmt  <= 0 || (accountDtls.getMemberList().get(i).getDueDate() == null || accountDtls.getMemberList().get(i) .getDueDate().isEmpty() || accountDtls.getMemberList() .get(i).getDueDate().equalsIgnoreCase("-------"))){
                	selChkList.set(i, false);
                }else {
                	selChkList.set(i, true);
                }
			}
		}
		boolean isShareEnabled = false;
		for (int i = 0; i < selChkList.size(); i++) {
			if (selChkList.get(i)) {
				// The amount is PPMAmtPaid for PPM-status members and the balance for all others,
				// with commas removed; a value of zero or less becomes 0, and a parse failure also
				// gives 0. For example, "1,020.00" gives 1020.0 and "-5.00" gives 0.
				double thisAmt = 0.0;
				try {
					if(accountDtls.getMemberList().get(i).getAccStatus().contains("PPM"))
						thisAmt = accountDtls.getMemberList().get(i).getPPMAmtPaid() != null
								&& !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals("")? Double
								.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", "")):0;
					else
						thisAmt = !accountDtls.getMemberList().get(i).getBalance().isEmpty() ? Double
							.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", "")):0;
					thisAmt = (thisAmt <= 0) ? 0.00 : thisAmt;
				} catch (Exception e) {
					thisAmt = 0.0;
				}
				PayMember pm = new PayMember();
				pm.setPayMember(accountDtls.getMemberList().get(i)
						.getMemberSep());
				pm.setAccStatus(accountDtls.getMemberList().get(i).getAccStatus());
				pm.setAccStatusCode(accountDtls.getMemberList().get(i).getStatusCode());
				// The balance is parsed outside the try above; an empty balance is 0 as there.
				pm.setBalance(accountDtls.getMemberList().get(i).getBalance().isEmpty() ? 0 : Double.parseDouble(accountDtls.getMemberList()
						.get(i).getBalance().replace(",", "")));
				pm.setDm_Balance(accountDtls.getMemberList().get(i).getDm_Balance());
				pm.setDmStatus(accountDtls.getMemberList().get(i).getDmStatus());
				pm.setPPMAmtPaid(accountDtls.getMemberList().get(i).getPPMAmtPaid());

				pm.setCheckCode(accountDtls.getMemberList().get(i).getCheckCode());
				pm.setCcallow(accountDtls.getMemberList().get(i).getCcallow());

				// For a non-PPM member with a positive amount, the share is added on top, so a
				// balance of 100 with a share of 5 enters 105, and the share flag is set for the
				// whole payment.
				double tempShare = accountDtls.getMemberList().get(i).getShareAmount();
				if(tempShare>0 && thisAmt>0 && !accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")){
					thisAmt+=tempShare;
					pm.setShareAmount(tempShare);
					isShareEnabled = true;
				}
				// PPM members get an entered amount of 0, even though thisAmt was read from
				// PPMAmtPaid.
				if(!accountDtls.getMemberList().get(i).getAccStatus().contains("PPM"))
					pm.setEnteredAmount(thisAmt);
				else
					pm.setEnteredAmount(0.00);
				// In past-due mode, only members with a positive past-due amount are added, and
				// the entered amount is replaced by the past-due value (share not included), or by
				// 0 when there is no due date. For example, "75.00" with a due date enters 75 and
				// records a past-due of 75.
				if (pastDueFlag) {
                    double pastDueAmt = accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0 ? 0.00:  Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
                    if (pastDueAmt > 0) {
                        if (accountDtls.getMemberList().get(i).getDueDate() == null || accountDtls.getMemberList().get(i).getDueDate().isEmpty() || accountDtls.getMemberList().get(i).getDueDate().equalsIgnoreCase("-------")) {
                            pm.setEnteredAmount(0.00);// pastdue entered amount is zero because there is no due date
                        }else
                        pm.setEnteredAmount(pastDueAmt);
                        pm.setPastDue(pastDueAmt);                       
                        payMemArrayList.add(pm);
                    }
                }  else
				payMemArrayList.add(pm);
			}
		}
		// Stored in shared singletons for the payment flow started below.
		payControlFlags.setShareEnable(isShareEnabled);
		payControlFlags.setPastDueFlg(pastDueFlag);
		payMembers.setPayMembers(payMemArrayList);

		// The extras identify the dialog's own account by list position and member sep, whichever
		// rows were paid.
		HashMap<String, Object> xtras = new HashMap<String, Object>();
		xtras.put("position", selectedPosition);
		xtras.put("mbrsep", accountDtls.getMemberList().get(selectedPosition)
				.getMemberSep());
		AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
		// show payment page
		PaymentCalls paymentCalls = new PaymentCalls();
		paymentCalls.getCCProfile( getActivity(), true, xtras, null, false );
	}


	/**
	 * Dismisses the dialog first, then builds PayMembers from the ticked invoices. Each one
	 * carries the invoice number as its member name, an empty status and a PPM amount of "0.00".
	 * The entered amount is the invoice amount clamped at 0, while the balance is left unclamped.
	 * Unlike makePayment, the share is recorded but not added to the entered amount.
	 */
	private void makePaymentInv()
	{
		dismissDialog();
		PayControlFlags.getPayControlFlags().clearPayControlFlags();
		PayControlFlags payControlFlags = PayControlFlags.getPayControlFlags();
		payControlFlags.setInvoicePayment(true);

		// clear pay members list initially
		PayMembersList.getPayMembersList().clearPayMembers();
		PayMembersList payMembers = PayMembersList.getPayMembersList();
		ArrayList<PayMember> payMemArrayList = new ArrayList<PayMember>();


		boolean isShareEnabled = false;
		for (int i = 0; i < invoiceCheckList.size(); i++)
		{
			if (invoiceCheckList.get(i))
			{
				double thisAmt = invoiceListData.getInvoiceList().get(i).getInvoiceAmt();
				thisAmt = (thisAmt<=0) ? 0.00 : thisAmt;
				PayMember pm = new PayMember();
				pm.setPayMember(""+invoiceListData.getInvoiceList().get(i).getInvoiceNumber());
				pm.setBalance(invoiceListData.getInvoiceList().get(i).getInvoiceAmt());
				pm.setCheckCode(invoiceListData.getInvoiceList().get(i).getCheckCode());
				pm.setAccStatusCode("");
				pm.setAccStatus("");
				pm.setPPMAmtPaid("0.00");
				pm.setEnteredAmount(thisAmt);

				pm.setCcallow(invoiceListData.getInvoiceList().get(i).getCcAllow());
				double tempShare = invoiceListData.getInvoiceList().get(i).getShareAmount();
				if(tempShare>0 && thisAmt>0){
					pm.setShareAmount(tempShare);
					isShareEnabled = true;
				}
				payMemArrayList.add(pm);
			}
		}

		payControlFlags.setShareEnable(isShareEnabled);
		payMembers.setPayMembers(payMemArrayList);
		HashMap<String, Object> xtras = new HashMap<String, Object>();
		xtras.put("position", selectedPosition);
		xtras.put("mbrsep", accountDtls.getMemberList().get(selectedPosition)
				.getMemberSep());
		AppSettingsPOJO.getAppSetings().setFromPaymentProfile(false);
		// show payment page
		PaymentCalls paymentCalls = new PaymentCalls();
		paymentCalls.getCCProfile( getActivity(), true, xtras, null, false );
	}

	private void loadInvoiceData()
	{
		// get member sep from selected position
		String memSep = "";
		// With no member data, an empty member sep is sent.
		if(accountDtls!=null && accountDtls.getMemberList()!=null)
			memSep = accountDtls.getMemberList().get(selectedPosition).getMemberSep();

		Map<String, String> params = new HashMap<String, String>();
		// Hyphens are removed, so "12-345" is sent as "12345".
		params.put("memberSep", memSep.replace("-", ""));
		params.put("includeInvDetails", "false");

		InvoiceListServiceListener invoiceServiceListener = new InvoiceListServiceListener( getActivity(), invoiceDataListener);
		// The "GetInvoices" request runs asynchronously; its result reaches invoiceDataListener
		// through InvoiceListServiceListener.
		RequestService requestService = new RequestService(getActivity(),invoiceServiceListener,"GetInvoices",params, null, "Please wait...", true );
		requestService.execute();
	}


	private InvoiceDataCompleteListener invoiceDataListener =  new InvoiceDataCompleteListener() {

		@Override
		public void onGetInvoiceComplete()
		{
			// Builds one flag per invoice, every flag true, before setData creates the adapter,
			// because the adapter and calTotalInvoiceAmt index this list by invoice position.
			invoiceListData = InvoiceListData.getInvoiceListData(getActivity());

			int invLen = invoiceListData.getInvoiceList().size();

			invoiceCheckList = new ArrayList<Boolean>(invLen);
			for (int i = 0; i < invLen; i++)
			{
				invoiceCheckList.add(true);
			}
			setData();
		}
	};


	// sets invoice data in the invoice list
	private void setData()
	{
		invoiceListData = InvoiceListData.getInvoiceListData(getActivity());
		// Only this initial total is prefixed with "$".
		totalInvoiceAmt.setText("$"+formatter.format(calTotalInvoiceAmt()));

		adapter_invList = new InvoiceListAdapter(getActivity(),
				invoiceCheckListChangeListener, invoiceCheckList);
		invoiceList.setAdapter(adapter_invList);
	}


	/**
	 * Mirrors accListCheckChangeListener for invoices: it updates one flag and the total, then
	 * sets the select-all box with its listener detached so that no other row changes.
	 */
	private InvoiceCheckListChangeListener invoiceCheckListChangeListener = new InvoiceCheckListChangeListener()
	{
		@Override
		public void onInvoiceCheckListChange(int position,boolean isSelected)
		{
			// uncheck / check particular invoice
			// to be paid
			invoiceCheckList.set(position, isSelected);
			// now calculate total payment required for all
			// checked invoices
			double totBal = calTotalInvoiceAmt();
			totalInvoiceAmt.setText(formatter.format(totBal));
			int indx = 0;
			// iterate all checked values
			for (indx = 0; indx< invoiceCheckList.size(); indx++)
			{
				if(!invoiceCheckList.get(indx))
				{
					cb_all_inv.setOnCheckedChangeListener(null);
					cb_all_inv.setChecked(false);
					cb_all_inv.setOnCheckedChangeListener(new OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							int invLen = invoiceList.getCount();
							for (int i = 0; i< invLen; i++)
							{
								invoiceCheckList.set(i, isChecked);
							}
							adapter_invList.notifyDataSetChanged();
							if(isChecked)
								btnInvoicePayment.setVisibility(View.VISIBLE);
							else
								btnInvoicePayment.setVisibility(View.GONE);
						}
					});
					break;
				}
			}
			// Reached when no invoice flag is false, including when there are no invoices.
			if(indx>=invoiceCheckList.size()){
				cb_all_inv.setOnCheckedChangeListener(null);
				cb_all_inv.setChecked(true);
				cb_all_inv.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						int invLen = invoiceList.getCount();
						for (int i = 0; i< invLen; i++)
						{
							invoiceCheckList.set(i, isChecked);
						}
						adapter_invList.notifyDataSetChanged();
						if(isChecked)
							btnInvoicePayment.setVisibility(View.VISIBLE);
						else
							btnInvoicePayment.setVisibility(View.GONE);
					}
				});


			}
		}
	};



	/**
	 * Sums the amounts of the ticked invoices, with no clamping, and shows the pay button when any
	 * invoice is ticked. It needs invoiceCheckList to be at least as long as the invoice list.
	 */
	private double calTotalInvoiceAmt() 
	{
		double totalAmount = 0;

		for (int i = 0; i< invoiceListData.getInvoiceList().size(); i++)
		{
			if(invoiceCheckList.get(i))
				totalAmount += invoiceListData.getInvoiceList().get(i).getInvoiceAmt();
		}
		if(invoiceCheckList.contains(true))
			btnInvoicePayment.setVisibility(View.VISIBLE);
		else
			btnInvoicePayment.setVisibility(View.GONE);
		return totalAmount;
	}


	/**
	 * The invoice tab is shown only when invoiceParam is 1 and the dialog's account has
	 * invoiceExist 1. In every other case the whole toggle is hidden and the single header is
	 * shown instead, leaving only the accounts page.
	 */
	private void arrangeTabs() {
		try
		{
			if (appSettings.getInvoiceParam() == 1)
			{
				if (accountDtls!=null && accountDtls.getMemberList()!=null && accountDtls.getMemberList().get(selectedPosition).getInvoiceExist() == 1)
				{
					rb_invoices.setVisibility(View.VISIBLE);
					txt_singleheader.setVisibility(View.GONE);
				}
				else
				{
					// hide invoices tab from the UI
					rb_invoices.setVisibility(View.GONE);
					rg_toggle.setVisibility(View.GONE);

					// show single header item
					txt_singleheader.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				rb_invoices.setVisibility(View.GONE);
				rg_toggle.setVisibility(View.GONE);

				// show single header item
				txt_singleheader.setVisibility(View.VISIBLE);
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Gives the dialog the FullScreenDialog style.
	 */
	@Override
	public int getTheme() {
		return R.style.FullScreenDialog;
	}


}
