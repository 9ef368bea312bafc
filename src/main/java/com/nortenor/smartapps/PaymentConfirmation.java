/*
 * Runs both the confirmation and the receipt of a payment in one layout, through a chain of
 * asynchronous requests. onCreateView fills in the payment method and the accounts with an amount,
 * then asks for the convenience fee. When that succeeds, its listener asks for the tax details,
 * whose listener stores the raw response in taxValue and redraws fee and total. Submit first asks
 * for a unique id, and only once one arrives does confirmPayment send the Retrofit sale. A good
 * approval code turns the layout into the receipt and sets paid. The shared singletons
 * PayMembersList, PaymentPojo, PayInputCC and PayInputEC carry the input between these steps.
 */
package com.nortenor.smartapps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.PaymentReceiptMultiplePaymentAdapter;
import com.nortenor.smartapps.library.RetrofitAPI;
import com.nortenor.smartapps.pamentapicalls.PaymentAPI;
import com.nortenor.smartapps.paymentapi.pojos.PaymentResponse;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.ECheckProfile;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.PaymentUtils;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms the payment set up on the payment screen (PayMembersList with the card in PayInputCC
 * or the bank account in PayInputEC): the accounts and amounts (PaymentReceiptMultiplePaymentAdapter),
 * the convenience fee the server gives for paying that way (GetConvenienceFee) with its tax
 * (GetTaxDetails) and the total, as PaymentUtils charges them. Submit asks the server for a unique
 * payment id, then makes the card or e-check sale at
 * the payment gateway, as the quick pay does; the screen then shows the receipt with the
 * confirmation number, and Done reads the accounts again and returns to account info.
 */
public class PaymentConfirmation extends AppFragmentManager {

	private View layout_view;
	private PayMembersList payMembersList;
	private PaymentPojo paymentPojo;
	private PaymentUtils paymentUtils;
	private UtilMethods utilMethods;
	private DecimalFormat decimalFormat;
	/**
	 * Empty until the tax request answers. It is handed as is to feeWithTax and to both payment
	 * inputs, so a sale made before the answer uses the empty value.
	 */
	private String taxValue = "";
	/**
	 * Set only by showReceipt, and it turns Submit from paying into leaving for account info.
	 */
	private boolean paid = false;

	@Override
	public View getView() {
		View view = super.getView();
		// Fragment.getView is null until onCreateView returns, so code running during creation
		// still gets the inflated layout.
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Payment Confirmation";
		Data.Account.currentActivity = Data.Account.SCREEN_PAY_CONFIRMATION;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.payment_confirmation, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_PAY_CONFIRMATION);

		payMembersList = PayMembersList.getPayMembersList();
		paymentPojo = PaymentPojo.getPaymentPojo(getActivity());
		paymentUtils = new PaymentUtils();
		utilMethods = new UtilMethods(getActivity());
		decimalFormat = UtilMethods.getFormatter();
		// setData draws fee and total before the fee request returns, using whatever total fee
		// PayMembersList holds and an empty tax; fetchTaxListener redraws them later.
		setData();
		paymentUtils.requestConvFee(getActivity(), convFeeListener);

		getButtonCancel(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back to the payment screen of the same account.
				Bundle bundle = new Bundle();
				// mbrsep and pos are handed to a new PaymentRedesign, which goes to MainActivity
				// through its static fragment field.
				bundle.putString("mbrsep", mbrsep);
				bundle.putInt("position", pos);
				MainActivity.fragment = new PaymentRedesign();
				MainActivity.fragment.setArguments(bundle);
				MainActivity.arrangeMenu2();
			}
		});
		getButtonSubmit(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the receipt the same button reads Done, so a second tap navigates away
				// instead of paying again.
				if (paid) {
					MenuUtils.getInstance().navigateToAccountInfo(getActivity(), MainActivity.pos);
				} else {
					// Every new submission asks for a fresh unique id before any sale is sent.
					paymentUtils.requestUniqueId(getActivity(), uniqueIdListener);
				}
			}
		});
		return layout_view;
	}

	private boolean isECheck() {
		// Any other payment type, null included, takes the card path.
		return "EC".equals(payMembersList.getPaymentType());
	}

	private void setData() {
		TextView payMethod = (TextView) layout_view.findViewById(R.id.payMethod);
		if (isECheck()) {
			payMethod.setText("Bank Account Number: " + mask(PayInputEC.getPayInputEC().getECheckProfile().getBankAcctNumber()));
		} else {
			CreditCardProfile profile = PayInputCC.getPayInputCC().getCreditCardProfile();
			String cardNumber = profile.getCardNumber();
			// When no card number is held, the profile token is masked and shown in its place.
			if (cardNumber == null || cardNumber.length() == 0)
				cardNumber = profile.getToken();
			payMethod.setText("Credit Card Number: " + mask(cardNumber));
		}

		// Only members with an entered amount above zero are listed. This local list is separate
		// from PayMembersList, so clearing that later leaves the rows on screen.
		ArrayList<PayMember> paid = new ArrayList<PayMember>();
		for (PayMember payMember : payMembersList.getPayMembers()) {
			if (payMember.getEnteredAmount() > 0)
				paid.add(payMember);
		}
		RecyclerView accountsList = (RecyclerView) layout_view.findViewById(R.id.accountsList);
		accountsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		accountsList.setAdapter(new PaymentReceiptMultiplePaymentAdapter(getActivity(), paid, decimalFormat));
		showFee();
	}

	private void showFee() {
		TextView convFee = (TextView) layout_view.findViewById(R.id.convFee);
		// A total fee of zero or less hides the fee line, but the total below still adds
		// feeWithTax.
		if (payMembersList.getTotalConvFee() > 0) {
			convFee.setText("Convenience Fee: $" + decimalFormat.format(paymentUtils.feeWithTax(getContext(), taxValue)));
			convFee.setVisibility(View.VISIBLE);
		} else {
			convFee.setVisibility(View.GONE);
		}
		((TextView) layout_view.findViewById(R.id.totalAmount)).setText("Total: $" + decimalFormat.format(totalAmount()));
	}

	private double totalAmount() {
		// The accounts' total plus the fee with its tax; for example, 100.00 and a fee with tax of
		// 2.65 show "Total: $102.65".
		return paymentUtils.totalAmount() + paymentUtils.feeWithTax(getContext(), taxValue);
	}

	/**
	 * Only the last four characters, after ten asterisks; a value already masked is kept.
	 */
	private String mask(String number) {
		if (number == null)
			return "";
		// For example, 4111111111111111 gives **********1111, while 1234 or ****1234 come back
		// unchanged.
		if (number.contains("*") || number.length() <= 4)
			return number;
		return "**********" + number.substring(number.length() - 4);
	}

	/**
	 * The fee of paying the total this way: <data><totalAmount/><ConvFee/><PayAmount/></data>, or
	 * <edit> when the server refuses.
	 */
	private RequestService.ResponseListener convFeeListener = new RequestService.ResponseListener() {
		// Reset at each parse, so an earlier failure cannot block a later answer.
		String errMessage;

		@Override
		public void parseResponse(String response) {
			errMessage = null;
			try {
				// The text of the edit node becomes the alert shown when the request completes.
				if (response.contains("<edit>")) {
					errMessage = utilMethods.getTheNodeValue(response, "edit");
				} else {
					// Commas are removed so a value such as 1,234.50 parses as 1234.5. Any
					// exception while reading either node turns into the general error message.
					payMembersList.setTotalConvFee(Double.parseDouble(utilMethods.getTheNodeValue(response, "ConvFee").replace(",", "")));
					payMembersList.setTotalPayAmt(Double.parseDouble(utilMethods.getTheNodeValue(response, "PayAmount").replace(",", "")));
				}
			} catch (Exception e) {
				errMessage = "There was a problem running remote transaction to get convenience fee.";
			}
		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			// Tax is requested only after the fee succeeds; on an error the fee and total stay as
			// first drawn.
			if (errMessage != null)
				new AlertBoxes().alertUtil(getActivity(), errMessage);
			else
				paymentUtils.requestTaxDetails(getActivity(), fetchTaxListener);
		}
	};

	private RequestService.ResponseListener fetchTaxListener = new RequestService.ResponseListener() {
		@Override
		public void parseResponse(String response) {
			taxValue = response;
		}

		@Override
		public void onCommunicationFailure() {
			// Cleared on failure so no tax from an earlier answer reaches the total or the sale.
			taxValue = "";
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			// Redraws fee and total with whatever taxValue now holds.
			showFee();
		}
	};

	private RequestService.ResponseListener uniqueIdListener = new RequestService.ResponseListener() {
		boolean gotId;

		@Override
		public void parseResponse(String response) {
			gotId = false;
			// The id is the response with both tags removed and trimmed, so <UniqueID> 12345
			// </UniqueID> gives 12345. Without both tags no id is stored and no sale follows.
			if (response != null && response.contains("<UniqueID>") && response.contains("</UniqueID>")) {
				paymentPojo.setUniqueId(response.replace("<UniqueID>", "").replace("</UniqueID>", "").trim());
				gotId = true;
			}
		}

		@Override
		public void onCommunicationFailure() {
			gotId = false;
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			if (gotId) {
				// Reset before the sale, so a later completion without a fresh id cannot charge
				// again.
				gotId = false;
				confirmPayment();
			}
		}
	};

	/**
	 * The sale at the payment gateway; a saved and unchanged card is charged through its profile.
	 */
	private void confirmPayment() {
		// Only a non-empty id is recorded.
		if (paymentPojo.getUniqueId() != null && paymentPojo.getUniqueId().length() > 0) {
			// Recorded as used before the sale, so a new payment asks for a new id.
			Data.Account.usedUniqueId = paymentPojo.getUniqueId();
		}
		final AlertBoxes alertBoxes = new AlertBoxes();
		try {
			PaymentAPI paymentAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);
			BPPMaintenancePojo bppMaintenancePojo = BPPMaintenancePojo.getBPPMaintenancePojo(getActivity());
			// The invoice flag goes to the e-check call as "true" or "false", and to the card
			// calls as the method code below.
			boolean invoicePayment = PayControlFlags.getPayControlFlags().isInvoicePayment();
			Call<PaymentResponse> call;
			if (isECheck()) {
				ECheckProfile profile = PayInputEC.getPayInputEC().getECheckProfile();
				call = paymentAPI.makeECPayment(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(),
						paymentUtils.getECPaymentInput(getContext(), profile, taxValue), appSettings.gethpUserId(),
						appSettings.getCa_schema() + "", appSettings.gethpUserName(), String.valueOf(bppMaintenancePojo.getisSSLEnabled()),
						appSettings.getWebify_port(), appSettings.getWebify_host(), String.valueOf(invoicePayment));
			} else {
				CreditCardProfile profile = PayInputCC.getPayInputCC().getCreditCardProfile();
				// Invoice payments send the flag 3 on the card path.
				String paymentMethod = invoicePayment ? "3" : "0";
				// A saved card that was not edited is charged through its profile. A new or edited
				// card goes to the call that creates or updates the profile.
				if (profile.isHasProfile() && !profile.isProfileChanged()) {
					call = paymentAPI.makeCCPaymentWithProfile(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(),
							paymentUtils.getCCPaymentInput(getContext(), profile, taxValue), appSettings.gethpUserId(),
							appSettings.getCa_schema() + "", appSettings.gethpUserName(), String.valueOf(bppMaintenancePojo.getisSSLEnabled()),
							appSettings.getWebify_port(), appSettings.getWebify_host(), paymentMethod);
				} else {
					call = paymentAPI.makeCCPaymentNewRUpdateProfile(bppMaintenancePojo.getPaymentToken(), appSettings.getCOOP_NUMBER(),
							paymentUtils.getCCPaymentInput(getContext(), profile, taxValue), appSettings.gethpUserId(),
							appSettings.getCa_schema() + "", appSettings.gethpUserName(), String.valueOf(bppMaintenancePojo.getisSSLEnabled()),
							appSettings.getWebify_port(), appSettings.getWebify_host(), paymentMethod);
				}
			}
			// The dialog is shown only after the call is built, so an exception while building
			// reaches the catch with no dialog left open.
			final ProgressDialog progressDialog = utilMethods.getDialog(getContext(), "Payment", "Please wait...", false);
			progressDialog.show();
			call.enqueue(new Callback<PaymentResponse>() {
				@Override
				public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
					progressDialog.dismiss();
					PaymentResponse paymentResponse = response.body();
					// It fails on a status outside 200 to 299, an error body, an empty body, or an
					// e-check whose status is DECLINED in any case.
					if (response.code() >= 300 || response.code() < 200 || response.errorBody() != null || paymentResponse == null
							|| (isECheck() && "DECLINED".equalsIgnoreCase(paymentResponse.getStatus()))) {
						utilMethods.showPaymentError(alertBoxes, getContext(), response);
						return;
					}
					// E-checks take the approval code and cards the authorization code. An empty
					// value, null or the literal <null> counts as failure.
					String code = isECheck() ? paymentResponse.getApprovalCode() : paymentResponse.getAuthorizationCode();
					if (code == null || code.length() == 0 || code.equalsIgnoreCase("<null>")) {
						utilMethods.showPaymentError(alertBoxes, getContext(), response);
					} else {
						showReceipt(paymentResponse, code);
					}
				}

				@Override
				public void onFailure(Call<PaymentResponse> call, Throwable t) {
					progressDialog.dismiss();
					alertBoxes.alertUtil(getContext(), "Communication failure with Server. Please try again later.");
				}
			});
		} catch (Exception e) {
			// Exceptions while building the call, for example from the singletons or settings,
			// give the same message as a network failure.
			e.printStackTrace();
			alertBoxes.alertUtil(getContext(), "Communication failure with Server. Please try again later.");
		}
	}

	/**
	 * The receipt: the confirmation number is the part of the code before the first '~'.
	 */
	private void showReceipt(PaymentResponse paymentResponse, String code) {
		// From here Submit leads to account info instead of paying again.
		paid = true;
		Data.Account.currentActivity = Data.Account.SCREEN_PAY_RECEIPT;
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_PAY_RECEIPT);
		// For example, ABC123~77 gives ABC123, and a code without '~' is shown whole.
		String confirmation = code.contains("~") ? code.split("~")[0] : code;
		String status = paymentResponse.getStatusMessage();
		((TextView) layout_view.findViewById(R.id.confirmTitle)).setText(status != null && status.length() > 0 ? status : "Your payment has been received.");
		TextView confirmationNumber = (TextView) layout_view.findViewById(R.id.confirmationNumber);
		confirmationNumber.setText("Confirmation Number: " + confirmation);
		confirmationNumber.setVisibility(View.VISIBLE);
		// Cancel is hidden so the receipt cannot go back to the payment screen of a finished
		// payment.
		getButtonCancel(layout_view).setVisibility(View.GONE);
		getButtonSubmit(layout_view).setText("Done");
		// Clearing the shared members lets a new payment start empty, while the rows already
		// listed stay visible.
		PayMembersList.getPayMembersList().clearPayMembers();
	}
}
