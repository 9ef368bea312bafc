/*
 * Shows one row per member of accountDtls, each with a checkbox, plus a running total of the
 * checked balances, an optional past-due total, and buttons for paying the checked accounts,
 * paying past-due amounts and opening PPM information. onCreateView inflates the layout and runs a
 * fixed setup chain that fills mbrsepCheckList, the per-member flags that every total, visibility
 * rule and payment step reads by index. Either pay button records its mode in pastDueFlag and
 * starts BPPMaintenanceService. The completion callback screens the selected members against the
 * secondary-account and payment-method rules. makePayment then fills the PayMembersList and
 * PayControlFlags singletons and starts GetPaymentProfiles.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.InfoAccsListAdapter;
import com.nortenor.smartapps.dialog.PPMInfoDialog;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoAccsList extends AppFragmentManager {

	private RelativeLayout pastDueLay;
	private ListView accountsList;
	private Button pastDueInfo, ppmInfo, mulPayment, btnMulPastDuePayment;
	private TextView totalbal, toatlPastDueBal;

	/**
	 * Selection flags, one per member and indexed like accountDtls.getMemberList(). The adapter
	 * receives this list, and the total balance, the PPM button visibility, the select-all box and
	 * the payment selection all read it.
	 */
	private ArrayList<Boolean> mbrsepCheckList, mbrsepPastDueList;
	/**
	 * True when the past-due pay button started the payment. The maintenance callback and
	 * makePayment both read it later, so each pay button sets it before starting the service.
	 */
	private boolean pastDueFlag = false;
	/**
	 * Passed to the adapter and decides whether the past-due total is shown. Set once, in
	 * loadData.
	 */
	boolean enablePastdue = false;

	private CheckBox chkAccount;

	private InfoAccsListAdapter infoAccsListAdapter;
	private View layout_view;
	
	/**
	 * Sets the page identity before super.onCreateView and keeps the inflated layout in
	 * layout_view. Setup then runs in dependency order: references first, then loadData to build
	 * the check list and the past-due flag, then arrangeUI and initDataUI, which both read them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Account Info";
		Data.Account.currentActivity = 2;
		super.onCreateView(inflater, container, savedInstanceState);

		// Stored so that getView can return it while the fragment's own view is still null during
		// this call.
		layout_view = inflater.inflate(R.layout.info_accs_list, container, false);

		initReferences();
		loadData();
		arrangeUI();
		initDataUI();
		setListeners();
		setData();
		
		return layout_view;
	}

	/**
	 * Looks up widgets through the overridden getView, which returns layout_view here because the
	 * fragment view is not attached yet.
	 */
	private void initReferences() {
		accountsList = (ListView) getView().findViewById(R.id.accountsList);
		mulPayment = (Button) getView().findViewById(R.id.mulPayment);
		ppmInfo = (Button) getView().findViewById(R.id.ppmInfo);
		pastDueInfo = (Button) getView().findViewById(R.id.pastDueInfo);
		totalbal = (TextView) getView().findViewById(R.id.totalbal);
		toatlPastDueBal = (TextView) getView().findViewById(R.id.toatlPastDueBal);
		pastDueLay = (RelativeLayout) getView().findViewById(R.id.pastDueLay);
		btnMulPastDuePayment = (Button) getView().findViewById(R.id.mulPastDuePayment);
		chkAccount = (CheckBox) getView().findViewById(R.id.chkAccount);
	}

	/**
	 * The first rules only hide or disable controls, so a later rule never turns back on what an
	 * earlier one turned off. The PPM button comes from getPPMInfoVisibility, which needs
	 * mbrsepCheckList from loadData.
	 */
	private void arrangeUI() {
		// Show & hide the past due pay now button
		if (!appSettings.isShowPastDuePayNow()) {
			// INVISIBLE keeps the button's space in the layout, while the past-due block below
			// uses GONE and collapses.
			btnMulPastDuePayment.setVisibility(View.INVISIBLE);
		}
		// Show & hide the past due ui
		if (appSettings.getPastDueEnbld() == 0) {
			pastDueLay.setVisibility(View.GONE);
		}
		// Enable & Disable Multiple member Payment
		if (accountDtls.getMemberList().get(pos).getSecondaryAccount()) {
			// Uses the member at the inherited pos index; a secondary account there disables the
			// multiple payment button.
			mulPayment.setEnabled(false);
		}

		// Disable payments when the make-payment menu is not active
		if(!Menus.getActiveMenu(MenuActionType.MakePayment.toString())) {
			// Both pay buttons are disabled rather than hidden when the MakePayment menu is
			// inactive.
			mulPayment.setEnabled(false);
			btnMulPastDuePayment.setEnabled(false);
		}

		// Show & hide the ppm info button
		ppmInfo.setVisibility(getPPMInfoVisibility());
	}

	/**
	 * Hands the adapter the mbrsepCheckList reference and the row-change callback, then shows the
	 * checked total. When past dues are off, the whole past-due block is hidden even if the
	 * settings allowed it.
	 */
	private void initDataUI() {
		infoAccsListAdapter = new InfoAccsListAdapter(getActivity(), enablePastdue,
				accListCheckChangeListener, mbrsepCheckList);
		accountsList.setAdapter(infoAccsListAdapter);
		accountsList.setCacheColorHint(Color.TRANSPARENT);

		// calTotalBalanceAmt also shows or hides the multiple payment button as a side effect.
		totalbal.setText(formatter.format(calTotalBalanceAmt()));

		if (enablePastdue) {
			toatlPastDueBal.setText(formatter.format(calTotalPastdueAmt()));
		} else {
			pastDueLay.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		// Every account starts checked, so the first total covers all members.
		int noOfAccs = accountDtls.getMemberList().size();
		mbrsepCheckList = new ArrayList<Boolean>(noOfAccs);
		for (int i = 0; i < noOfAccs; i++) {
			mbrsepCheckList.add(true);
		}
		// Past dues show only when the setting is on and the past-due total is nonzero. That total
		// ignores the checkboxes, so unchecking accounts later never changes this flag.
		if (appSettings.getPastDueEnbld() == 0 || calTotalPastdueAmt() == 0) {
			enablePastdue = false;
		} else {
			enablePastdue = true;
		}
	}

	private void setListeners() {
		mulPayment.setOnClickListener(mulPaymentListener);
		ppmInfo.setOnClickListener(ppmInfoListener);
		pastDueInfo.setOnClickListener(pastDueInfoListener);
		btnMulPastDuePayment.setOnClickListener(pastDueMulPaymentListener);
		chkAccount.setOnClickListener(checkAccountListener);
	}
	
	
	/**
	 * Falls back to the inflated layout while super.getView() is null, which lets setup code run
	 * inside onCreateView before the view is returned.
	 */
	public View getView() {
		View view = super.getView();
		if (view == null) {
			view = layout_view;
		}
		return view; 
	}
	
	//   ========   A C T I O N   M E T H O D S   ============== 
	private int getPPMInfoVisibility() {
		// Counts checked members with SEDCPPM equal to 1, a non-empty PPMPaymentLabel and a
		// PPMAmtPaid above zero, and returns GONE when there are none. The tests short-circuit, so
		// the amount is parsed only after its null and empty checks pass. Commas are stripped
		// first, so "1,250.00" parses to 1250.0; a non-numeric SEDCPPM makes Integer.parseInt
		// throw.
		int visibility = View.VISIBLE, ppmAccountCount = 0;
		for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
			// The PPM information button depends on the SEDCPPM flag value
			if (accountDtls.getMemberList().get(i).getSEDCPPM() != null
					&& (Integer.parseInt(accountDtls.getMemberList().get(i).getSEDCPPM()) == 1)
					&& accountDtls.getMemberList().get(i).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals("")
					&& accountDtls.getMemberList().get(i).getPPMPaymentLabel() != null && !accountDtls.getMemberList().get(i).getPPMPaymentLabel().equals("")
					&& Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", "")) > 0 && mbrsepCheckList.get(i)) {
				ppmAccountCount++;
			}
		}
		if (ppmAccountCount == 0) {
			visibility = View.GONE;
		}
		
		return visibility;
	}

	/**
	 * Sums past dues across all members, whatever their checkboxes. A member counts only when its
	 * past-due text has no minus sign, parses above zero once commas are removed, and its status
	 * does not contain PPM. For example, "1,200.50", "-30.00" and "0.00" give 1200.5.
	 */
	private double calTotalPastdueAmt() {
		double pastDueAmount = 0;
		for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
			if ((!accountDtls.getMemberList().get(i).getPastDue().contains("-") && !(Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0))
					&& !accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")) {
				pastDueAmount += Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
			}
		}
		return pastDueAmount;
	}

	private double calTotalBalanceAmt(){
		// For each checked member, adds PPMAmtPaid when the status contains PPM and that amount is
		// present, and the balance otherwise. A negative sum is shown as zero: 100.00 and -150.00
		// total -50 and return 0.
		double totCal = 0;
		for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
			if (mbrsepCheckList.get(i)) {
				double accBal;
				if (accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")
						&& accountDtls.getMemberList().get(i).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals("")) {
					accBal = Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", ""));
				} else {
					accBal = Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", ""));
				}
				totCal += accBal;
			}
		}
		if (totCal < 0) {
			totCal = 0;
		}
		// Keeps the multiple payment button visible only while at least one account is checked.
		// Every caller that changes the checks runs this method.
		if (mbrsepCheckList.contains(true)) {
			mulPayment.setVisibility(View.VISIBLE);
		} else {
			mulPayment.setVisibility(View.GONE);
		}
		return totCal;
	}

	private void checkChanged(int position, boolean isChecked, boolean validate) {
		// The flag is stored first because the total and the PPM visibility below both read the
		// list.
		mbrsepCheckList.set(position, isChecked);
		
		totalbal.setText(formatter.format(calTotalBalanceAmt()));
		
		// after check change from check list we have to visible ppm info button or not
		ppmInfo.setVisibility(getPPMInfoVisibility());
		// keep the select-all checkbox in sync with the individual checkboxes
		if (validate) {
			// The select-all box is ticked only if every row is now checked.
			chkAccount.setChecked(verifyAllChecked());
		}
	}

	/**
	 * Returns false at the first unchecked entry. A null or empty list counts as all checked, and
	 * an exception is logged and also yields true.
	 */
	private boolean verifyAllChecked() {
		try {
			if (mbrsepCheckList != null) {
				for (int i = 0; i < mbrsepCheckList.size(); i++) {
					if (!mbrsepCheckList.get(i)) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			MyLog.print(e);
		}
		return true;
	}
	// ========   E N D   ============== 
	
	
	// ============== L I S T E N E R S ============================
	private View.OnClickListener mulPaymentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Normal mode: the callback pays the checked accounts as they are. The flag is set
			// before execute because the completion callback reads it.
			pastDueFlag = false;
			AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
			new BPPMaintenanceService(getActivity(),"Please wait...",bppMaintenanceListener).execute();
		}
	};

	private View.OnClickListener pastDueMulPaymentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Past-due mode: the callback ignores the user's checks and selects every member with
			// a positive past due and a real due date.
			pastDueFlag = true;
			AppSettingsPOJO.getAppSetings().setFromAccInfo(true);
			new BPPMaintenanceService(getActivity(),"Please wait...",bppMaintenanceListener).execute();
		}
	};

	/**
	 * Copies the select-all state to every row, refreshes the total and the PPM button, and asks
	 * the adapter to redraw so the row checkboxes match. Nothing happens for a null or empty list;
	 * exceptions are logged.
	 */
	private View.OnClickListener checkAccountListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				if (mbrsepCheckList != null && mbrsepCheckList.size() > 0) {
					for (int i = 0; i < mbrsepCheckList.size(); i++) {
						mbrsepCheckList.set(i, chkAccount.isChecked());
					}
					totalbal.setText(formatter.format(calTotalBalanceAmt()));
					// after check change from check list we have to visible ppm info button or not
					ppmInfo.setVisibility(getPPMInfoVisibility());

					infoAccsListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				MyLog.print(e);
			}
		}
	};

	private View.OnClickListener ppmInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog gets the live check list. setCancelable(false) stops back presses and
			// outside touches from dismissing it.
			DialogFragment ppmInfoDialog = PPMInfoDialog.newInstance(mbrsepCheckList, -1);
			ppmInfoDialog.setCancelable(false);
			ppmInfoDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		}
	};

	private View.OnClickListener pastDueInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertBoxes().showPastDueMesage(getActivity());
		}
	};

	private InfoAccsListAdapter.AccListCheckChangeListener accListCheckChangeListener = new InfoAccsListAdapter.AccListCheckChangeListener() {
		@Override
		public void onAccListCheckChange(int position, boolean isChecked) {
			// validate is true so that the select-all box follows single-row changes; the
			// select-all listener refreshes on its own instead of coming through here.
			checkChanged(position, isChecked, true);
		}
	};

	/**
	 * Receives the end of BPPMaintenanceService started by either pay button; parseBPPResponse has
	 * an empty body, so only the completion callback acts.
	 */
	private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {
		@Override
		public void onBppMaintenanceComplete() {
			AlertBoxes alertBoxes = new AlertBoxes();

			StringBuffer errMsg = new StringBuffer();
			ArrayList<Boolean> payCheckList = new ArrayList<Boolean>();
			payCheckList = mbrsepCheckList;

			// Past-due mode edits a clone, so mbrsepCheckList and the on-screen checks stay
			// unchanged. A member is selected only if its past due is positive and its due date is
			// not null, empty or "-------", whatever its checkbox says. Otherwise payCheckList is
			// the same list object as mbrsepCheckList.
			if (pastDueFlag) {
				payCheckList = (ArrayList<Boolean>) mbrsepCheckList.clone();
				for (int i = 0; i < payCheckList.size(); i++) {
					double pastDueAmt = 0;
					if (accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0) {
						pastDueAmt = 0;
					} else {
						pastDueAmt += Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
					}
					if (pastDueAmt > 0 && accountDtls.getMemberList().get(i).getDueDate() != null && !accountDtls.getMemberList().get(i).getDueDate().isEmpty() && !accountDtls.getMemberList().get(i).getDueDate().equalsIgnoreCase("-------")) {
						payCheckList.set(i, true);
					} else {
						payCheckList.set(i, false);
					}
				}
			}

			// Numbers each selected secondary account into errMsg, such as "1. <mbrsep>\n2.
			// <mbrsep>\n".
			int val = 0;
			for (int i = 0; i < payCheckList.size(); i++) {
				if (payCheckList.get(i).booleanValue()) {
					if (accountDtls.getMemberList().get(i).getSecondaryAccount()) {
						val += 1;
						errMsg.append(val + ". " + accountDtls.getMemberList().get(i).getMemberSep().trim() + "\n");
					}
				}
			}
			// Each alert returns early, in this order: the account at pos being secondary, then
			// selected secondary accounts, then the payment-availability rules.
			if (accountDtls.getMemberList().get(pos).getSecondaryAccount()) {
				alertBoxes.alertUtil(getActivity(), accountDtls.getMemberList().get(pos).getMemberSep() + ": Transaction not allowed on secondary account.");
				return;
			}
			if (!errMsg.toString().isEmpty()) {
				alertBoxes.alertUtil(getActivity(), "Transaction not allowed on secondary account(s) :" + "\n" + errMsg.toString() + "Please click OK and uncheck the above listed account(s).");
				return;
			}
			// With no e-check and cards disabled, no payment method is left.
			if (appSettings.getEcheck() == 0 && appSettings.getDisableCreditCard()) {
				alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}
			// A checkCode of 1 on the account at pos, together with disabled cards, also blocks
			// payment.
			if (accountDtls.getMemberList().get(pos).getCheckCode() == 1 && appSettings.getDisableCreditCard()) {
				alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted from this account.");
				return;
			}
			// Blocks when neither method is enabled, when cards are disabled and e-check payments
			// are off, or when e-check is unavailable (off, or checkCode 1 at pos) and card
			// payments are off.
			if (((appSettings.getPaymentCCEnabled() == 0 && appSettings.getPaymentECEnabled() == 0))
					|| (appSettings.getDisableCreditCard() && appSettings.getPaymentECEnabled() == 0) || (((appSettings.getEcheck() == 0 || accountDtls.getMemberList().get(pos).getCheckCode() == 1) && appSettings.getPaymentCCEnabled() == 0))) {
				alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
				return;
			}
			// errMsg is reused. It now lists selected members with checkCode 1 and is built only
			// when both e-check settings are 1.
			errMsg = new StringBuffer();
			if (appSettings.getPaymentECEnabled() == 1 && appSettings.getEcheck() == 1) {
				val = 0;
				for (int i = 0; i < payCheckList.size(); i++) {
					if (payCheckList.get(i).booleanValue()) {
						if (accountDtls.getMemberList().get(i).getCheckCode() == 1) {
							val += 1;
							errMsg.append(val + ". " + accountDtls.getMemberList().get(i).getMemberSep() + "\n");
						}
					}
				}
			}
			// Lists selected members with ccallow 1, built only when card payments are enabled and
			// cards are not disabled.
			StringBuffer ccErrMsg = new StringBuffer();
			if (appSettings.getPaymentCCEnabled() == 1 && !appSettings.getDisableCreditCard()) {
				val = 0;
				for (int i = 0; i < payCheckList.size(); i++) {
					if (payCheckList.get(i).booleanValue()) {
						if (accountDtls.getMemberList().get(i).getCcallow() == 1) {
							val += 1;
							ccErrMsg.append(val + ". " + accountDtls.getMemberList().get(i).getMemberSep() + "\n");
						}
					}
				}
			}
			// When both lists are non-empty, neither method covers every selected account, so
			// payment is refused.
			if (!ccErrMsg.toString().trim().isEmpty() && !errMsg.toString().trim().isEmpty()) {
				alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted from this account(s).");
			} else if (!ccErrMsg.toString().trim().isEmpty()) {
				// Card-barred accounts block payment only when e-check is unavailable. Otherwise
				// OK proceeds to makePayment, and Cancel does nothing, leaving the user to uncheck
				// them.
				if (appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0) {
					alertBoxes.alertUtil(getActivity(), "Credit-Card: Cards are not allowed for account(s) :" + "\n" + ccErrMsg.toString() + "Please click OK and uncheck the above listed account(s).");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(Utils.getApplicationName(getActivity()));
					builder.setCancelable(false);
					builder.setMessage("Credit-Card: Cards are not allowed for account(s):" + "\n" + ccErrMsg.toString() + "Please click Cancel and uncheck the above listed account(s) or click OK to proceed with E-check payment.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							makePayment();
						}
					});
					builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();

				}
			} else if (!errMsg.toString().trim().isEmpty()) {
				// The mirror case: e-check-barred accounts block payment only when cards are
				// disabled; otherwise OK proceeds with a card payment.
				if (appSettings.getDisableCreditCard()) {
					alertBoxes.alertUtil(getActivity(), "E-check: Checks are not allowed for account(s) :" + "\n" + errMsg.toString() + "Please click OK and uncheck the above listed account(s).");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(Utils.getApplicationName(getActivity()));
					builder.setCancelable(false);
					builder.setMessage("E-Check: Checks are not allowed for account(s):" + "\n" + errMsg.toString() + "Please click Cancel and uncheck the above listed account(s) or click OK to proceed with Credit Card payment.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							makePayment();
						}
					});
					builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();

				}
			} else {
				// No selected account is barred by either list.
				makePayment();
			}
		}

		@Override
		public void parseBPPResponse(String response) { }
	};



	/**
	 * Runs only after the callback's checks pass or the user presses OK. It clears and re-fetches
	 * both singletons, repeats the callback's selection, turns each selected member into a
	 * PayMember, stores the list and flags, then starts GetPaymentProfiles for the member at pos.
	 */
	private void makePayment() {
		PayControlFlags payControlFlags = PayControlFlags.getPayControlFlags();
		payControlFlags.clearPayControlFlags();

		payControlFlags = PayControlFlags.getPayControlFlags();

		PayMembersList payMembersList = PayMembersList.getPayMembersList();
		payMembersList.clearPayMembers();

		payMembersList = PayMembersList.getPayMembersList();

		ArrayList<PayMember> payMembers = new ArrayList<PayMember>();
		ArrayList<Boolean> payCheckList = new ArrayList<Boolean>();
		payCheckList = mbrsepCheckList;

		if (pastDueFlag) {
			// The same selection as in the callback, recomputed here because the callback's list
			// is local to it.
			payCheckList = (ArrayList<Boolean>) mbrsepCheckList.clone();
			for (int i = 0; i < payCheckList.size(); i++) {
				double pastDueAmt = 0;
				if (accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0) {
					pastDueAmt = 0;
				} else {
					pastDueAmt += Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
				}
				if (pastDueAmt > 0 && accountDtls.getMemberList().get(i).getDueDate() != null && !accountDtls.getMemberList().get(i).getDueDate().isEmpty() && !accountDtls.getMemberList().get(i).getDueDate().equalsIgnoreCase("-------")) {
					payCheckList.set(i, true);
				} else {
					payCheckList.set(i, false);
				}

			}
		}
		// Set when any member gets a share amount added, then stored in PayControlFlags.
		boolean isShare = false;
		for (int i = 0; i < payCheckList.size(); i++) {

			if (payCheckList.get(i)) {
				PayMember payMember = new PayMember();
				double accBal = 0;
				try {
					// The amount to pay comes from PPMAmtPaid for PPM statuses (zero if missing)
					// and from the balance otherwise (zero if empty). Negative amounts and parse
					// errors also become zero.
					if (accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")) {
						if (accountDtls.getMemberList().get(i).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals("")) {
							accBal = Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", ""));
						}
					} else {
						if (accountDtls.getMemberList().get(i).getBalance().isEmpty()) {
							accBal = 0;
						} else {
							accBal = Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", ""));
						}
					}
					if (accBal <= 0) {
						accBal = 0;
					}
				}catch (Exception e){
					accBal = 0;
				}
				payMember.setPayMember(accountDtls.getMemberList().get(i).getMemberSep());
				payMember.setAccStatus(accountDtls.getMemberList().get(i).getAccStatus());
				payMember.setAccStatusCode(accountDtls.getMemberList().get(i).getStatusCode());
				// The stored balance keeps its sign, unlike accBal; an empty balance becomes 0.
				payMember.setBalance(accountDtls.getMemberList().get(i).getBalance().isEmpty() ? 0 : Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", "")));
				payMember.setDm_Balance(accountDtls.getMemberList().get(i).getDm_Balance());
				payMember.setDmStatus(accountDtls.getMemberList().get(i).getDmStatus());
				payMember.setPPMAmtPaid(accountDtls.getMemberList().get(i).getPPMAmtPaid());
				payMember.setCheckCode(accountDtls.getMemberList().get(i).getCheckCode());
				payMember.setCcallow(accountDtls.getMemberList().get(i).getCcallow());
				// A positive share amount is added only to a positive non-PPM amount and sets
				// isShare. For example, a balance of "80.00" with a share of 5 gives an entered
				// amount of 85.
				double shareAmt = accountDtls.getMemberList().get(i).getShareAmount();
				if (shareAmt > 0 && accBal > 0 && !accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")) {
					accBal += shareAmt;
					payMember.setShareAmount(shareAmt);
					isShare = true;
				}
				// PPM members start with an entered amount of 0.
				if (!accountDtls.getMemberList().get(i).getAccStatus().contains("PPM")) {
					payMember.setEnteredAmount(accBal);
				} else {
					payMember.setEnteredAmount(0);
				}
				// Past-due mode replaces the entered amount with the past due and adds only
				// members whose past due is positive. With a past due of "40.00" and a due date,
				// the 85 above becomes 40 and pastDue is 40.
				if (pastDueFlag) {
					double pastDueAmt = 0;
					if (accountDtls.getMemberList().get(i).getPastDue().contains("-") || Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", "")) <= 0) {
						pastDueAmt = 0;
					} else {
						pastDueAmt += Double.parseDouble(accountDtls.getMemberList().get(i).getPastDue().replace(",", ""));
					}
					if (pastDueAmt > 0) {
						if (accountDtls.getMemberList().get(i).getDueDate() != null && !accountDtls.getMemberList().get(i).getDueDate().isEmpty() && !accountDtls.getMemberList().get(i).getDueDate().equalsIgnoreCase("-------")) {
							payMember.setEnteredAmount(pastDueAmt);
						} else {
							payMember.setEnteredAmount(0);
						}
						payMember.setPastDue(pastDueAmt);
						payMembers.add(payMember);
					}

				} else {
					payMembers.add(payMember);
				}
			}
		}

		// The mode and share state reach the payment flow through these singletons, set before the
		// profiles request starts.
		payControlFlags.setShareEnable(isShare);
		payControlFlags.setPastDueFlg(pastDueFlag);
		payMembersList.setPayMembers(payMembers);

		// The request data names only the account at pos, by index and mbrsep; the selected
		// accounts travel through PayMembersList.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("position", pos);
		data.put("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());

		new GetPaymentProfiles(getActivity(), data, null).execute();
	}

	private void setData() {
	}
}
