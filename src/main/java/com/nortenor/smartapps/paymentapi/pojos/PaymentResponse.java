package com.nortenor.smartapps.paymentapi.pojos;

/**
 * JSON reply of the payment gateway's sale calls (card and e-check). Gson reads these fields:
 * status ("APPROVED", "DECLINED", ...), statusMessage, authorizationCode (set for an approved card
 * payment) and approvalCode (set for an approved e-check payment).
 */
public class PaymentResponse {

    /**
     * Filled by Gson from the reply. A key missing from the reply leaves its field null, so a card
     * reply has a null approvalCode and an e-check reply a null authorizationCode.
     */
    private String status;
    private String statusMessage;
    private String authorizationCode;
    private String approvalCode;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getApprovalCode() {
        return approvalCode;
    }
}
