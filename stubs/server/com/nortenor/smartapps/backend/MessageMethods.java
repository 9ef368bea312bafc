/*
 * Backend stand-in: the SOAP methods of messages and customer support cases.
 */
package com.nortenor.smartapps.backend;

final class MessageMethods {

    static void register(BackendServer server) {
    }
}
