/*
 * Turns a tapped menu title into a numeric id, decides from app settings and the selected
 * account's member record whether that entry is enabled, and opens the matching screen or service
 * for that account. navigateToScreen records the context and account position in fields that the
 * bundle, input-data and launch helpers read later. The payment id is a chain: a first validation,
 * then BPPMaintenanceService, whose listener reads the SSL flag and then calls navigateToPayment.
 * navigateToPayment validates again, fills the PayControlFlags and PayMembersList singletons, and
 * asks PaymentCalls for the card profile. Navigation mostly works by writing static fields on
 * MainActivity and Data.Account before swapping the fragment or starting an activity.
 */
package com.nortenor.smartapps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortenor.smartapps.AutoPay_CreditCard;
import com.nortenor.smartapps.AutoPay_Echeck;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.MenuInformation;
import com.nortenor.smartapps.MenuLocations;
import com.nortenor.smartapps.MenuRoundup;
import com.nortenor.smartapps.BankDraft;
import com.nortenor.smartapps.PaymentRedesign;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.UtilityCommunications;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.AccountProfileServices;
import com.nortenor.smartapps.services.BPPMaintainance;
import com.nortenor.smartapps.services.BPPMaintenanceService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class MenuConfigs_Navigations {
	private Context context;
	private AppSharedPreferences sharedPreferences;
	private AccountDtls accountDtls;
	private AppSettingsPOJO appSettings;
	UtilMethods utilMethods;
	/**
	 * menuId is set by navigateToScreen and read later by the maintenance listener; mbrsepPos is
	 * the selected index into the member list that every bundle and launch helper uses.
	 */
	private int menuId, mbrsepPos;
	private BPPMaintenancePojo bppmaintenancePojo;
	private PaymentValidator payValidator;

	/**
	 * Callback for the maintenance check that starts the payment flow. parseBPPResponse reads the
	 * reply, then onBppMaintenanceComplete continues the navigation.
	 */
	private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {

		@Override
		public void parseBPPResponse(String result) {
			DocumentBuilder docBuilder;
			try {
				// Within this class utilMethods is assigned only here, so navigateToPayment
				// depends on this callback having run before the completion callback.
				utilMethods = new UtilMethods(context);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Entity references are not expanded while the service reply is parsed.
				factory.setExpandEntityReferences(false);
				docBuilder = factory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(result));
				Document doc = docBuilder.parse(is);

				doc.getDocumentElement().normalize();

				bppmaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(context);
				try {
					// The flag is read from the raw reply string, not from the parsed Document.
					// Only a true value is stored, so a false reply leaves the pojo's earlier
					// setting in place.
					boolean isSSLEnabled = Boolean.parseBoolean(utilMethods.getTheNodeValue(result, "SSLEnabled").trim());
					if (isSSLEnabled) {
						bppmaintenancePojo.setisSSLEnabled(isSSLEnabled);

					}
				} catch (Exception e) {
					// A missing or unreadable SSLEnabled node counts as SSL disabled.
					bppmaintenancePojo.setisSSLEnabled(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onBppMaintenanceComplete() {
			// Only the payment id (7), stored by navigateToScreen before the service started, goes
			// on to the payment screen. Any other id does nothing here.
			switch (menuId) {
				case 7:
					navigateToPayment();
					break;
			}

		}
	};
	PaymentPojo paymentPojo;
	boolean stop;

	/**
	 * Caches the account, settings and preference singletons, so later reads see whatever those
	 * shared objects hold at that time.
	 */
	public MenuConfigs_Navigations(Context context) {
		this.context = context;
		this.sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
		this.accountDtls = AccountDtls.getAccountDtls();
		this.appSettings = AppSettingsPOJO.getAppSetings();
		this.payValidator = new PaymentValidator();
	}

	/**
	 * Compares the title with localized string resources, so titles must match the current
	 * locale's text exactly. Two titles each share id 19 and id 35, and "View Pledges" is matched
	 * as a literal. Any unmatched title gives -1, which no case in navigateToScreen handles.
	 */
	public int getMenuId(String menuName) {

		if (menuName.equals(context.getString(R.string.acctInfo)))
			return 2;
		else if (menuName.equals(context.getString(R.string.acctProf)))
			return 3;
		else if (menuName.equals(context.getString(R.string.acctLedger)))
			return 15;
		else if (menuName.equals(context.getString(R.string.e_noti)))
			return 4;
		else if (menuName.equals(context.getString(R.string.bill_hist)))
			return 12;
		else if (menuName.equals(context.getString(R.string.make_payment)))
			return 7;
		else if (menuName.equals(context.getString(R.string.auto_pay)))
			return 8;
		else if (menuName.equals(context.getString(R.string.oneTimePayment)))
			return 9;
		else if (menuName.equals(context.getString(R.string.pay_by_draft)))
			return 10;
		else if (menuName.equals(context.getString(R.string.paymentArrangements)))
			return 24;
		else if (menuName.equals(context.getString(R.string.paymentProfile)))
			return 26;
		else if (menuName.equals(context.getString(R.string.payment_hist)))
			return 13;
		else if (menuName.equals(context.getString(R.string.arrangemntsList)))
			return 25;
		else if (menuName.equals("View Pledges"))
			return 34;
		else if (menuName.equals(context.getString(R.string.ug_graphs)))
			return 14;
		else if (menuName.equals(context.getString(R.string.reprtOutage)))
			return 18;
		else if (menuName.equals(context.getString(R.string.alerts)))
			return 17;
		else if (menuName.equals(context.getString(R.string.reading)) || menuName.equals(context.getString(R.string.reading_mobile)))
			return 19;
		else if (menuName.equals(context.getString(R.string.estmt_bill)))
			return 20;
		else if (menuName.equals(context.getString(R.string.lvlzedbillng)))
			return 21;
		else if (menuName.equals(context.getString(R.string.createChangeUserID)))
			return 6;
		else if (menuName.equals(context.getString(R.string.membercommunications_screen_title)) || menuName.equals(context.getString(R.string.utilitycommunications_screen_title)))
			return 35;
		else if (menuName.equals(context.getString(R.string.menuLocation)))
			return 38;
		else if (menuName.equals(context.getString(R.string.menuInformation)))
			return 39;
		else if (menuName.equals(context.getString(R.string.menuRoundup)))
			return 59;
		else
			return -1;
	}

	/**
	 * Returns true when the comma-separated e-bill option list has a token exactly equal to "1".
	 * For example "0,1,3" gives true, but "0, 1" gives false because tokens are not trimmed. A
	 * null or empty setting gives false.
	 */
	private boolean checkEnotificationsPortalBusinessruleEbill() {
		AppSettingsPOJO appSetingsPOJO = AppSettingsPOJO.getAppSetings();
		String optionFlag = appSetingsPOJO.getEBillOptions();
		if (optionFlag != null && optionFlag.length() > 0) {
			String[] arr = appSetingsPOJO.getEBillOptions().split(",");
			boolean flag = false;
			for (int i = 0; i < arr.length; i++) {
				String option = arr[i];
				if (option.equals("1")) {
					flag = true;
				}
			}
			return flag;
		}
		return false;
	}

	/**
	 * Same token rule as the e-bill check, applied to the delinquency options held in the cached
	 * settings.
	 */
	private boolean checkEnotificationsPortalBusinessruleEDel() {
		String optionFlag = appSettings.getEDelqOptions();
		if (optionFlag != null && optionFlag.length() > 0) {
			String[] arr = appSettings.getEDelqOptions().split(",");
			boolean flag = false;
			for (int i = 0; i < arr.length; i++) {
				String option = arr[i];
				if (option.equals("1")) {
					flag = true;
				}
			}
			return flag;
		}
		return false;
	}

	/**
	 * isValid starts true, so titles with no case here, and cases that only break, are enabled.
	 * Cases that find a feature switched off return false at once. pos must index the account's
	 * member list for the cases that read it.
	 */
	public boolean isMenuEnable(String menuTitle, int pos) {
		MenuActionType menuActionType = MenuActionType.getMenuActionType(menuTitle);

		boolean isValid = true;

		switch (menuActionType) {

			case AutoPay: {
				if (this.appSettings.getAutoPayCCEnabled() == 0 && this.appSettings.getAutoPayECEnabled() == 0) {
					return false;
				}
				break;
			}

			case ReportOutage: {
				boolean isReport = false;
				isReport = this.appSettings.getOutageRequired() != 0;

				if (this.accountDtls.getMemberList() != null) {
					// Service type 0 is gated by the electric outage flag, and types 1 and 2 by
					// the other outage flag. Other types skip this gate.
					if (accountDtls.getMemberList().get(pos).getServType() == 0) {
						if (appSettings.getEleOutageEnable() != 1)
							return false;
					} else if (accountDtls.getMemberList().get(pos).getServType() == 2 || accountDtls.getMemberList().get(pos).getServType() == 1) {
						if (appSettings.getGWOutageEnable() != 1)
							return false;
					}
					// An active-looking account follows the global outage setting. For example,
					// status "ACTIVE" with getOutageRequired() = 1 gives true, while any status
					// containing "INACTIVE", "NEW APPLICANT" or "PREVIOUS ACCOUNT" gives false.
					if ((!accountDtls.getMemberList().get(pos).getAccStatus().contains("INACTIVE") && !accountDtls.getMemberList().get(pos).getAccStatus().contains("NEW APPLICANT") && !accountDtls.getMemberList().get(pos).getAccStatus().contains("PREVIOUS ACCOUNT"))) {
						isValid = isReport;
					} else {
						isValid = false;
					}
				} else {
					isValid = false;
				}

				break;
			}


			case Alerts: {
				isValid = true;
				break;
			}
			case OTP: {
				if (this.appSettings.getOneTimePayCCEnabled() == 0 && this.appSettings.getOneTimePayECEnabled() == 0) {
					return false;
				}
				break;
			}
			case PayByDraft: {
				// Draft is offered if card draft is usable (cards not disabled and card draft on)
				// or bank draft is on.
				if ((this.appSettings.getDisableCreditCard() || this.appSettings.getCcDraftEnabled() == 0) && this.appSettings.getBankDraftEnabled() == 0) {
					return false;
				}
				break;
			}
			case PaymentProfile: {
				// Enabled if either method has both its parameter and its profile switch nonzero.
				if ((this.appSettings.getCCProfileParamConfg() == 0 || this.appSettings.getCCProfileEnabled() == 0) && (this.appSettings.getEcheck() == 0 || this.appSettings.getECProfileEnabled() == 0)) {
					return false;
				}
				break;
			}
			case EstimateBill: {
				boolean isEbill = false;
				// Needs a nonzero parameter 19, a member list, and a status code whose first
				// letter is 'a' in either case. Meter reading uses the identical test.
				isEbill = this.appSettings.getInt_coopParm_19() != 0 && this.accountDtls.getMemberList() != null && this.accountDtls.getMemberList().get(pos).getStatusCode().toLowerCase().charAt(0) == 'a';
				return isEbill;
			}
			case LevelizedBilling: {
				if (appSettings.getLevelBlngEnabled() == 0 && appSettings.getBudgetBlngEnabled() == 0)
					return false;
				break;
			}
			case UsageGraphs:
				isValid = true;
				break;

			case MakePayment: {
				if (this.appSettings.getPaymentCCEnabled() == 0 && this.appSettings.getPaymentECEnabled() == 0) {
					return false;
				}
				break;
			}

			case ViewPledges: {
				return true;
			}

			case ViewArrangements: {
				if (this.appSettings.getInt_COOPPARM_14() != 1) {
					return false;
				}
				break;
			}

			case MeterReading: {
				boolean isMeterReading = false;
				isMeterReading = this.appSettings.getInt_coopParm_19() != 0 && this.accountDtls.getMemberList() != null && this.accountDtls.getMemberList().get(pos).getStatusCode().toLowerCase().charAt(0) == 'a';
				return isMeterReading;
			}

			case ENotification: {
				// Every one of the eight OR-pairs must hold, or the entry is disabled. For
				// example, both parameters "E" with both enable flags 0 and no "1" option fails
				// the second pair. The same parameters with getEBillEnabled() = 1 and an e-bill
				// option list holding "1" pass all eight.
				if (!(appSettings.getSecondParm_105().trim().equals("E") || appSettings.getSecondParm_108().equals("E")) || !(appSettings.getEBillEnabled() == 1 || appSettings.getEDelinquentEnabled() == 1)
						|| !(appSettings.getSecondParm_105().trim().equals("E") || appSettings.getEDelinquentEnabled() == 1)
						|| !(appSettings.getSecondParm_108().trim().equals("E") || appSettings.getEBillEnabled() == 1)
						|| !(appSettings.getSecondParm_108().trim().equals("E") || checkEnotificationsPortalBusinessruleEbill())
						|| !(appSettings.getSecondParm_105().trim().equals("E") || checkEnotificationsPortalBusinessruleEDel())
						|| !(appSettings.getEBillEnabled() == 1 || checkEnotificationsPortalBusinessruleEDel())
						|| !(appSettings.getEDelinquentEnabled() == 1 || checkEnotificationsPortalBusinessruleEbill())) {
					isValid = false;
				}
				break;
			}


		}

		return isValid;
	}


	/**
	 * The context passed in replaces the one given to the constructor, and position becomes
	 * mbrsepPos for every helper below. Ids without a case, including -1, do nothing.
	 */
	public void navigateToScreen(Context context, String title, int position) {

		this.context = context;
		this.mbrsepPos = position;

		// Seeds the timer's intent values from the first member, not from the selected position.
		// Any failure here, such as a missing member list, is swallowed so navigation continues.
		try {
			String memberSep = AccountDtls.getAccountDtls().getMemberList().get(0).getMemberSep();
			CountTimer.intntValues.put("position", 0);
			CountTimer.intntValues.put("mbrsep", memberSep);
		} catch (Exception e1) {
		}

		menuId = getMenuId(title);
		switch (menuId) {
			case 3:
				AppSettingsPOJO.appSetings.setFromCCDraft(false);
				HashMap<String, Object> inputData = getInputData();
				inputData.put("method", "GetAccountProfile");
				new AccountProfileServices(context, inputData, null, null, null, null, null).execute();
				break;
			case 7:
				AlertBoxes alert = new AlertBoxes();
				String alertMessage = null;

				// A non-null message blocks payment and is shown as an alert. Otherwise the
				// maintenance check runs and its listener continues through navigateToPayment.
				alertMessage = payValidator.validatePayment(accountDtls.getMemberList().get(position).getStatusCode(), accountDtls.getMemberList().get(position).getBalance());

				if (alertMessage != null) {
					alert.alertUtil(context, alertMessage);
				} else {
					new BPPMaintenanceService(context, "Please wait...", bppMaintenanceListener).execute();
				}
				break;
			case 8:
				// Static flags tell the autopay screens they were entered through autopay before
				// the maintenance call starts.
				MainActivity.autoPay = true;
				MainActivity.isOneTimePay = "AutoPay";
				AutoPay_CreditCard.isinAutoPayCreditcard = true;
				AutoPay_Echeck.isinAutoPayEcheck = true;
				inputData = new HashMap<String, Object>();
				inputData.put("position", MainActivity.pos);
				// Uses the position already stored in MainActivity.pos, not the position argument.
				inputData.put("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
				new BPPMaintainance(context, inputData).execute();
				break;
			case 10:
				// Extra-large screens get a separate activity. Otherwise, if draft mode is already
				// set, MainActivity is relaunched for the selected account, and if not, its
				// fragment is swapped in place.
				if (Data.Account.xlargeScreen) {
					Intent i = new Intent(context, BankDraft.class);
					i.putExtras(getBundleData());
					context.startActivity(i);
				} else {
					if (MainActivity.paybydraft)
						launchQuickLinkMainActivity();
					else {
						MainActivity.fragment = new BankDraft();
						MainActivity.fragment.setArguments(getBundleData());
						MainActivity.arrangeMenu();
					}
				}
				break;
			case 18:
				MainActivity.pos = mbrsepPos;
				// All mode flags are cleared before outage is set, so only the outage mode stays
				// true.
				setAlltoFalse();
				MainActivity.outage = true;
				setIntentData(mbrsepPos);
				navUsage(mbrsepPos);
				break;
			case 35:
				// Same three-way choice as the draft case, keyed on the communications flag.
				if (Data.Account.xlargeScreen) {
					Intent intent = new Intent(context, UtilityCommunications.class);
					intent.putExtras(getBundleData());
					context.startActivity(intent);
				} else if (MainActivity.memberCommunicationsFlag)
					launchQuickLinkMainActivity();
				else {
					MainActivity.fragment = new UtilityCommunications();
					MainActivity.fragment.setArguments(getBundleData());
					MainActivity.arrangeMenu();
				}
				break;
			case 38:
				MainActivity.fragment = new MenuLocations();

				getBundleData().putBoolean("bannerVisible", false);

				MainActivity.fragment.setArguments(getBundleData());
				MainActivity.arrangeMenu2();

				break;
			case 39:
				MainActivity.fragment = new MenuInformation();

				// Builds its own bundle so the banner flag and the "notsave" click value travel
				// with the position and member sep.
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putBoolean("bannerVisible", false);
				b.putString("click", "notsave");
				b.putString("mbrsep", accountDtls.getMemberList().get(position).getMemberSep());
				MainActivity.fragment.setArguments(b);

				MainActivity.arrangeMenu2();
				break;
			case 59:
				MainActivity.fragment = new MenuRoundup();
				MainActivity.fragment.setArguments(getBundleData());
				MainActivity.arrangeMenu2();
				break;
		}
	}

	/**
	 * Resets every navigation mode flag on MainActivity that this class knows of, so the next mode
	 * set is the only one true.
	 */
	private void setAlltoFalse() {
		MainActivity.bills = false;
		MainActivity.outage = false;
		MainActivity.usage = false;
		MainActivity.payment = false;
		MainActivity.autoPay = false;
		MainActivity.oneTimePay = false;
		MainActivity.paybydraft = false;
		MainActivity.eNotificationsFlag = false;
		MainActivity.levelizedBillFlag = false;
		MainActivity.arrangementsFlag = false;
		MainActivity.payArrangements = false;
		MainActivity.payProfileFlag = false;
		MainActivity.alertsFlag = false;
		MainActivity.accProfileFlag = false;
		MainActivity.accLedgerFlag = false;
		MainActivity.estmtBillFlag = false;
		MainActivity.meterReadFlag = false;
		MainActivity.payHistFlag = false;
		MainActivity.createChangeUserId = false;
		MainActivity.memberCommunicationsFlag = false;
		MainActivity.changePasssword = false;
	}

	/**
	 * Records the position and member sep in the MainActivity and Data.Account statics.
	 */
	private void setIntentData(int position) {
		MainActivity.pos = position;
		MainActivity.mbrsep = accountDtls.getMemberList().get(position).getMemberSep();
		Data.Account.membersep = accountDtls.getMemberList().get(position).getMemberSep();
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("mbrsep", accountDtls.getMemberList().get(position).getMemberSep());
		i.putExtra("position", position);
	}

	/**
	 * Checks run in order. A new applicant whose AMR id contains the zero run gets one message.
	 * Otherwise a blank, null or "empty" meter with that AMR id gets another. Otherwise that AMR
	 * id alone gets the configured AMI message, or the default text when none is set. Only the
	 * remaining accounts reach the usage screen.
	 */
	void navUsage(int pos) {
		AlertBoxes alert = new AlertBoxes();

		if (accountDtls.getMemberList().get(pos).getAccStatus().toLowerCase(Locale.US).contains("new applicant") && (accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000"))) {
			alert.alertUtil(context, "Meter Usage graph is not allowed on New Applicant accounts.");
		} else if ((accountDtls.getMemberList().get(pos).getMeter() == null || (accountDtls.getMemberList().get(pos).getMeter().trim().equals("")) || accountDtls.getMemberList().get(pos).getMeter().toLowerCase(Locale.US).equals("empty")) && accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {
			alert.alertUtil(context, "Meter number doesn't exists.");
		} else {
			if (accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {
				if (appSettings.getUsageAMIVerfEditMsg() != null)
					alert.alertUtil(context, appSettings.getUsageAMIVerfEditMsg());
				else
					alert.alertUtil(context, "There is no AMI meter associated with this account.");
			}else {
				// Position and member sep are written to Data.Account, AccountDtls and
				// MainActivity so all three agree before MainActivity starts.
				Data.Account.position = pos;
				accountDtls.setPosition(pos);
				MainActivity.pos = pos;MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
				Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
				Intent i = new Intent(context, MainActivity.class);
				i.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
				i.putExtra("position", pos);
				context.startActivity(i);
			}
		}
	}

	/**
	 * Relaunches MainActivity for mbrsepPos after syncing the same three position holders as
	 * navUsage.
	 */
	private void launchQuickLinkMainActivity() {

		Data.Account.position = mbrsepPos;
		this.accountDtls.setPosition(mbrsepPos);
		MainActivity.pos = mbrsepPos;
		MainActivity.mbrsep = this.accountDtls.getMemberList().get(mbrsepPos).getMemberSep();
		Data.Account.membersep = this.accountDtls.getMemberList().get(mbrsepPos).getMemberSep();
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("mbrsep", this.accountDtls.getMemberList().get(mbrsepPos).getMemberSep());
		i.putExtra("position", mbrsepPos);

		context.startActivity(i);
	}

	/**
	 * Both builders require mbrsepPos to index the member list, or the list lookup throws.
	 */
	private Bundle getBundleData() {
		Bundle data = new Bundle();
		data.putInt("position", mbrsepPos);
		data.putString("mbrsep", accountDtls.getMemberList().get(mbrsepPos).getMemberSep());
		return data;
	}

	private HashMap<String, Object> getInputData() {
		HashMap<String, Object> inputData = new HashMap<String, Object>();
		inputData.put("position", mbrsepPos);
		inputData.put("mbrsep", accountDtls.getMemberList().get(mbrsepPos).getMemberSep());
		return inputData;
	}

	private void navigateToPayment() {
		// The dialog is shown and dismissed within this same call, around the synchronous setup of
		// the singletons.
		ProgressDialog dialog = utilMethods.getDialog(context, "Payment", "Please wait...", false);
		AlertBoxes alert = new AlertBoxes();
		String alertMesage = validatePayProcess();
		if (alertMesage != null) {
			alert.alertUtil(context, alertMesage);
		} else {
			dialog.show();
			// Both singletons are cleared first so no flags or members from an earlier payment
			// carry into this single-account payment.
			PayControlFlags.getPayControlFlags().clearPayControlFlags();
			PayControlFlags payControlFlags = PayControlFlags.getPayControlFlags();
			payControlFlags.setFromSinglePay(true);
			PayMembersList.getPayMembersList().clearPayMembers();
			PayMembersList payMembersList = PayMembersList.getPayMembersList();
			double enteredAmount = 0d;
			try {
				// Prepaid (PPM) accounts start from the amount paid, others from the balance, with
				// commas removed. For example "1,234.50" gives 1234.50. Negative values and parse
				// failures fall back to 0.
				if (accountDtls.getMemberList().get(mbrsepPos).getAccStatus().contains("PPM")) {
					if (accountDtls.getMemberList().get(mbrsepPos).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(mbrsepPos).getPPMAmtPaid().equals(""))
						enteredAmount = Double.parseDouble(accountDtls.getMemberList().get(mbrsepPos).getPPMAmtPaid().replace(",", ""));
				} else {
					if (!accountDtls.getMemberList().get(mbrsepPos).getBalance().isEmpty())
						enteredAmount = Double.parseDouble(accountDtls.getMemberList().get(mbrsepPos).getBalance().replace(",", ""));
				}
				if (enteredAmount <= 0) {
					enteredAmount = 0d;
				}
			} catch (Exception ex) {
				enteredAmount = 0d;
			}
			PayMember payMember = new PayMember();
			payMember.setPayMember(accountDtls.getMemberList().get(mbrsepPos).getMemberSep());
			payMember.setAccStatus(accountDtls.getMemberList().get(mbrsepPos).getAccStatus());
			payMember.setAccStatusCode(accountDtls.getMemberList().get(mbrsepPos).getStatusCode());
			if (!accountDtls.getMemberList().get(mbrsepPos).getBalance().isEmpty())
				payMember.setBalance(Double.parseDouble(accountDtls.getMemberList().get(mbrsepPos).getBalance().replace(",", "")));

			payMember.setDm_Balance(accountDtls.getMemberList().get(mbrsepPos).getDm_Balance());
			payMember.setDmStatus(accountDtls.getMemberList().get(mbrsepPos).getDmStatus());
			payMember.setPPMAmtPaid(accountDtls.getMemberList().get(mbrsepPos).getPPMAmtPaid());
			payMember.setCheckCode(accountDtls.getMemberList().get(mbrsepPos).getCheckCode());
			payMember.setCcallow(accountDtls.getMemberList().get(mbrsepPos).getCcallow());
			double shareamount = accountDtls.getMemberList().get(mbrsepPos).getShareAmount();
			// A share amount is applied only when the starting amount is positive. For a non-PPM
			// account, a balance of 100.00 with a share of 5.00 gives an entered amount of 105.00.
			// PPM accounts keep the share on the member but enter 0.
			if (shareamount > 0 && enteredAmount > 0) {
				payControlFlags.setShareEnable(true);
				payMember.setShareAmount(shareamount);
				if (!accountDtls.getMemberList().get(mbrsepPos).getAccStatus().contains("PPM")) {
					enteredAmount = (enteredAmount + shareamount);
				}
			}
			if (!accountDtls.getMemberList().get(mbrsepPos).getAccStatus().contains("PPM")) {
				payMember.setEnteredAmount(enteredAmount);
			} else {
				payMember.setEnteredAmount(0d);
			}
			ArrayList<PayMember> list = new ArrayList<PayMember>();
			list.add(payMember);
			payMembersList.setPayMembers(list);
			// The position is stored before the profile call so the following payment screens read
			// the same account.
			accountDtls.setPosition(mbrsepPos);
			dialog.dismiss();
			new PaymentCalls().getCCProfile(context, true, getInputData(), null, false);
		}

	}

	/**
	 * Returns null when payment may proceed, otherwise the message to show. Example: with echeck
	 * on, check code 0, cards disabled and EC payment enabled, the first branch is taken, none of
	 * its three refusals match, and the result is null.
	 */
	private String validatePayProcess() {
		if (accountDtls.getMemberList().get(mbrsepPos).getSecondaryAccount()) {
			return accountDtls.getMemberList().get(mbrsepPos).getMemberSep() + ": Transaction not allowed on secondary account.";
		} else if ((appSettings.getEcheck() != 0 && accountDtls.getMemberList().get(mbrsepPos).getCheckCode() != 1) || (!appSettings.getDisableCreditCard() && accountDtls.getMemberList().get(mbrsepPos).getCcallow() != 1)) {
			if (appSettings.getPaymentCCEnabled() == 0 && appSettings.getPaymentECEnabled() == 0) {
				return "Payments are currently not accepted. Please try again later.";
			} else if (appSettings.getDisableCreditCard() && appSettings.getPaymentECEnabled() == 0) {
				return "Payments are currently not accepted. Please try again later.";
			} else if ((appSettings.getEcheck() == 0 || accountDtls.getMemberList().get(mbrsepPos).getCheckCode() == 1) && appSettings.getPaymentCCEnabled() == 0) {
				return "Payments are currently not accepted. Please try again later.";
			} else {
				return null;
			}
		} else {
			// With neither method usable through the branch above, the account-specific refusal is
			// given when both methods are configured. Otherwise the generic "not accepted" text is
			// returned.
			if (appSettings.getEcheck() != 0 && !appSettings.getDisableCreditCard()) {
				if (accountDtls.getMemberList().get(mbrsepPos).getCheckCode() == 1 || accountDtls.getMemberList().get(mbrsepPos).getCcallow() == 1) {
					return "Payment cannot be accepted from this account.";
				} else {
					return null;
				}
			} else {
				return "Payments are currently not accepted. Please try again later.";
			}

		}
	}

	/**
	 * Opens the payment screen for mbrsepPos. The position goes through the input map as an Object
	 * and is parsed back from its string form.
	 */
	void executeNavigation() {
		Bundle b;
		Intent i;
		HashMap<String, Object> inputData = getInputData();
		if (Data.Account.xlargeScreen) {
			b = new Bundle();
			b.putString("mbrsep", inputData.get("mbrsep")
					.toString());
			b.putInt("position",
					Integer.parseInt(inputData.get(
							"position")
							.toString()));
			i = new Intent(context, PaymentRedesign.class);
			i.putExtras(b);
			context.startActivity(i);
		} else {
			b = new Bundle();
			b.putString("mbrsep", inputData.get("mbrsep")
					.toString());
			b.putInt("position",
					Integer.parseInt(inputData.get(
							"position")
							.toString()));
			// When payment mode is already active, MainActivity is relaunched with the selected
			// account instead of swapping the fragment.
			if (MainActivity.payment) {
				i = new Intent(context,
						MainActivity.class);
				i.putExtras(b);
				launchQuickLinkActivity(i);
			} else {
				MainActivity.fragment = new PaymentRedesign();
				MainActivity.fragment.setArguments(b);
				// Entry from account info or an invoice payment uses the alternate menu layout.
				// The account-info flag is then reset, so the next entry uses the default layout.
				if (AppSettingsPOJO.getAppSetings()
						.isFromAccInfo()
						|| PayControlFlags
							.getPayControlFlags()
							.isInvoicePayment()) {
					MainActivity.arrangeMenu2();
					AppSettingsPOJO.getAppSetings()
							.setFromAccInfo(false);
				} else {
					MainActivity.arrangeMenu();
				}
			}
		}
	}


	/**
	 * Reads the position back from the input map, syncs it into Data.Account, AccountDtls and
	 * MainActivity, and starts the given intent with the same extras.
	 */
	private void launchQuickLinkActivity(Intent i) {
		int position = Integer.parseInt(getInputData().get("position").toString());

		Data.Account.position = position;
		this.accountDtls.setPosition(position);
		MainActivity.pos = position;
		MainActivity.mbrsep = this.accountDtls.getMemberList().get(position).getMemberSep();
		Data.Account.membersep = accountDtls.getMemberList().get(position).getMemberSep();
		i.putExtra("mbrsep", this.accountDtls.getMemberList().get(position).getMemberSep());
		i.putExtra("position", position);
		context.startActivity(i);
	}

}
