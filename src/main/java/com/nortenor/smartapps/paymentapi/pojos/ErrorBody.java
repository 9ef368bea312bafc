package com.nortenor.smartapps.paymentapi.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * JSON reply of the payment gateway's POST cc/{clientId}/profile. A failed call's error body is a
 * JSON array of such objects, read by their "ErrorMessage" field; a successful call answers with
 * one object (its ErrorMessage empty or absent).
 */
public class ErrorBody {

    /**
     * Maps the gateway's capitalised key to this field. Without it, Gson would look for
     * "errorMessage".
     */
    @SerializedName("ErrorMessage")
    private String errorMessage;
}
