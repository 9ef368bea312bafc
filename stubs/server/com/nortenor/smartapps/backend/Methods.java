/*
 * Backend stand-in: registers the SOAP methods and gateway endpoints of each group of jobs.
 */
package com.nortenor.smartapps.backend;

final class Methods {

    static void register(BackendServer server) {
        AppMethods.register(server);
        SignInMethods.register(server);
        AccountMethods.register(server);
        PaymentMethods.register(server);
        AutoPayMethods.register(server);
        BillMethods.register(server);
        OutageAlertMethods.register(server);
        ArrangementMethods.register(server);
        MessageMethods.register(server);
    }
}
