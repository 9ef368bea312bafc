/*
 * Backend stand-in: the SOAP methods of payments, payment profiles, one-time payments, and the payment gateway's REST endpoints.
 *
 * Their data, under each <member>:
 *   <card customer= token= last4= name= type= expMonth= expYear= zip= email=/>  the card profile the gateway keeps
 *       for a customer number (the member number padded to eight digits): a token and the last four digits,
 *       never the card number;
 *   <echeck firstName= ... bankRouting= bankAcctNumber= AccountType=/>          the e-check profile;
 * and under each <account>:
 *   <onetimepay type="CC|EC" amount= date="MM/dd/yyyy"/>                         a scheduled one-time payment;
 *   <payment date="MM/dd/yyyy" amount= method="CC|EC" confirmation= ending= [convFee=]/>  a payment
 *       made through the gateway, which lowered the balances of the account (balance, pastdue) and of its invoices.
 * Nothing is ever charged.
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.Store.child;
import static com.nortenor.smartapps.backend.Store.children;

import com.nortenor.smartapps.backend.BackendServer.Fault;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.nortenor.smartapps.backend.BackendServer.el;

final class PaymentMethods {

    /** The e-check profile fields, as GetPaymentProfile and GetOneTimePaymentDetails answer them. */
    private static final String[] ECHECK = {"firstName", "lastName", "middleName", "suffix", "companyName", "telephone",
            "emailAddress", "address1", "address2", "city", "state", "zip", "countryCode", "bankRouting",
            "bankAcctNumber", "DriverLicenceNumber", "DriverLicenceState", "BirthDate", "ProfileSSN", "AccountType"};

    /** The tags of an e-check profile as ECProfile and OneTimePayEcheckUI send it, in ECHECK's order. */
    private static final String[] ECHECK_INPUT = {"fname", "lname", "mname", "suffix", "companyname", "profilephone",
            "profileemail", "profileaddr1", "profileaddr2", "profilecity", "profilestate", "profilezip", "countrycode",
            "banktransit", "bankacctnbr", "idnumber", "idstate", "birthdate", "profilessn", "accttype"};

    /** The gateway's card type codes, in the app's card type order (1 Visa ... 4 American Express). */
    private static final List<String> CARD_TYPES = Arrays.asList("VI", "MC", "DI", "AX");

    /** The key that CryptingUtil derives its AES key from. */
    private static final String KEY_NAME = "apps@sedata";

    static void register(BackendServer server) {
        Store store = server.store;

        // memberNumber, paymentType (CC or EC); encrypted: whether auto pay and one-time payments use the
        // profile, the utility's payment limits, the card's e-mail address, or the whole e-check profile
        server.on("GetPaymentProfile", p -> {
            Element member = member(store, p.get("memberNumber"));
            String type = p.get("paymentType");
            if (member == null)
                return encrypt(edit("Member number " + p.get("memberNumber") + " was not found."));
            StringBuilder reply = new StringBuilder("<data>");
            reply.append(el("HaveAutoPay", bool(hasAutoPay(member, type))));
            reply.append(el("HaveOnetimePay", bool(!oneTimePayments(member, type).isEmpty())));
            // the largest card and e-check payment the utility takes
            Element limits = store.one("/data/paymentLimits");
            if (limits != null) {
                reply.append(el("MaxCreditCardPayment", limits.getAttribute("maxCreditCardPayment")));
                reply.append(el("MaxECheckPayment", limits.getAttribute("maxECheckPayment")));
            }
            if ("CC".equals(type)) {
                reply.append(el("EMailAddress", email(member)));
            } else {
                Element echeck = child(member, "echeck");
                if (echeck != null)
                    for (String field : ECHECK)
                        reply.append(el(field, echeck.getAttribute(field)));
            }
            return encrypt(reply.append("</data>").toString());
        });

        // inputData (encrypted <data>: a card, or an e-check profile), paymentType: saves the member's profile
        server.on("UpdatePaymentProfile", p -> {
            Element data = decryptData(p.get("inputData"));
            if (data == null)
                return edit("The profile could not be read. Please try again.");
            Element member = member(store, text(data, "mbrno"));
            if (member == null)
                return edit("Member number " + text(data, "mbrno") + " was not found.");
            if ("CC".equals(p.get("paymentType"))) {
                String number = text(data, "ccardnum").replace(" ", "");
                String expiry = text(data, "ccardexpdte");
                int type = parseInt(text(data, "ccardtype"));
                if (!number.matches("[0-9]{13,19}"))
                    return edit("Card Number: Invalid credit card number.");
                if (type < 1 || type > 4)
                    return edit("Card Type: Invalid credit card type.");
                if (text(data, "ccholdername").isEmpty())
                    return edit("Name on Card: Please enter the name as shown on the card.");
                if (!expiry.matches("[0-9]{3,4}") || parseInt(expiry.substring(2)) < 1 || parseInt(expiry.substring(2)) > 12)
                    return edit("Expiration Date: Invalid expiration date.");
                Element card = saveCard(store, member, customer(member), number, text(data, "ccholdername"), type,
                        parseInt(expiry.substring(2)), parseInt(expiry.substring(0, 2)), text(data, "zip"));
                if (!text(data, "emailaddr").isEmpty() && !"null".equals(text(data, "emailaddr")))
                    card.setAttribute("email", text(data, "emailaddr"));
                return result("Your Credit Card Profile ending in " + card.getAttribute("last4") + " has been saved.");
            }
            String refusal = echeckRefusal(data);
            if (refusal != null)
                return edit(refusal);
            Element echeck = saveECheck(store, member, data);
            return result("Your E-Check Profile for the bank account ending in " + last4(echeck.getAttribute("bankAcctNumber"))
                    + " has been saved.");
        });

        // memberNumber, paymentType (EC): removes the e-check profile unless auto pay or a one-time payment uses it
        server.on("DeletePaymentProfile", p -> {
            Element member = member(store, p.get("memberNumber"));
            if (member == null)
                return edit("Member number " + p.get("memberNumber") + " was not found.");
            Element echeck = child(member, "echeck");
            if (!"EC".equals(p.get("paymentType")) || echeck == null)
                return edit("There is no E-Check Profile to delete.");
            if (hasAutoPay(member, "EC"))
                return edit("The Account has an E-Check Auto pay record. Please select Auto pay, E-Check to delete the profile and remove the accounts from Auto pay.");
            if (!oneTimePayments(member, "EC").isEmpty())
                return edit("The account has a One-time payment by E-Check. Please select One-time payment, E-Check to delete the profile and remove the Accounts from One-time payment.");
            member.removeChild(echeck);
            return result("Your E-Check Profile has been deleted.");
        });

        // MemberNumber, transType (CC or EC); encrypted: the profile the one-time payments use and every account
        // of the member with its one-time payment, if any
        server.on("GetOneTimePaymentDetails", p -> {
            Element member = member(store, p.get("MemberNumber"));
            String type = p.get("transType");
            if (member == null)
                return encrypt(edit("Member number " + p.get("MemberNumber") + " was not found."));
            StringBuilder reply = new StringBuilder("<data>");
            reply.append(el("haveAutoPayCC", bool(hasAutoPay(member, "CC"))));
            reply.append(el("haveAutoPayEC", bool(hasAutoPay(member, "EC"))));
            if ("CC".equals(type)) {
                Element card = card(member, customer(member));
                if (card != null) {
                    reply.append(el("CreditCardType", card.getAttribute("type")));
                    reply.append(el("CreditCardNumber", masked(card.getAttribute("token"))));
                    reply.append(el("CreditCardName", card.getAttribute("name")));
                    reply.append(el("CreditCardExpYear", card.getAttribute("expYear")));
                    reply.append(el("CreditCardExpMonth", card.getAttribute("expMonth")));
                    reply.append(el("CreditCardZip", card.getAttribute("zip")));
                }
                reply.append(el("EMailAddress", email(member)));
            } else {
                Element echeck = child(member, "echeck");
                if (echeck != null)
                    for (String field : ECHECK)
                        reply.append(el(field, echeck.getAttribute(field)));
            }
            reply.append("<listitems>");
            for (Element account : children(member, "account")) {
                Element otp = child(account, "onetimepay");
                reply.append("<listitem>");
                reply.append(el("mbrsep", account.getAttribute("mbrsep")));
                reply.append(el("account", account.getAttribute("mbrsep")));
                reply.append(el("status", account.getAttribute("Acctstatus")));
                reply.append(el("pastdue", amount(account.getAttribute("pastdue")) > 0 ? "1" : "0"));
                reply.append(el("checkcd", "1".equals(account.getAttribute("checkcode")) ? "1" : "0"));
                reply.append(el("autochargecd", paidByDraft(account) ? "3" : otp == null ? "0"
                        : "CC".equals(otp.getAttribute("type")) ? "1" : "2"));
                reply.append(el("otpaymentamt", otp == null ? "0.00" : otp.getAttribute("amount")));
                reply.append(el("otpaymentdate", otp == null ? "" : otp.getAttribute("date")));
                String printcode = printcode(account);
                if (printcode != null)
                    reply.append(el("printcode", printcode));
                reply.append("</listitem>");
            }
            reply.append("</listitems></data>");
            return encrypt(reply.toString());
        });

        // inputData (encrypted <data><mbrno/> the card or e-check fields, <mbrseps> per account: mbrsep,
        // otpaymentamt, otpaymentdate MMddyy, checkcode 1 to schedule, 0 to remove</data>), transType (CC or EC)
        server.on("UpdateOneTimePaymentDetails", p -> {
            String type = p.get("transType");
            Element data = decryptData(p.get("inputData"));
            if (data == null || !("CC".equals(type) || "EC".equals(type)))
                return edit("The One-time Payment could not be read. Please try again.");
            Element member = member(store, text(data, "mbrno"));
            if (member == null)
                return edit("Member number " + text(data, "mbrno") + " was not found.");
            String name = "CC".equals(type) ? "Credit Card" : "E-Check";
            if ("CC".equals(type) && card(member, customer(member)) == null)
                return edit("Please save a Credit Card Profile before scheduling a One-time Payment by Credit Card.");
            if ("EC".equals(type)) {
                String refusal = echeckRefusal(data);
                if (refusal != null)
                    return edit(refusal);
            }
            // every account is checked before anything changes
            List<Element> rows = children(data, "mbrseps");
            Map<Element, Element> accounts = new LinkedHashMap<>();
            Calendar today = today();
            for (Element row : rows) {
                Element account = accountOf(store, member, text(row, "mbrsep"));
                if (account == null)
                    return edit("Account " + text(row, "mbrsep") + " was not found.");
                accounts.put(row, account);
                if (!"1".equals(text(row, "checkcode")))
                    continue;
                if (paidByDraft(account))
                    return edit("Account " + account.getAttribute("mbrsep") + " is paid by draft. One-time Pay is not allowed.");
                if (account.getAttribute("Acctstatus").toLowerCase(Locale.US).contains("active ppm"))
                    return edit("One-time payment is not allowed on account " + account.getAttribute("mbrsep") + ".");
                if ("CC".equals(type) && "1".equals(account.getAttribute("ccallow")))
                    return edit("You cannot make Credit Card payment for account " + account.getAttribute("mbrsep") + ".");
                if ("EC".equals(type) && "1".equals(account.getAttribute("checkcode")))
                    return edit("You cannot make E-Check payment for account " + account.getAttribute("mbrsep") + ".");
                if (amount(text(row, "otpaymentamt")) <= 0)
                    return edit("Amt to Pay: The payment amount for account " + text(row, "mbrsep") + " must be greater than zero.");
                Date date = otpDate(text(row, "otpaymentdate"));
                if (date == null)
                    return edit("Pay Date: The payment date for account " + text(row, "mbrsep") + " is not valid.");
                if (date.before(today.getTime()))
                    return edit("Pay Date: The payment date cannot be in the past.");
            }
            if ("EC".equals(type))
                saveECheck(store, member, data);
            else if (!text(data, "emailaddr").isEmpty())
                card(member, customer(member)).setAttribute("email", text(data, "emailaddr"));
            int scheduled = 0;
            for (Map.Entry<Element, Element> entry : accounts.entrySet()) {
                Element row = entry.getKey();
                Element account = entry.getValue();
                Element otp = child(account, "onetimepay");
                if ("1".equals(text(row, "checkcode"))) {
                    if (otp == null)
                        otp = store.add(account, "onetimepay");
                    otp.setAttribute("type", type);
                    otp.setAttribute("amount", money(amount(text(row, "otpaymentamt"))));
                    otp.setAttribute("date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(otpDate(text(row, "otpaymentdate"))));
                    scheduled++;
                } else if (otp != null && type.equals(otp.getAttribute("type"))) {
                    account.removeChild(otp);
                }
            }
            return result("Your One-time Payment by " + name + " has been saved for " + scheduled
                    + (scheduled == 1 ? " account." : " accounts."));
        });

        // inputData (encrypted <data><mbrno/><mbrseps> of the accounts to clear</data>), transType, isAutoPayCC,
        // isAutoPayEC: removes the one-time payments of that type (all of the member's when no account is named)
        server.on("DeleteOneTimePayment", p -> {
            String type = p.get("transType");
            Element data = decryptData(p.get("inputData"));
            if (data == null || !("CC".equals(type) || "EC".equals(type)))
                return edit("The One-time Payment could not be read. Please try again.");
            Element member = member(store, text(data, "mbrno"));
            if (member == null)
                return edit("Member number " + text(data, "mbrno") + " was not found.");
            List<Element> payments = new ArrayList<>();
            List<Element> rows = children(data, "mbrseps");
            if (rows.isEmpty())
                payments.addAll(oneTimePayments(member, type));
            for (Element row : rows) {
                Element account = accountOf(store, member, text(row, "mbrsep"));
                if (account == null)
                    return edit("Account " + text(row, "mbrsep") + " was not found.");
                Element otp = child(account, "onetimepay");
                if (otp != null && type.equals(otp.getAttribute("type")))
                    payments.add(otp);
            }
            String name = "CC".equals(type) ? "Credit Card" : "E-Check";
            if (payments.isEmpty())
                return edit("There is no One-time Payment by " + name + " to delete.");
            for (Element otp : payments)
                otp.getParentNode().removeChild(otp);
            return result("Your One-time Payment by " + name + " has been deleted.");
        });

        // memberNumber, paymentType (CC or EC), amount: the convenience fee of paying that amount that way
        server.on("GetConvenienceFee", p -> {
            double amount = amount(p.get("amount"));
            if (member(store, p.get("memberNumber")) == null)
                return edit("Member number " + p.get("memberNumber") + " was not found.");
            if (amount <= 0)
                return edit("Payment Amount: The payment amount can not be zero.");
            Element fee = store.one("/data/convenienceFee[@type=$v1]", p.get("paymentType"));
            double convFee = fee == null ? 0 : round(amount(fee.getAttribute("flat"))
                    + amount * amount(fee.getAttribute("percent")) / 100);
            return "<data>" + el("totalAmount", money(amount)) + el("ConvFee", money(convFee))
                    + el("PayAmount", money(amount + convFee)) + "</data>";
        });

        // memberNumber, paymentType, amount, convFee: the tax on the convenience fee
        server.on("GetTaxDetails", p -> {
            if (member(store, p.get("memberNumber")) == null)
                return edit("Member number " + p.get("memberNumber") + " was not found.");
            Element fee = store.one("/data/convenienceFee[@type=$v1]", p.get("paymentType"));
            double tax = fee == null ? 0 : round(amount(p.get("convFee")) * amount(fee.getAttribute("taxRate")));
            return "<data>" + el("TaxAmount", money(tax)) + "</data>";
        });

        // memberNumber: a new id for the payment about to be made (the reply is the bare element)
        server.on("GetUniqueID", p -> {
            Element member = member(store, p.get("memberNumber"));
            if (member == null)
                return edit("Member number " + p.get("memberNumber") + " was not found.");
            return el("UniqueID", customer(member) + "-" + store.next("uniqueId"));
        });

        // The gateway. Paths after /payments/: cc/{clientId}/sa/sale/, cc/{clientId}/sa/saleWithProfile/,
        // cc/{clientId}/profile, cc/{clientId}/profile/{customerAccountNumber}, ec/{clientId}/sa/sale/,
        // {clientId}/account/{customerAccountNumber}. Refusals are HTTP errors whose body the caller reads as
        // [{"ErrorMessage": ...}].
        server.onRest("POST cc", (verb, path, body) -> {
            String[] parts = segments(path, store);
            Map<String, Object> in = object(body);
            if (parts.length == 4 && parts[2].equals("sa") && parts[3].equals("sale"))
                return cardSale(store, in, false);
            if (parts.length == 4 && parts[2].equals("sa") && parts[3].equals("saleWithProfile"))
                return cardSale(store, in, true);
            if (parts.length == 3 && parts[2].equals("profile"))
                return saveCardProfile(store, in);
            throw new Fault(404, "No such endpoint: POST " + path);
        });

        // cc/{clientId}/profile/{customerAccountNumber}: the saved card (its token, never its number)
        server.onRest("GET cc", (verb, path, body) -> {
            String[] parts = segments(path, store);
            if (parts.length != 4 || !parts[2].equals("profile"))
                throw new Fault(404, "No such endpoint: GET " + path);
            Element card = cardOfCustomer(store, parts[3]);
            if (card == null)
                throw new Fault(404, "Profile not found for customer " + parts[3] + ".");
            return "{" + field("token", card.getAttribute("token")) + "," + field("cardName", card.getAttribute("name"))
                    + ",\"cardType\":" + parseInt(card.getAttribute("type"))
                    + ",\"cardExpMonth\":" + parseInt(card.getAttribute("expMonth"))
                    + ",\"cardExpYear\":" + parseInt(card.getAttribute("expYear"))
                    + "," + field("cardZIP", card.getAttribute("zip")) + "}";
        });

        // cc/{clientId}/profile/{customerAccountNumber}
        server.onRest("DELETE cc", (verb, path, body) -> {
            String[] parts = segments(path, store);
            if (parts.length != 4 || !parts[2].equals("profile"))
                throw new Fault(404, "No such endpoint: DELETE " + path);
            Element card = cardOfCustomer(store, parts[3]);
            if (card == null)
                throw new Fault(404, "Profile not found for customer " + parts[3] + ".");
            card.getParentNode().removeChild(card);
            return "{}";
        });

        // ec/{clientId}/sa/sale/
        server.onRest("POST ec", (verb, path, body) -> {
            String[] parts = segments(path, store);
            if (parts.length != 4 || !parts[2].equals("sa") || !parts[3].equals("sale"))
                throw new Fault(404, "No such endpoint: POST " + path);
            return eCheckSale(store, object(body));
        });

        // {clientId}/account/{customerAccountNumber}: the endpoint's first segment is the utility's client id
        Element coop = store.one("/data/settings/CoopNumber");
        if (coop != null)
            server.onRest("GET " + coop.getTextContent().trim(), (verb, path, body) -> {
                String[] parts = path.split("/");
                if (parts.length != 3 || !parts[1].equals("account"))
                    throw new Fault(404, "No such endpoint: GET " + path);
                if (customerMember(store, parts[2]) == null)
                    throw new Fault(404, "Customer " + parts[2] + " was not found.");
                return "{}";
            });
    }

    // ---- gateway ----

    /** A card payment: a new card (saved as the profile when updateProfile is true) or the saved profile's token. */
    private static String cardSale(Store store, Map<String, Object> in, boolean withProfile) throws Fault {
        String customer = string(in, "customerAccountNumber");
        Element member = customerMember(store, customer);
        if (member == null)
            throw new Fault(400, "Customer " + customer + " was not found.");
        List<Object[]> payments = accountPayments(store, member, in, "CC");
        String number = string(in, "cardAccountNumber").replace(" ", "");
        Element card = cardOfCustomer(store, customer);
        int month, year;
        String ending;
        if (withProfile) {
            if (card == null)
                throw new Fault(404, "Profile not found for customer " + customer + ".");
            if (!card.getAttribute("token").equals(number))
                throw new Fault(400, "The card token does not match the saved profile.");
            month = parseInt(card.getAttribute("expMonth"));
            year = parseInt(card.getAttribute("expYear"));
            ending = card.getAttribute("last4");
        } else {
            if (!number.matches("[0-9]{13,19}"))
                throw new Fault(400, "Invalid card number.");
            if (string(in, "nameOnCard").isEmpty())
                throw new Fault(400, "The name on the card is missing.");
            if (!CARD_TYPES.contains(string(in, "cardType")))
                throw new Fault(400, "Invalid card type.");
            month = (int) number(in, "expiryMonth");
            year = (int) number(in, "expiryYear");
            if (month < 1 || month > 12)
                throw new Fault(400, "Invalid expiration month.");
            ending = last4(number);
        }
        if (expired(month, year))
            return "{" + field("status", "DECLINED") + "," + field("statusMessage", "The card ending in " + ending + " has expired.") + "}";
        if (!withProfile && Boolean.TRUE.equals(in.get("updateProfile")))
            saveCard(store, member, customer, number, string(in, "nameOnCard"), CARD_TYPES.indexOf(string(in, "cardType")) + 1,
                    month, year, string(in, "zip"));
        String confirmation = pay(store, payments, number(in, "convenienceFee"), "CC", ending);
        return "{" + field("status", "APPROVED") + "," + field("statusMessage", "Payment of $" + money(number(in, "amount"))
                + " approved.") + "," + field("authorizationCode", confirmation) + "}";
    }

    /** An e-check payment; updateProfile also saves the bank account as the member's e-check profile. */
    private static String eCheckSale(Store store, Map<String, Object> in) throws Fault {
        String customer = string(in, "customerAccountNumber");
        Element member = customerMember(store, customer);
        if (member == null)
            throw new Fault(400, "Customer " + customer + " was not found.");
        List<Object[]> payments = accountPayments(store, member, in, "EC");
        String routing = string(in, "bankRoutingNumber");
        String bankAccount = string(in, "bankAccountNumber");
        if (string(in, "firstName").isEmpty() || string(in, "lastName").isEmpty())
            throw new Fault(400, "The account holder's name is missing.");
        if (!routing.matches("[0-9]{9}"))
            throw new Fault(400, "Invalid bank routing number.");
        if (!bankAccount.matches("[0-9]{4,17}"))
            throw new Fault(400, "Invalid bank account number.");
        if (!string(in, "accountType").matches("[CS]"))
            throw new Fault(400, "Invalid bank account type.");
        if (Boolean.TRUE.equals(in.get("updateProfile"))) {
            Element echeck = child(member, "echeck");
            if (echeck == null)
                echeck = store.add(member, "echeck");
            echeck.setAttribute("firstName", string(in, "firstName"));
            echeck.setAttribute("lastName", string(in, "lastName"));
            echeck.setAttribute("bankRouting", routing);
            echeck.setAttribute("bankAcctNumber", bankAccount);
            echeck.setAttribute("AccountType", string(in, "accountType"));
        }
        String confirmation = pay(store, payments, number(in, "convenienceFee"), "EC", last4(bankAccount));
        return "{" + field("status", "APPROVED") + "," + field("statusMessage", "Payment of $" + money(number(in, "amount"))
                + " approved.") + "," + field("approvalCode", confirmation) + "}";
    }

    /** POST cc/{clientId}/profile: creates or updates the customer's card; a masked number keeps the saved card. */
    private static String saveCardProfile(Store store, Map<String, Object> in) throws Fault {
        String customer = string(in, "customerAccountNumber");
        Element member = customerMember(store, customer);
        if (member == null)
            throw new Fault(400, "Customer " + customer + " was not found.");
        String number = string(in, "cardAccountNumber").replace(" ", "");
        Element card = cardOfCustomer(store, customer);
        int month = (int) number(in, "expiryMonth");
        int year = (int) number(in, "expiryYear");
        if (string(in, "nameOnCard").isEmpty())
            throw new Fault(400, "The name on the card is missing.");
        if (!CARD_TYPES.contains(string(in, "cardType")))
            throw new Fault(400, "Invalid card type.");
        if (month < 1 || month > 12)
            throw new Fault(400, "Invalid expiration month.");
        if (expired(month, year))
            throw new Fault(400, "The card has expired.");
        if (number.contains("*")) {
            // the number as the app shows a saved card: it must end like the saved one
            if (card == null || !number.endsWith(card.getAttribute("last4")))
                throw new Fault(400, "Invalid card number.");
            card.setAttribute("name", string(in, "nameOnCard"));
            card.setAttribute("type", String.valueOf(CARD_TYPES.indexOf(string(in, "cardType")) + 1));
            card.setAttribute("expMonth", String.valueOf(month));
            card.setAttribute("expYear", String.valueOf(year));
            card.setAttribute("zip", string(in, "zip"));
        } else {
            if (!number.matches("[0-9]{13,19}"))
                throw new Fault(400, "Invalid card number.");
            saveCard(store, member, customer, number, string(in, "nameOnCard"), CARD_TYPES.indexOf(string(in, "cardType")) + 1,
                    month, year, string(in, "zip"));
        }
        return "{}";
    }

    /**
     * The request's accountPayments as {account element, amount, invoice element or null}, checked: each names an
     * account of the member (or one of its invoices) that takes this way of paying, each amount is above zero,
     * and they add up to the request's amount.
     */
    private static List<Object[]> accountPayments(Store store, Element member, Map<String, Object> in, String method)
            throws Fault {
        Object list = in.get("accountPayments");
        if (!(list instanceof List) || ((List<?>) list).isEmpty())
            throw new Fault(400, "No account to pay (accountPayments is missing).");
        double total = number(in, "amount");
        if (total <= 0)
            throw new Fault(400, "The payment amount must be greater than zero.");
        List<Object[]> payments = new ArrayList<>();
        double sum = 0;
        for (Object item : (List<?>) list) {
            if (!(item instanceof Map))
                throw new Fault(400, "Invalid accountPayments entry.");
            @SuppressWarnings("unchecked")
            Map<String, Object> payment = (Map<String, Object>) item;
            String number = string(payment, "accountNumber");
            double amount = number(payment, "amount");
            Element account = accountOf(store, member, number);
            Element invoice = account == null ? invoice(member, number) : null;
            if (invoice != null)
                account = (Element) invoice.getParentNode();
            if (account == null)
                throw new Fault(400, "Account " + number + " was not found.");
            if (amount <= 0)
                throw new Fault(400, "The payment amount for account " + number + " must be greater than zero.");
            if ("CC".equals(method) && "1".equals(account.getAttribute("ccallow")))
                throw new Fault(400, "Credit-Card: Cards are not allowed for account " + account.getAttribute("mbrsep") + ".");
            if ("EC".equals(method) && "1".equals(account.getAttribute("checkcode")))
                throw new Fault(400, "E-Check: Checks are not allowed for account " + account.getAttribute("mbrsep") + ".");
            payments.add(new Object[] {account, amount, invoice});
            sum += amount;
        }
        if (Math.abs(sum - total) >= 0.005)
            throw new Fault(400, "The account amounts ($" + money(sum) + ") do not add up to the payment amount ($"
                    + money(total) + ").");
        return payments;
    }

    /**
     * Applies a payment: each account's balance and past due go down, so do the balances of the invoice paid or,
     * for an account, of its open invoices oldest first; a <payment> records it.
     */
    private static String pay(Store store, List<Object[]> payments, double convFee, String method, String ending) {
        String confirmation = String.valueOf(store.next("confirmation"));
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        for (int i = 0; i < payments.size(); i++) {
            Element account = (Element) payments.get(i)[0];
            double amount = (Double) payments.get(i)[1];
            lower(account, "balance", amount, false);
            lower(account, "pastdue", amount, true);
            Element paid = (Element) payments.get(i)[2];
            List<Element> invoices = paid != null ? Arrays.asList(paid) : openInvoices(account);
            double left = amount;
            for (Element invoice : invoices) {
                double part = Math.min(left, amount(invoice.getAttribute("balance")));
                lower(invoice, "balance", part, true);
                left -= part;
            }
            Element payment = store.add(account, "payment", "date", date, "amount", money(amount),
                    "method", method, "confirmation", confirmation, "ending", ending);
            // the convenience fee is charged once, with the first account
            if (i == 0 && convFee > 0)
                payment.setAttribute("convFee", money(convFee));
        }
        return confirmation;
    }

    /** Lowers an amount attribute of the element, keeping its style (thousands separators); notBelowZero stops at 0. */
    private static void lower(Element element, String name, double amount, boolean notBelowZero) {
        String value = element.getAttribute(name);
        if (value.isEmpty())
            return;
        double left = amount(value) - amount;
        if (notBelowZero && left < 0)
            left = 0;
        element.setAttribute(name, value.contains(",") ? new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format(left) : money(left));
    }

    /** The gateway's path after cc/ or ec/: its segments, the client id (the second) checked against the settings. */
    private static String[] segments(String path, Store store) throws Fault {
        String[] parts = path.replaceAll("/+$", "").split("/");
        Element coop = store.one("/data/settings/CoopNumber");
        if (parts.length < 2 || coop == null || !coop.getTextContent().trim().equals(parts[1]))
            throw new Fault(404, "Unknown client " + (parts.length < 2 ? "" : parts[1]) + ".");
        return parts;
    }

    // ---- profiles ----

    /** Saves the card (token and last four digits only) as the profile of the customer number. */
    private static Element saveCard(Store store, Element member, String customer, String number, String name, int type,
            int month, int year, String zip) {
        Element card = card(member, customer);
        if (card == null)
            card = store.add(member, "card", "customer", customer);
        if (!number.equals(card.getAttribute("token"))) {
            card.setAttribute("last4", last4(number));
            // a token, not the number: a new one for each card, ending in the card's last four digits as the app shows it
            card.setAttribute("token", "9" + String.format("%011d", store.next("cardToken")) + last4(number));
        }
        card.setAttribute("name", name);
        card.setAttribute("type", String.valueOf(type));
        card.setAttribute("expMonth", String.valueOf(month));
        card.setAttribute("expYear", String.valueOf(year % 100));
        card.setAttribute("zip", zip);
        return card;
    }

    /** Why the e-check fields of the input can't be saved, or null. */
    private static String echeckRefusal(Element data) {
        if (text(data, "fname").isEmpty())
            return "First Name: The required field is empty.";
        if (text(data, "lname").isEmpty())
            return "Last Name: The required field is empty.";
        if (!text(data, "banktransit").matches("[0-9]{9}"))
            return "Routing Number: Please enter a valid 9 digit bank routing number.";
        if (!text(data, "bankacctnbr").matches("[0-9]{4,17}"))
            return "Bank Account Number: Please enter a valid bank account number.";
        if (!text(data, "accttype").matches("[CS]"))
            return "Account Type: Select Account Type.";
        return null;
    }

    /** Saves the e-check profile from the input's tags (birthdate yyyyMMdd is kept as MM/dd/yyyy). */
    private static Element saveECheck(Store store, Element member, Element data) {
        Element echeck = child(member, "echeck");
        if (echeck == null)
            echeck = store.add(member, "echeck");
        for (int i = 0; i < ECHECK.length; i++) {
            String value = text(data, ECHECK_INPUT[i]);
            if (ECHECK[i].equals("BirthDate") && value.matches("[0-9]{8}"))
                value = value.substring(4, 6) + "/" + value.substring(6) + "/" + value.substring(0, 4);
            echeck.setAttribute(ECHECK[i], value);
        }
        return echeck;
    }

    private static Element card(Element member, String customer) {
        for (Element card : children(member, "card"))
            if (card.getAttribute("customer").equals(customer))
                return card;
        return null;
    }

    private static Element cardOfCustomer(Store store, String customer) {
        return store.one("/data/member/card[@customer=$v1]", customer);
    }

    /** The member that the gateway's customer number stands for: the member number padded to eight digits, maybe followed by an account suffix. */
    private static Element customerMember(Store store, String customer) {
        Element member = member(store, customer);
        if (member == null && customer.length() > 8)
            member = member(store, customer.substring(0, 8));
        return member;
    }

    /** The gateway's customer number of the member. */
    private static String customer(Element member) {
        String number = member.getAttribute("number");
        return number.matches("[0-9]{1,8}") ? String.format("%08d", Long.parseLong(number)) : number;
    }

    // ---- members, accounts ----

    /** The member of that number, with or without leading zeros. */
    static Element member(Store store, String number) {
        String wanted = number.trim().replaceAll("^0+(?!$)", "");
        if (wanted.isEmpty())
            return null;
        for (Element member : store.all("/data/member"))
            if (member.getAttribute("number").trim().replaceAll("^0+(?!$)", "").equals(wanted))
                return member;
        return null;
    }

    /** The member's account of that number (mbrsep), with or without its dashes and leading zeros. */
    private static Element accountOf(Store store, Element member, String mbrsep) {
        String wanted = plain(mbrsep);
        if (wanted.isEmpty())
            return null;
        for (Element account : children(member, "account"))
            if (plain(account.getAttribute("mbrsep")).equals(wanted))
                return account;
        return null;
    }

    private static String plain(String accountNumber) {
        String s = accountNumber.replace("-", "").trim();
        return s.matches("[0-9]+") ? s.replaceAll("^0+(?!$)", "") : s;
    }

    /** The member's invoice of that number, or null. */
    private static Element invoice(Element member, String number) {
        for (Element account : children(member, "account"))
            for (Element invoice : children(account, "invoice"))
                if (invoice.getAttribute("number").equals(number.trim()))
                    return invoice;
        return null;
    }

    /** The account's invoices with a balance still open, oldest bill first. */
    private static List<Element> openInvoices(Element account) {
        List<Element> open = new ArrayList<>();
        for (Element invoice : children(account, "invoice"))
            if (amount(invoice.getAttribute("balance")) > 0)
                open.add(invoice);
        open.sort((a, b) -> {
            Date da = mdy(a.getAttribute("billDate")), db = mdy(b.getAttribute("billDate"));
            return da == null || db == null ? 0 : da.compareTo(db);
        });
        return open;
    }

    private static Date mdy(String text) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<Element> oneTimePayments(Element member, String type) {
        List<Element> list = new ArrayList<>();
        for (Element account : children(member, "account"))
            for (Element otp : children(account, "onetimepay"))
                if (otp.getAttribute("type").equals(type))
                    list.add(otp);
        return list;
    }

    /** Whether any account of the member pays by auto pay of that type (CC or EC). */
    private static boolean hasAutoPay(Element member, String type) {
        for (Element account : children(member, "account"))
            for (Element autopay : children(account, "autopay"))
                if (autopay.getAttribute("type").equals(type))
                    return true;
        return false;
    }

    /**
     * How the account already pays by itself, as OneTimePayValidator reads it: 0 bank draft, 3 auto pay by card,
     * 4 by e-check; null when it doesn't.
     */
    private static String printcode(Element account) {
        if (paidByDraft(account))
            return "0";
        Element autopay = child(account, "autopay");
        return autopay == null ? null : "CC".equals(autopay.getAttribute("type")) ? "3" : "4";
    }

    /** Whether the account is paid by bank draft (AutoPayMethods' <draft> with a routing number). */
    private static boolean paidByDraft(Element account) {
        Element draft = child(account, "draft");
        return draft != null && !draft.getAttribute("routing").isEmpty();
    }

    private static String email(Element member) {
        Element card = card(member, customer(member));
        if (card != null && !card.getAttribute("email").isEmpty())
            return card.getAttribute("email");
        return member.getAttribute("email");
    }

    // ---- replies ----

    private static String edit(String message) {
        return "<data>" + el("edit", message) + "</data>";
    }

    private static String result(String message) {
        return "<data>" + el("result", message) + "</data>";
    }

    private static String bool(boolean value) {
        return value ? "True" : "False";
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").replace("$", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String last4(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /** A saved card's number as the app shows it: stars, then the last four digits. */
    private static String masked(String token) {
        return token.isEmpty() ? "" : "************" + last4(token);
    }

    /** Whether a card expiring in that month (two-digit year) is past its last day. */
    private static boolean expired(int month, int year) {
        Calendar now = Calendar.getInstance();
        int y = year < 100 ? 2000 + year : year;
        return y < now.get(Calendar.YEAR) || (y == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1);
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** A one-time payment's date as the app sends it: MMddyy. */
    private static Date otpDate(String text) {
        if (!text.matches("[0-9]{6}"))
            return null;
        SimpleDateFormat format = new SimpleDateFormat("MMddyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- XML input ----

    /** The <data> element of an encrypted input, or null when it can't be decrypted or read. */
    private static Element decryptData(String input) {
        try {
            return BackendServer.parse(decrypt(input)).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** Text of the first element of that name under the element (CDATA included), "" when absent. */
    private static String text(Element parent, String name) {
        Element e = BackendServer.first(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    // ---- CryptingUtil's scheme ----

    static String encrypt(String text) throws Fault {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new Fault("Server was unable to encrypt the reply. ---> " + e);
        }
    }

    static String decrypt(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text.trim());
        if (in.length <= 16)
            throw new IllegalArgumentException("not an encrypted text");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(in, 16)));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_NAME.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    // ---- JSON (the gateway's Gson bodies) ----

    /** A JSON string member: "name":"value". */
    private static String field(String name, String value) {
        return quote(name) + ":" + quote(value);
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < 0x20)
                out.append(String.format("\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.append('"').toString();
    }

    /** The request body as a JSON object; a body that is not one is refused. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(String body) throws Fault {
        try {
            Json json = new Json(body);
            Object value = json.value();
            json.space();
            if (value instanceof Map && json.at == body.length())
                return (Map<String, Object>) value;
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fault(400, "The request body is not a JSON object.");
    }

    /** A field's text ("" when absent or null; numbers and booleans as written). */
    private static String string(Map<String, Object> in, String name) {
        Object value = in.get(name);
        if (value == null)
            return "";
        if (value instanceof Double && (Double) value == Math.rint((Double) value))
            return String.valueOf(((Double) value).longValue());
        return String.valueOf(value).trim();
    }

    /** A numeric field; refused when absent or not a number. */
    private static double number(Map<String, Object> in, String name) throws Fault {
        Object value = in.get(name);
        if (value instanceof Double)
            return (Double) value;
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                // refused below
            }
        }
        throw new Fault(400, "The field " + name + " is missing or not a number.");
    }

    /** Reads objects (as Maps), arrays (Lists), strings, numbers (Doubles), booleans and null. */
    private static final class Json {
        final String s;
        int at;

        Json(String s) {
            this.s = s;
        }

        void space() {
            while (at < s.length() && Character.isWhitespace(s.charAt(at)))
                at++;
        }

        Object value() {
            space();
            char c = s.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                space();
                if (s.charAt(at) == '}') {
                    at++;
                    return map;
                }
                while (true) {
                    space();
                    String key = (String) value();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(at) == '}') {
                        at++;
                        return map;
                    }
                    expect(',');
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                space();
                if (s.charAt(at) == ']') {
                    at++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(at) == ']') {
                        at++;
                        return list;
                    }
                    expect(',');
                }
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                at++;
                while (s.charAt(at) != '"') {
                    char ch = s.charAt(at++);
                    if (ch == '\\') {
                        char e = s.charAt(at++);
                        switch (e) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(s.substring(at, at + 4), 16)); at += 4; break;
                            default: out.append(e);
                        }
                    } else {
                        out.append(ch);
                    }
                }
                at++;
                return out.toString();
            }
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = at;
            while (at < s.length() && "+-0123456789.eE".indexOf(s.charAt(at)) >= 0)
                at++;
            return Double.valueOf(s.substring(start, at));
        }

        void expect(char c) {
            if (s.charAt(at) != c)
                throw new IllegalArgumentException("expected " + c + " at " + at);
            at++;
        }
    }
}
