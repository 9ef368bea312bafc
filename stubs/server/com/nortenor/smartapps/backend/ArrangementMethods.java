/*
 * Backend stand-in: the SOAP methods of arrangements, pledges, round up.
 */
package com.nortenor.smartapps.backend;

final class ArrangementMethods {

    static void register(BackendServer server) {
    }
}
