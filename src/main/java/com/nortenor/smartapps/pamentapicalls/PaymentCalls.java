/*
 * Wraps the credit card profile endpoints of PaymentAPI: loading the saved profile, creating or
 * updating it, and deleting it. Each method builds a Retrofit client from the shared instance,
 * sends the payment token and cooperative number, and enqueues the call. Results arrive later
 * through the PaymentResponse listener, and server errors are read from a JSON array and shown
 * with AlertBoxes. The listener, context and stop flag are instance fields that each call
 * overwrites, so an instance reports to the listener of its latest request. A loaded profile is
 * also stored in the shared PaymentPojo, from which navigateProfileScreen seeds the pay-input
 * singletons.
 */
package com.nortenor.smartapps.pamentapicalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.PaymentProfile;
import com.nortenor.smartapps.library.RetrofitAPI;
import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.paymentapi.pojos.ErrorBody;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentCalls {

    /**
     * Result of the latest load. It is replaced by a fresh empty profile when getCCProfile starts
     * and by the response body on success. The empty one is what reaches setData when the server
     * answers "Profile not found".
     */
    CreditCardProfile creditCardProfile = null;
    PaymentResponse responseListener;
    /**
     * Set when a profile load hits an error that should halt the flow. While it is true, neither
     * GetPaymentProfiles nor setData runs, though the payment-profile screen still opens if the
     * settings ask for it.
     */
    boolean stop;
    /**
     * Set by getCCProfile and deleteCCProfile, and read by makePayInput inside the response
     * callback.
     */
    Context context;
    PaymentPojo paymentPojo;
    /**
     * Starts an asynchronous profile load and returns at once with the empty profile it just
     * created; the loaded profile reaches callers only through PaymentPojo and setData. After the
     * response, control goes to the profile screen when the settings say the load came from there.
     * Otherwise it goes to GetPaymentProfiles when reg_pay is true, and otherwise to setData.
     */
    public CreditCardProfile getCCProfile(final Context context, final Boolean reg_pay, final HashMap<String, Object> payInputEC,
                                          PaymentResponse responseListener,boolean device) {

        try{
            ProgressDialog pDialog = new UtilMethods().getDialog(context, "Payment", "Please wait...", false);
            this.responseListener = responseListener;
            this.context = context;
            // Reset on each call, so an error from an earlier load on this instance does not block
            // this one.
            stop = false;
            creditCardProfile = new CreditCardProfile();

            PaymentAPI retrofitAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);

            // Pads the number to eight digits, e.g. member number 1234 becomes 00001234. A
            // non-numeric value throws here; the outer catch logs it and no request is sent.
            String memberNumber = String.format("%08d", Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber()));

            // Append the part of mbrsep after the dash to the padded member number
            if(device && payInputEC.containsKey("mbrsep")){
                 // Appends the second dash-separated part, e.g. mbrsep 1234-001 with member number
                 // 1234 gives 00001234001; the leading digits still come from AccountDtls. An
                 // mbrsep without a dash throws here, and no request is sent.
                 String pm[] = ((String) payInputEC.get("mbrsep")).split("-");
                  memberNumber = String.format("%08d", Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber())) + pm[1];
            }


            Call<CreditCardProfile> callCC = retrofitAPI.getCCProfile(BPPMaintenancePojo.getBPPMaintenancePojo(context).
                    getPaymentToken(), AppSettingsPOJO.getAppSetings().getCOOP_NUMBER(), memberNumber);

            paymentPojo = PaymentPojo.getPaymentPojo(context);
            // clearData runs before the request is sent, and on success the new profile is stored
            // into this same shared object.
            paymentPojo.clearData();
            final AlertBoxes alert = new AlertBoxes();
            callCC.enqueue(new Callback<CreditCardProfile>() {
                @Override
                public void onResponse(Call<CreditCardProfile> call, final Response<CreditCardProfile> response) {
                    // Only status 200 with no error body counts as success; every other code goes
                    // to the error branch.
                    if (response.code() == 200 && response.errorBody() == null) {
                        try {

                            paymentPojo = PaymentPojo.getPaymentPojo(context);

                                creditCardProfile = response.body();
                                // A body with neither a token nor a card number means no saved
                                // card; having either one, e.g. a token without a card number,
                                // marks a profile as present.
                                if(creditCardProfile.getToken()==null && creditCardProfile.getCardNumber()==null){
                                    creditCardProfile.setHasProfile(false);
                                }else creditCardProfile.setHasProfile(true);

                                paymentPojo.setCreditCardProfile(creditCardProfile);


                            pDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        pDialog.dismiss();
                        try {
                            JSONArray error = new JSONArray(response.errorBody().string());
                            String err = error.getJSONObject(0).getString("ErrorMessage");
                            // A "Profile not found" message is the normal no-profile case: no
                            // alert is shown, stop stays false, and the empty profile continues
                            // down the flow.
                            if(!err.contains("Profile not found")) {
                                stop = true;
                                alert.alertUtil(context, err);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unreadable error body halts the flow and falls back to the HTTP
                            // status message, or to a generic text when that message is empty.
                            stop = true;
                            if (response.message() != null && response.message().length() > 0) {
                                alert.alertUtil(context, response.message());
                            } else {
                                alert.alertUtil(context, "Communication failure with Server. Please try again later.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stop = true;
                            if (response.message() != null && response.message().length() > 0) {
                                alert.alertUtil(context, response.message());
                            } else {
                                alert.alertUtil(context, "Communication failure with Server. Please try again later.");
                            }
                        }
                    }
                    // Runs after both the success and the error branch, and the profile-screen
                    // route ignores stop.
                    if(AppSettingsPOJO.getAppSetings().isFromPaymentProfile()){
                        navigateProfileScreen();
                    }else {
                        if (!stop && reg_pay) {
                            GetPaymentProfiles getPaymentProfiles = new GetPaymentProfiles(context, payInputEC, null);
                            getPaymentProfiles.execute();
                        } else
                        if (!stop ) {
                            // Uses the field rather than the parameter, so the callback reaches
                            // whichever listener the latest call on this instance stored.
                            PaymentCalls.this.responseListener.setData(creditCardProfile);
                        }
                    }

                }

                @Override
                public void onFailure(Call<CreditCardProfile> call, Throwable t) {
                    // A network failure only shows an alert; no listener method runs and the
                    // routing step is skipped.
                    alert.alertUtil(context, "Communication failure with Server. Please try again later.");
                    t.printStackTrace();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
        return creditCardProfile;

    }

    /**
     * Updating credit card profile
     */
    public void updateProfile(final Context context, final CCInputForUpdate ccInputForUpdate,
                              final PaymentResponse responseListener, String topText){
        try {
            AppSettingsPOJO apSettings = AppSettingsPOJO.getAppSetings();
            this.responseListener = responseListener;
            PaymentAPI retrofitAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);
            // The ApplicationId header is sent as the fixed value 12, and the user id comes from
            // the settings singleton rather than from a parameter.
            Call<ErrorBody> callCC = retrofitAPI.updateProfile(BPPMaintenancePojo.getBPPMaintenancePojo(context).getPaymentToken(), AppSettingsPOJO.getAppSetings().getCOOP_NUMBER(), ccInputForUpdate, apSettings.gethpUserId(), 12);
            ProgressDialog pDialog = new UtilMethods().getDialog(context, topText, "Please wait...", false);
            // Shown before the request goes out and dismissed first thing in both the response and
            // the failure callback.
            pDialog.show();
            final AlertBoxes alert = new AlertBoxes();
            callCC.enqueue(new Callback<ErrorBody>() {
                @Override
                public void onResponse(Call<ErrorBody> call, final Response<ErrorBody> response) {
                    pDialog.dismiss();
                    if (response.code() == 200 && response.errorBody() == null) {
                        // The listener is called only on success, so it never receives false;
                        // errors and failures end with an alert instead.
                        PaymentCalls.this.responseListener.onProfileUpdated(true);
                    } else {
                        try {
                            // The error body is expected to be a JSON array whose first object
                            // carries ErrorMessage, e.g. [{"ErrorMessage":"Invalid card"}]. If it
                            // cannot be parsed, the HTTP status message is shown instead.
                            JSONArray error = new JSONArray(response.errorBody().string());
                            String err = error.getJSONObject(0).getString("ErrorMessage");
                            alert.alertUtil(context, err);
                        } catch (JSONException e) {
                            e.printStackTrace();

                            alert.alertUtil(context, response.message());

                        } catch (IOException e) {
                            e.printStackTrace();
                            alert.alertUtil(context, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ErrorBody> call, Throwable t) {
                    pDialog.dismiss();
                    alert.alertUtil(context, "Communication failure with Server. Please try again later.");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes the saved card for the current member, using the number padded to eight digits with
     * no mbrsep suffix. Success reports onProfileUpdated(true), and an error shows the server
     * message.
     */
    public void deleteCCProfile(final Context context, PaymentResponse responseListener){
        try{
            ProgressDialog pDialog = new UtilMethods().getDialog(context, "Payment", "Please wait...", false);
            this.responseListener = responseListener;
            this.context = context;

            PaymentAPI retrofitAPI = RetrofitAPI.getRetrofitInstance().create(PaymentAPI.class);

            String memberNumber = String.format("%08d", Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber()));
            Call<ResponseBody> callCC = retrofitAPI.deleteCCProfile(BPPMaintenancePojo.getBPPMaintenancePojo(context).
                    getPaymentToken(),
                    AppSettingsPOJO.getAppSetings().getCOOP_NUMBER(), memberNumber);


            final AlertBoxes alert = new AlertBoxes();
            callCC.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.code() == 200 && response.errorBody() == null) {
                        PaymentCalls.this.responseListener.onProfileUpdated(true);
                        try {
                            pDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        pDialog.dismiss();
                        try {
                            JSONArray error = new JSONArray(response.errorBody().string());
                            String err = error.getJSONObject(0).getString("ErrorMessage");
                            alert.alertUtil(context, err);
                        } catch (IOException e) {
                            e.printStackTrace();
                            alert.alertUtil(context, response.message());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alert.alertUtil(context, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failure only shows an alert, and no listener method is called.
                    alert.alertUtil(context, "Communication failure with Server. Please try again later.");
                    t.printStackTrace();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the numeric card types 1 to 4 to two-letter codes, e.g. 2 gives MC. Any other value,
     * such as 0 or 5, gives UNKNOWN.
     */
    public static String getCardTypeInString(int cardType){
        String cardTyeString = "UNKNOWN";
        switch (cardType) {
            case 1:
                cardTyeString = "VI";
                break;

            case 2:
                cardTyeString = "MC";
                break;

            case 3:
                cardTyeString = "DI";
                break;

            case 4:
                cardTyeString = "AX";
                break;

        }
        return cardTyeString;
    }


    /**
     * Callback for profile updates and the loaded credit card profile.
     */
    public interface PaymentResponse{
        /**
         * Called with true only after a 200 response to an update or delete; nothing in this class
         * passes false.
         */
        public void onProfileUpdated(boolean status);
        /**
         * Receives the loaded profile, or the empty one when none exists. It runs only when no
         * error halted the load and neither the profile screen nor GetPaymentProfiles was chosen.
         */
        public void setData(CreditCardProfile creditCardProfile);
    }

    /**
     * Opens the payment profile screen for the selected member.
     */
    private void navigateProfileScreen(){
        // Runs first, so the pay-input singletons already hold the just-loaded profiles before the
        // new fragment is created.
        makePayInput();
        AccountDtls accountDtls = AccountDtls.getAccountDtls();
        Bundle bundle = new Bundle();

        // MainActivity.pos selects the member and must be a valid index into the member list, or
        // get throws.
        bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
        bundle.putInt("position", MainActivity.pos);
        // The fragment is stored in the static MainActivity field and given its arguments before
        // arrangeMenu2 is called.
        MainActivity.fragment = new PaymentProfile();
        MainActivity.fragment.setArguments(bundle);

        MainActivity.arrangeMenu2();
    }

    /**
     * Reads this.context, which getCCProfile sets before its callback can reach here. Both
     * singletons are cleared before they receive the credit card and e-check profiles from
     * PaymentPojo.
     */
    private void makePayInput(){
        PaymentPojo paymentPojo = PaymentPojo.getPaymentPojo(context);
        PayInputCC.getPayInputCC().clear();
        PayInputCC.getPayInputCC().setCreditCardProfile(paymentPojo.getCreditCardProfile());
        PayInputEC.getPayInputEC().clear();
        PayInputEC.getPayInputEC().setECheckProfile(paymentPojo.getECheckProfile());
    }

}
