package com.nortenor.smartapps.util;

import android.content.Context;

import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.paymentapi.pojos.CreditCardInput;
import com.nortenor.smartapps.paymentapi.pojos.ECheckInput;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.ECheckProfile;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.services.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The steps of a quick payment for the payment in progress (PayMembersList): loading the member's
 * card and e-check profiles, asking the server for the convenience fee, the tax on it and a
 * unique id of the payment, and building the payment gateway's card or e-check sale request.
 *
 * Server methods (parameters memberNumber, paymentType "CC"/"EC", amount "0.00"):
 * GetConvenienceFee answers <data><totalAmount/><ConvFee/><PayAmount/></data>, GetTaxDetails
 * answers <data><TaxAmount/></data> (also given convFee), GetUniqueID (memberNumber only) answers
 * <UniqueID/>. A refusal answers <data><edit>message</edit></data>.
 */
public class PaymentUtils {

	private static final String TITLE = "Payment";
	private static final String MESSAGE = "Please wait...";

	/**
	 * Loads the card profile of the member at this position of the account list; the listener
	 * gets it (setData) when it arrives. With regPay the e-check profile is loaded next and the
	 * payment screen opens instead. This starts a quick payment: the account at this position
	 * becomes the only account of the payment in progress, with its balance (QuickPayDialog
	 * reads it).
	 */
	public void requestCCProfile(int position, Context context, boolean regPay, PaymentCalls.PaymentResponse listener) {
		// The payment in progress is rebuilt before the profile is requested, so the listener and
		// later screens see only this account.
		startPayment(position);
		new PaymentCalls().getCCProfile(context, regPay, memberData(position), listener, false);
	}

	/**
	 * Loads the e-check profile of the member at this position; the listener is told whether a
	 * profile exists.
	 */
	public void requestECProfile(Context context, int position, GetPaymentProfiles.PaymentProfileListener listener) {
		new GetPaymentProfiles(context, memberData(position), listener).execute();
	}

	public void requestConvFee(Context context, RequestService.ResponseListener listener) {
		new RequestService(context, listener, "GetConvenienceFee", paymentParams(), TITLE, MESSAGE).execute();
	}

	public void requestTaxDetails(Context context, RequestService.ResponseListener listener) {
		Map<String, String> params = paymentParams();
		// The tax request repeats the fee request's parameters and adds the fee total kept on the
		// payment in progress.
		params.put("convFee", amountText(PayMembersList.getPayMembersList().getTotalConvFee()));
		new RequestService(context, listener, "GetTaxDetails", params, TITLE, MESSAGE).execute();
	}

	public void requestUniqueId(Context context, RequestService.ResponseListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberNumber", memberNumber());
		new RequestService(context, listener, "GetUniqueID", params, TITLE, MESSAGE).execute();
	}

	/**
	 * The e-check sale request: the bank account of the profile, the amount of each account
	 * paid, and the convenience fee with its tax (taxReply is the GetTaxDetails reply).
	 */
	public ECheckInput getECPaymentInput(Context context, ECheckProfile profile, String taxReply) {
		ECheckInput input = new ECheckInput();
		input.setCustomerAccountNumber(paddedMemberNumber());
		input.setFirstName(profile.getFirstName());
		input.setLastName(profile.getLastName());
		input.setBankRoutingNumber(profile.getBankRouting());
		input.setBankAccountNumber(profile.getBankAcctNumber());
		input.setAccountType(profile.getAccountType());
		List<CreditCardInput.AccountPayment> payments = accountPayments();
		input.setAccountPayments(payments);
		// The amount is the accounts' sum only; the convenience fee with its tax goes in its own
		// field.
		input.setAmount(totalAmount());
		input.setConvenienceFee(feeWithTax(context, taxReply));
		// The bank account becomes the member's e-check profile when the member chose so on the
		// profile screen (create profile); a saved profile is charged as it is.
		input.setUpdateProfile(PayInputEC.getPayInputEC().getUpdateProfile() == 1);
		return input;
	}

	/**
	 * The card sale request: the card of the profile (its number, or for a saved card its
	 * token), the amount of each account paid, and the convenience fee with its tax. A card
	 * entered on the profile screen is also saved as the profile when the member chose so
	 * (create profile).
	 */
	public CreditCardInput getCCPaymentInput(Context context, CreditCardProfile profile, String taxReply) {
		CreditCardInput input = new CreditCardInput();
		input.setCustomerAccountNumber(paddedMemberNumber());
		// When the profile holds no card number, the token is sent in its place.
		input.setCardAccountNumber(profile.getCardNumber() != null ? profile.getCardNumber() : profile.getToken());
		input.setNameOnCard(profile.getCardName());
		input.setCardType(PaymentCalls.getCardTypeInString(profile.getCardType()));
		input.setExpiryMonth(profile.getCardExpMonth());
		input.setExpiryYear(profile.getCardExpYear());
		input.setCvv(profile.getCVV());
		input.setZip(profile.getCardZIP());
		List<CreditCardInput.AccountPayment> payments = accountPayments();
		input.setAccountPayments(payments);
		input.setAmount(totalAmount());
		input.setConvenienceFee(feeWithTax(context, taxReply));
		// As for e-checks, only an updateProfile of 1 saves the card as the profile.
		input.setUpdateProfile(PayInputCC.getPayInputCC().getUpdateProfile() == 1);
		return input;
	}

	private void startPayment(int position) {
		// An out-of-range position throws here, before anything of the earlier payment is cleared.
		AccountMember member = AccountDtls.getAccountDtls().getMemberList().get(position);
		// The flags and members of any earlier payment are cleared, so none of them carries into
		// this one.
		PayControlFlags.getPayControlFlags().clearPayControlFlags();
		PayMembersList.getPayMembersList().clearPayMembers();
		PayMember payMember = new PayMember();
		payMember.setPayMember(member.getMemberSep());
		payMember.setAccStatus(member.getAccStatus());
		payMember.setAccStatusCode(member.getStatusCode());
		// Thousands separators are removed ("1,234.50" gives 1234.5). A balance that is still not
		// a number throws NumberFormatException.
		double balance = Double.parseDouble(member.getBalance().replace(",", ""));
		payMember.setBalance(balance);
		// A zero or negative balance (a credit) prefills 0, which accountPayments and totalAmount
		// then leave out.
		payMember.setEnteredAmount(balance > 0 ? balance : 0);
		payMember.setDm_Balance(member.getDm_Balance());
		payMember.setDmStatus(member.getDmStatus());
		payMember.setPPMAmtPaid(member.getPPMAmtPaid());
		payMember.setCheckCode(member.getCheckCode());
		payMember.setCcallow(member.getCcallow());
		ArrayList<PayMember> payMembers = new ArrayList<PayMember>();
		payMembers.add(payMember);
		PayMembersList.getPayMembersList().setPayMembers(payMembers);
	}

	private HashMap<String, Object> memberData(int position) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("position", position);
		data.put("mbrsep", AccountDtls.getAccountDtls().getMemberList().get(position).getMemberSep());
		return data;
	}

	private Map<String, String> paymentParams() {
		PayMembersList payMembersList = PayMembersList.getPayMembersList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberNumber", memberNumber());
		params.put("paymentType", payMembersList.getPaymentType());
		params.put("amount", amountText(totalAmount()));
		return params;
	}

	/**
	 * One payment per account (or invoice) of the payment in progress with an amount entered.
	 */
	private List<CreditCardInput.AccountPayment> accountPayments() {
		List<CreditCardInput.AccountPayment> payments = new ArrayList<CreditCardInput.AccountPayment>();
		for (PayMember payMember : PayMembersList.getPayMembersList().getPayMembers()) {
			// Accounts with nothing entered are left out. totalAmount uses the same test, so the
			// request's amount equals the sum of these payments.
			if (payMember.getEnteredAmount() > 0) {
				payments.add(new CreditCardInput.AccountPayment(payMember.getPayMember(), payMember.getEnteredAmount()));
			}
		}
		return payments;
	}

	/**
	 * The sum of the amounts in accountPayments.
	 */
	public double totalAmount() {
		double total = 0;
		for (PayMember payMember : PayMembersList.getPayMembersList().getPayMembers()) {
			if (payMember.getEnteredAmount() > 0) {
				total += payMember.getEnteredAmount();
			}
		}
		// Rounded to cents to drop double error: 10.10 + 20.20 gives 30.299999999999997, returned
		// as 30.3.
		return Math.round(total * 100) / 100.0;
	}

	/**
	 * The convenience fee of the payment plus the tax the server gave for it; a tax reply that
	 * is empty or unreadable adds nothing.
	 */
	public double feeWithTax(Context context, String taxReply) {
		double tax = 0;
		// Without a TaxAmount element (for example an edit reply), no parse is tried and the tax
		// stays 0.
		if (taxReply != null && taxReply.contains("<TaxAmount>")) {
			try {
				String value = new UtilMethods(context).getTheNodeValue(taxReply, "TaxAmount");
				// Separators are removed ("1,025.00" gives 1025.0). Any failure to read the value
				// leaves the tax at 0.
				tax = Double.parseDouble(value.trim().replace(",", ""));
			} catch (Exception e) {
				tax = 0;
			}
		}
		double fee = PayMembersList.getPayMembersList().getTotalConvFee() + tax;
		// Rounded to cents: a fee of 3.00 and a tax of 0.24 give 3.24.
		return Math.round(fee * 100) / 100.0;
	}

	private String memberNumber() {
		return AccountDtls.getAccountDtls().getMemberNumber();
	}

	/**
	 * The member number padded to eight digits, as the gateway keys its customers ("1234" gives
	 * "00001234").
	 */
	private String paddedMemberNumber() {
		String memberNumber = memberNumber();
		try {
			// %08d pads with zeros but never cuts, so a number longer than eight digits is kept
			// whole. A null or non-numeric member number is returned unchanged.
			return String.format(Locale.US, "%08d", Long.parseLong(memberNumber.trim()));
		} catch (Exception e) {
			return memberNumber;
		}
	}

	private static String amountText(double amount) {
		// Locale.US keeps a point as the decimal mark ("12.50") whatever the device locale is.
		return String.format(Locale.US, "%.2f", amount);
	}
}
