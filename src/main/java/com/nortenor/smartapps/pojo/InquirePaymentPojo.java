package com.nortenor.smartapps.pojo;

/**
 * JSON reply of the payment gateway's GET {clientId}/account/{customerAccountNumber} (pending
 * payments of an account). Nothing in the app reads its content yet, so it has no fields.
 */
public class InquirePaymentPojo {
}
