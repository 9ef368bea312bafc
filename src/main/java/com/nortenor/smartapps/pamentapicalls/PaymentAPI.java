/*
 * Declares the Retrofit endpoints of the payment service for credit card sales, e-check sales,
 * saved credit card profiles and the pending-payment inquiry. Retrofit turns each annotated method
 * into an HTTP request whose relative path is resolved against the base URL of the Retrofit
 * instance that creates it. Each method returns a Call that the caller still has to enqueue or
 * execute. The clientId path segment carries the cooperative number and the Authorization header
 * carries a payment token. The sale methods also forward user, schema, SSL, host, port and payment
 * method details as request headers.
 */
package com.nortenor.smartapps.pamentapicalls;

import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.paymentapi.pojos.CreditCardInput;
import com.nortenor.smartapps.paymentapi.pojos.ECheckInput;
import com.nortenor.smartapps.paymentapi.pojos.ErrorBody;
import com.nortenor.smartapps.paymentapi.pojos.PaymentResponse;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.InquirePaymentPojo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Has no implementation of its own: Retrofit builds one from the annotations when
 * create(PaymentAPI.class) is called, so every parameter needs a Retrofit annotation such as
 * Header, Path or Body.
 */
public interface PaymentAPI {

    /**
     * Interface fields are implicitly public, static and final, so the settings singleton is read
     * once, when the interface is first initialized.
     */
    static AppSettingsPOJO apSettings = AppSettingsPOJO.getAppSetings();
    /**
     * This value and the port and host below are fixed when the interface initializes, so a later
     * change to the settings object does not update them.
     */
    static String ca_schema=apSettings.getCa_schema();
    static String webify_port=apSettings.getWebify_port();
    static String webify_host=apSettings.getWebify_host();

    /**
     * Credit Card Payment
     */
    @POST("cc/{clientId}/sa/sale/")
    Call<PaymentResponse> makeCCPaymentNewRUpdateProfile(@Header("Authorization") String authentication, @Path("clientId") String coop, @Body CreditCardInput creditCardInput,
                                                  @Header("HpUserID") String hpUserId , @Header("CaSchemaName") String caSchemaName,
                                                  @Header("HpUserName") String hpUserName,@Header("IsSSLEnabled") String isSSLEnabled,
                                                  @Header("WebifyPort")String webifyPort, @Header("WebifyHostName")String webifyHostName,
                                                  @Header("PaymentMethod")String paymentMethod);



    /**
     * Credit Card Payment With profile
     */
    @POST("cc/{clientId}/sa/saleWithProfile/")
    Call<PaymentResponse> makeCCPaymentWithProfile(@Header("Authorization") String authentication, @Path("clientId") String coop,
                                                   @Body CreditCardInput creditCardInput, @Header("HpUserID") String hpUserId ,
                                                   @Header("CaSchemaName") String caSchemaName, @Header("HpUserName") String hpUserName,
                                                   @Header("IsSSLEnabled") String isSSLEnabled, @Header("WebifyPort")String webifyPort,
                                                   @Header("WebifyHostName")String webifyHostName, @Header("PaymentMethod")String paymentMethod);

    /**
     * Creating or updating the profile for Credit Card
     */
    @POST("cc/{clientId}/profile")
    Call<ErrorBody> updateProfile(@Header("Authorization") String authentication, @Path("clientId") String coop,
                                  @Body CCInputForUpdate ccInputForUpdate, @Header("HpUserID") String userId,
                                  @Header("ApplicationId") int applicationId);

    /**
     * Get the credit card profile for a specific member
     */
    @GET("cc/{clientId}/profile/{customerAccountNumber}")
    Call<CreditCardProfile> getCCProfile(@Header("Authorization") String authentication, @Path("clientId") String coop, @Path("customerAccountNumber")String accountNumber);


    /**
     * Deletes the saved credit card profile of one account. The result stays a raw ResponseBody
     * because no payload is mapped, and the caller treats only status 200 with no error body as
     * success.
     */
    @DELETE("cc/{clientId}/profile/{customerAccountNumber}")
    Call<ResponseBody> deleteCCProfile(@Header("Authorization") String authentication, @Path("clientId") String coop, @Path("customerAccountNumber")String accountNumber);



    /**
     * Payment for E Check
     */
    @POST("ec/{clientId}/sa/sale/")
    Call<PaymentResponse> makeECPayment(@Header("Authorization") String authentication, @Path("clientId") String coop,
                                        @Body ECheckInput eCheckInput,  @Header("HpUserID") String hpUserId,
                                        @Header("CaSchemaName") String caSchemaName, @Header("HpUserName") String hpUserName,
                                        @Header("IsSSLEnabled") String isSSLEnabled,
                                        @Header("WebifyPort")String webifyPort, @Header("WebifyHostName")String webifyHostName,
                                        @Header("PaymentMethod")String paymentMethod);




    /**
     * Get the pending payments
     */
    @GET("{clientId}/account/{customerAccountNumber}")
    Call<InquirePaymentPojo> inquirePayment(@Header("Authorization") String authentication, @Path("clientId") String coop, @Path("customerAccountNumber")String accountNumber);


}
