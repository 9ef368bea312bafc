/*
 * Backend stand-in: the SOAP methods of auto pay and bank draft.
 *
 * Their data: <autopayRules> (the due-date and prepay options, minimum prepay amount, disconnect
 * threshold and the confirmation texts of both pay types), <draftRules> (whether a draft date is
 * chosen, the draft code), <banks> (routing number -> bank name). Per member, <autopayProfile
 * type="CC|EC" ...> (the e-mail, ending date and, for e-check, the bank account the accounts are
 * paid from); per account, <autopay type="CC|EC" date dueDate amount prepayAmt prepayThreshold
 * oneTime> when it is enrolled and <draft cycle routing acct name type date code> (routing empty: no
 * draft). An account paid by draft can't be on auto pay (statusFlag 3), nor the other way round.
 *
 * inputData (auto pay) and bankDraftDetails (bank draft) come encrypted as CryptingUtil does it; the
 * auto pay read-back and the bank draft replies go back the same way (PaymentMethods.encrypt /
 * decrypt). Accounts are found by AccountMethods.account (number with or without dashes and
 * leading zeros).
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.Store.child;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

final class AutoPayMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // MemberNumber (the part of mbrsep before its dash), AutoPayType CC or EC, prepayFlag:
        // the member's active accounts with their auto pay state, and the profile of that pay type
        server.on("GetAutoPayDataByType", p -> {
            String type = payType(p.get("AutoPayType"));
            Element member = store.one("/data/member[@number=$v1]", p.get("MemberNumber"));
            if (member == null)
                return PaymentMethods.encrypt("<data>" + BackendServer.el("error", "Member number " + p.get("MemberNumber")
                        + " was not found.") + "</data>");
            List<Element> accounts = activeAccounts(store, member);
            if (accounts.isEmpty())
                return PaymentMethods.encrypt("<data>" + BackendServer.el("edit", "There are no active accounts for Auto Pay.") + "</data>");
            return PaymentMethods.encrypt(autoPayData(store, member, accounts, type));
        });

        // inputData (encrypted <data>: <CCDetls> or <ECDetls>, <Accounts><Account>...), AutoPayType,
        // prepayFlag: enrols the checked accounts in this pay type, takes the unchecked ones off it
        server.on("UpdateAutoPayByType", p -> {
            String type = payType(p.get("AutoPayType"));
            Document input = input(p.get("inputData"));
            Element member = store.one("/data/member[@number=$v1]", text(input, "MemberNumber"));
            if (member == null)
                return "<data>" + BackendServer.el("error", "Member number " + text(input, "MemberNumber") + " was not found.") + "</data>";
            String refusal = checkAccounts(store, member, input, type);
            if (refusal == null)
                refusal = "CC".equals(type) ? checkCard(input) : checkBank(store, input);
            if (refusal != null)
                return "<data>" + BackendServer.el("edit", refusal) + "</data>";

            Element profile = profile(store, member, type);
            String email = "CC".equals(type) ? text(input, "EmailAddress") : text(input, "Email");
            profile.setAttribute("email", email);
            if ("CC".equals(type)) {
                profile.setAttribute("endDate", text(input, "EndDate"));
            } else {
                profile.setAttribute("firstName", text(input, "FirstName"));
                profile.setAttribute("lastName", text(input, "LastName"));
                profile.setAttribute("middleName", text(input, "MiddleName"));
                profile.setAttribute("routing", text(input, "BankRouting"));
                profile.setAttribute("acct", text(input, "BankAcctNbr"));
                profile.setAttribute("acctType", text(input, "AccountType"));
            }
            List<String> added = new ArrayList<>(), removed = new ArrayList<>();
            for (Element row : rows(input)) {
                Element account = AccountMethods.account(store, text(row, "MbrSep"));
                Element autopay = child(account, "autopay");
                boolean enrolled = autopay != null && type.equals(autopay.getAttribute("type"));
                if ("1".equals(text(row, "isChecked"))) {
                    if (autopay == null)
                        autopay = store.add(account, "autopay");
                    autopay.setAttribute("type", type);
                    // no day: paid on the due date (the app sends DueDateFlag 1, or no day with the due date box ticked)
                    boolean dueDate = "1".equals(text(row, "DueDateFlag")) || text(row, "AutoPayDate").isEmpty();
                    autopay.setAttribute("dueDate", dueDate ? "1" : "0");
                    autopay.setAttribute("date", dueDate ? "" : text(row, "AutoPayDate"));
                    autopay.setAttribute("amount", money(amount(text(row, "AmountToPay"))));
                    boolean prepay = !text(row, "PrepayThresholdAmt").isEmpty();
                    autopay.setAttribute("prepayAmt", money(prepay ? amount(text(row, "AmountToPay")) : 0));
                    autopay.setAttribute("prepayThreshold", money(prepay ? amount(text(row, "PrepayThresholdAmt")) : 0));
                    autopay.setAttribute("oneTime", "1".equals(text(input, "OneTimeFlag")) ? "true" : "false");
                    if (!enrolled)
                        added.add(account.getAttribute("mbrsep"));
                } else if (enrolled) {
                    account.removeChild(autopay);
                    removed.add(account.getAttribute("mbrsep"));
                }
            }
            String name = "CC".equals(type) ? "Credit Card" : "E-Check";
            String result = "Your Auto Pay by " + name + " has been updated.";
            AppMethods.mail(store, "UpdateAutoPayByType", "", email, "Auto Pay by " + name,
                    result + summary(store, member, type, added, removed));
            return "<data>" + BackendServer.el("result", result) + "</data>";
        });

        // inputData (encrypted, as for the update), AutoPayType, prepayFlag: takes the checked
        // accounts off this pay type; the profile goes with the last of them
        server.on("DeleteAutoPayByType", p -> {
            String type = payType(p.get("AutoPayType"));
            Document input = input(p.get("inputData"));
            Element member = store.one("/data/member[@number=$v1]", text(input, "MemberNumber"));
            if (member == null)
                return "<data>" + BackendServer.el("error", "Member number " + text(input, "MemberNumber") + " was not found.") + "</data>";
            String refusal = checkAccounts(store, member, input, null);
            if (refusal != null)
                return "<data>" + BackendServer.el("edit", refusal) + "</data>";
            String name = "CC".equals(type) ? "Credit Card" : "E-Check";
            List<String> removed = new ArrayList<>();
            for (Element row : rows(input)) {
                Element account = AccountMethods.account(store, text(row, "MbrSep"));
                Element autopay = child(account, "autopay");
                if ("1".equals(text(row, "isChecked")) && autopay != null && type.equals(autopay.getAttribute("type"))) {
                    account.removeChild(autopay);
                    removed.add(account.getAttribute("mbrsep"));
                }
            }
            if (removed.isEmpty())
                return "<data>" + BackendServer.el("edit", "None of the selected accounts is on Auto Pay by " + name + ".") + "</data>";
            boolean left = !store.all("/data/member[@number=$v1]/account[autopay/@type=$v2]",
                    member.getAttribute("number"), type).isEmpty();
            Element profile = store.one("/data/member[@number=$v1]/autopayProfile[@type=$v2]", member.getAttribute("number"), type);
            String email = "CC".equals(type) ? text(input, "EmailAddress") : text(input, "Email");
            if (!left && profile != null)
                member.removeChild(profile);
            String result = "Auto Pay by " + name + " has been deleted for account" + (removed.size() > 1 ? "s " : " ")
                    + String.join(", ", removed) + ".";
            AppMethods.mail(store, "DeleteAutoPayByType", "", email, "Auto Pay by " + name, result);
            return "<data>" + BackendServer.el("result", result) + "</data>";
        });

        // memberSep (the account number, dashes left out, zero-padded to 11 digits), location:
        // the account's bank draft; an empty bank transit number when it has none
        server.on("GetBankDraftDetails", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            if (account == null)
                return PaymentMethods.encrypt("<data>" + BackendServer.el("error", "Account " + p.get("memberSep") + " was not found.") + "</data>");
            if (!active(account))
                return PaymentMethods.encrypt("<data>" + BackendServer.el("edit", "Bank draft is not available for the inactive account "
                        + account.getAttribute("mbrsep") + ".") + "</data>");
            Element draft = child(account, "draft");
            Element rules = store.one("/data/draftRules");
            String routing = draft == null ? "" : draft.getAttribute("routing");
            return PaymentMethods.encrypt("<bankDraftDetails>"
                    + BackendServer.el("DraftDateEnabled", "true".equals(rules.getAttribute("dateEnabled")))
                    + BackendServer.el("Cycle", draft == null ? "" : draft.getAttribute("cycle"))
                    + BackendServer.el("BankTransitNumber", routing)
                    + BackendServer.el("BankAcctNumber", routing.isEmpty() ? "" : draft.getAttribute("acct"))
                    + BackendServer.el("BankName", routing.isEmpty() ? "" : bankName(store, routing))
                    + BackendServer.el("AcctType", routing.isEmpty() ? "" : draft.getAttribute("type"))
                    + BackendServer.el("NameOnAccount", routing.isEmpty() ? "" : draft.getAttribute("name"))
                    + BackendServer.el("DraftCode", routing.isEmpty() ? "" : draft.getAttribute("code"))
                    + "</bankDraftDetails>");
        });

        // transitNumber: the name of the bank with that routing number, as plain text
        server.on("GetBankName", p -> {
            String routing = p.get("transitNumber");
            if (!routing.matches("[0-9]{9}"))
                return "<data>" + BackendServer.el("edit", "Routing Number: Please enter a valid 9 digit bank routing number.") + "</data>";
            String name = bankName(store, routing);
            if (name.isEmpty())
                return "<data>" + BackendServer.el("edit", "Routing Number: " + routing + " is not a known bank routing number.") + "</data>";
            return name;
        });

        // bankDraftDetails (encrypted <bankDraftDetails>), memberSep (as above), amount, custName,
        // acctStatus, draftMode Add / Update / Remove: a <result> or an <edit>, encrypted
        server.on("AddUpdateDeleteBankDraft", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            if (account == null)
                return PaymentMethods.encrypt(BackendServer.el("edit", "Account " + p.get("memberSep") + " was not found."));
            Document input = input(p.get("bankDraftDetails"));
            String mbrsep = account.getAttribute("mbrsep");
            Element draft = child(account, "draft");
            boolean exists = statusFlag(account) == 3;
            String mode = p.get("draftMode");
            if (!active(account))
                return PaymentMethods.encrypt(BackendServer.el("edit", "Bank draft is not available for the inactive account " + mbrsep + "."));
            if ("Remove".equals(mode)) {
                if (!exists)
                    return PaymentMethods.encrypt(BackendServer.el("edit", "Account " + mbrsep + " has no bank draft."));
                for (String name : new String[] {"routing", "acct", "name", "type", "date", "code"})
                    draft.removeAttribute(name);
                draft.setAttribute("routing", "");
                return PaymentMethods.encrypt(BackendServer.el("result", "Your bank draft for account " + mbrsep + " has been removed."));
            }
            if (!"Add".equals(mode) && !"Update".equals(mode))
                return PaymentMethods.encrypt(BackendServer.el("edit", "Unknown draft mode " + mode + "."));
            if ("Add".equals(mode) && exists)
                return PaymentMethods.encrypt(BackendServer.el("edit", "Account " + mbrsep + " already has a bank draft."));
            if ("Update".equals(mode) && !exists)
                return PaymentMethods.encrypt(BackendServer.el("edit", "Account " + mbrsep + " has no bank draft to update."));
            if ("Update".equals(mode) && !(text(input, "OldBankTransitNumber").equals(draft.getAttribute("routing"))
                    && text(input, "OldBankAcctNumber").equals(draft.getAttribute("acct"))))
                return PaymentMethods.encrypt(BackendServer.el("edit", "The bank draft of account " + mbrsep
                        + " has changed since it was read. Please open it again."));
            if (child(account, "autopay") != null)
                return PaymentMethods.encrypt(BackendServer.el("edit", "Account " + mbrsep
                        + " is on Auto Pay. Please remove it from Auto Pay before setting up a bank draft."));
            String routing = text(input, "BankTransitNumber");
            String acct = text(input, "BankAcctNumber");
            String name = text(input, "NameOnAccount");
            String date = text(input, "DraftDate");
            if (!routing.matches("[0-9]{9}") || bankName(store, routing).isEmpty())
                return PaymentMethods.encrypt(BackendServer.el("edit", "Routing Number: " + routing + " is not a known bank routing number."));
            if (!acct.matches("[0-9]{4,17}"))
                return PaymentMethods.encrypt(BackendServer.el("edit", "Account Number: Please enter a valid bank account number."));
            if (name.isEmpty())
                return PaymentMethods.encrypt(BackendServer.el("edit", "Name on Bank Account: The required field is empty."));
            boolean dateEnabled = "true".equals(store.one("/data/draftRules").getAttribute("dateEnabled"));
            if ("Add".equals(mode) && dateEnabled && !date.matches("0[1-9]|1[0-9]|2[0-8]"))
                return PaymentMethods.encrypt(BackendServer.el("edit", "Draft Date: Please select the draft date."));
            if (draft == null)
                draft = store.add(account, "draft", "cycle", text(input, "Cycle"));
            draft.setAttribute("routing", routing);
            draft.setAttribute("acct", acct);
            draft.setAttribute("name", name);
            draft.setAttribute("type", "1".equals(text(input, "AcctType")) ? "1" : "0");
            if (!date.isEmpty() || "Add".equals(mode))
                draft.setAttribute("date", dateEnabled ? date : "");
            draft.setAttribute("code", store.one("/data/draftRules").getAttribute("code"));
            return PaymentMethods.encrypt(BackendServer.el("result", "Your bank draft for account " + mbrsep + " has been "
                    + ("Add".equals(mode) ? "set up" : "updated") + ". Drafts are taken from your "
                    + bankName(store, routing) + " account ending in " + acct.substring(acct.length() - 4) + "."));
        });

        // memberSep (mbrsep), email, draftMode (Add / Remove), internetParam35: the account's
        // contact e-mail is set and a notice of the draft change is mailed to it
        server.on("SetContactEmailAddressAndNotify", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            if (account == null)
                return "<data>" + BackendServer.el("message", "Account " + p.get("memberSep") + " was not found.") + "</data>";
            String email = p.get("email").trim();
            if (!email.matches("[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,10}"))
                return "<data>" + BackendServer.el("message", "E-Mail ID: Invalid e-mail address format.") + "</data>";
            account.setAttribute("EmailAddr", email);
            String mbrsep = account.getAttribute("mbrsep");
            String change = "Remove".equals(p.get("draftMode")) ? "removed from" : "set up for";
            AppMethods.mail(store, "SetContactEmailAddressAndNotify", "", email, "Bank draft",
                    "A bank draft has been " + change + " account " + mbrsep + ".");
            return "<data>" + BackendServer.el("message", "Your contact e-mail address is now " + email
                    + ". A notice of the bank draft change has been sent to it.") + "</data>";
        });
    }

    /** The read-back of auto pay for one pay type: the rules, the member's profile and each account's state. */
    private static String autoPayData(Store store, Element member, List<Element> accounts, String type) {
        Element rules = store.one("/data/autopayRules");
        Element profile = store.one("/data/member[@number=$v1]/autopayProfile[@type=$v2]", member.getAttribute("number"), type);
        String email = profile != null ? profile.getAttribute("email") : member.getAttribute("email");
        StringBuilder reply = new StringBuilder("<data>");
        if ("CC".equals(type)) {
            reply.append(BackendServer.el("CCDueDateFlag", rules.getAttribute("ccDueDate")));
            reply.append(BackendServer.el("CCPrePayFlag", rules.getAttribute("ccPrePay")));
        } else {
            reply.append(BackendServer.el("ECDueDateFlag", rules.getAttribute("ecDueDate")));
            reply.append(BackendServer.el("ECPrePayFlag", rules.getAttribute("ecPrePay")));
        }
        reply.append(BackendServer.el("MinAutoPayAmt", rules.getAttribute("minAutoPayAmt")));
        reply.append(BackendServer.el("DiscThreshold", rules.getAttribute("discThreshold")));
        reply.append(BackendServer.el("AutoPayCCMessage", rules.getAttribute("ccMessage")));
        reply.append(BackendServer.el("AutoPayECMessage", rules.getAttribute("ecMessage")));
        String end = profile != null ? profile.getAttribute("endDate") : "";
        if ("CC".equals(type)) {
            reply.append(BackendServer.el("EMailAddress", email));
            reply.append(BackendServer.el("ReceiptEMail", email));
            if (end.length() == 6) {
                reply.append(BackendServer.el("EndDateMM", end.substring(0, 2)));
                reply.append(BackendServer.el("EndDateDD", end.substring(2, 4)));
                reply.append(BackendServer.el("EndDateYY", "20" + end.substring(4, 6)));
            }
        } else {
            reply.append(BackendServer.el("mbrSep", accounts.get(0).getAttribute("mbrsep")));
            reply.append(BackendServer.el("emailAddress", email));
            reply.append(BackendServer.el("receiptEmail", email));
            if (profile != null) {
                reply.append(BackendServer.el("firstName", profile.getAttribute("firstName")));
                reply.append(BackendServer.el("lastName", profile.getAttribute("lastName")));
                reply.append(BackendServer.el("middleName", profile.getAttribute("middleName")));
                reply.append(BackendServer.el("bankRouting", profile.getAttribute("routing")));
                reply.append(BackendServer.el("bankAcctNumber", profile.getAttribute("acct")));
                reply.append(BackendServer.el("AccountType", profile.getAttribute("acctType")));
            }
        }
        reply.append("<listItems>");
        for (Element account : accounts) {
            Element autopay = child(account, "autopay");
            boolean mine = autopay != null && type.equals(autopay.getAttribute("type"));
            reply.append("<listItem>");
            reply.append(BackendServer.el("account", account.getAttribute("mbrsep")));
            reply.append(BackendServer.el("balance", account.getAttribute("balance")));
            reply.append(BackendServer.el("status", account.getAttribute("Acctstatus")));
            reply.append(BackendServer.el("statusFlag", statusFlag(account)));
            reply.append(BackendServer.el("CC".equals(type) ? "AutoPayDate" : "autoPayDate", mine ? autopay.getAttribute("date") : ""));
            reply.append(BackendServer.el("DueDateFlag", mine ? autopay.getAttribute("dueDate") : "0"));
            reply.append(BackendServer.el("CC".equals(type) ? "AutoPayMaxAmt" : "payAmt", mine ? autopay.getAttribute("amount") : "0.00"));
            reply.append(BackendServer.el("PrepayAmt", mine ? autopay.getAttribute("prepayAmt") : "0.00"));
            reply.append(BackendServer.el("PrepayThresholdAmt", mine ? autopay.getAttribute("prepayThreshold") : "0.00"));
            reply.append(BackendServer.el("OneTimeFlag", mine ? autopay.getAttribute("oneTime") : "false"));
            reply.append(BackendServer.el("Sedcppm", account.getAttribute("SEDCPPM")));
            // a prepaid account's least prepay amount: a month's charges at the average of its days
            if (account.getAttribute("Acctstatus").contains("PPM"))
                reply.append(BackendServer.el("PpmAvgBal", BillMethods.ppmAverageMonth(store, account)));
            if ("CC".equals(type))
                reply.append(BackendServer.el("CcAllow", account.getAttribute("ccallow")));
            else
                reply.append(BackendServer.el("CheckCode", account.getAttribute("checkcode")));
            reply.append("</listItem>");
        }
        reply.append("</listItems></data>");
        return reply.toString();
    }

    /** 0 none, 1 auto pay by card, 2 auto pay by e-check, 3 paid by bank draft. */
    static int statusFlag(Element account) {
        Element draft = child(account, "draft");
        if (draft != null && !draft.getAttribute("routing").isEmpty())
            return 3;
        Element autopay = child(account, "autopay");
        if (autopay == null)
            return 0;
        return "CC".equals(autopay.getAttribute("type")) ? 1 : 2;
    }

    /**
     * Each <Account> row must be an active account of this member that is not paid by draft; when
     * enrolling (type given), each checked row needs a valid amount and a pay day, or the due date
     * when the rules offer it.
     */
    private static String checkAccounts(Store store, Element member, Document input, String type) {
        for (Element row : rows(input)) {
            String number = text(row, "MbrSep");
            Element account = AccountMethods.account(store, number);
            if (account == null || account.getParentNode() != member)
                return "Account " + number + " does not belong to member " + member.getAttribute("number") + ".";
            if (!active(account))
                return "Account " + number + " is not active. AutoPay is not allowed.";
            if (statusFlag(account) == 3)
                return "Account " + number + " is paid by draft. AutoPay is not allowed.";
            if (type != null && "1".equals(text(row, "isChecked"))) {
                String amount = text(row, "AmountToPay").replace(",", "");
                if (!amount.isEmpty() && !amount.matches("[0-9]*\\.?[0-9]+"))
                    return "Maximum Amount To Pay: " + amount + " is not a valid amount for account " + number + ".";
                String day = text(row, "AutoPayDate");
                boolean dueDateOffered = "true".equals(store.one("/data/autopayRules")
                        .getAttribute("CC".equals(type) ? "ccDueDate" : "ecDueDate"));
                if (day.isEmpty() ? !dueDateOffered && !"1".equals(text(row, "DueDateFlag"))
                        : !day.matches("0[1-9]|[12][0-9]|3[01]"))
                    return "You must select a pay date for account " + number + ".";
            }
        }
        return null;
    }

    /** The e-mail and the ending date (MMddyy, after today) of auto pay by card. */
    private static String checkCard(Document input) {
        String email = text(input, "EmailAddress");
        if (!email.matches("[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,10}"))
            return "E-Mail ID: Invalid e-mail address format.";
        String end = text(input, "EndDate");
        if (!end.isEmpty()) {
            try {
                LocalDate date = LocalDate.parse(end, DateTimeFormatter.ofPattern("MMddyy"));
                if (!date.isAfter(LocalDate.now()))
                    return "Ending Date: The ending date cannot be in the past.";
            } catch (Exception e) {
                return "Ending Date: " + end + " is not a valid date.";
            }
        }
        return null;
    }

    /** The names, e-mail and bank account of auto pay by e-check. */
    private static String checkBank(Store store, Document input) {
        if (text(input, "FirstName").isEmpty())
            return "First Name: The required field is empty.";
        if (text(input, "LastName").isEmpty())
            return "Last Name: The required field is empty.";
        if (!text(input, "Email").matches("[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,10}"))
            return "E-Mail ID: Invalid e-mail address format.";
        String routing = text(input, "BankRouting");
        if (!routing.matches("[0-9]{9}") || bankName(store, routing).isEmpty())
            return "Routing Number: " + routing + " is not a known bank routing number.";
        if (!text(input, "BankAcctNbr").matches("[0-9]{4,17}"))
            return "Account Number: Please enter a valid bank account number.";
        return null;
    }

    /** The lines of the confirmation mail: which accounts were added and removed, and what stays on. */
    private static String summary(Store store, Element member, String type, List<String> added, List<String> removed) {
        StringBuilder text = new StringBuilder();
        if (!added.isEmpty())
            text.append("\nAdded: ").append(String.join(", ", added));
        if (!removed.isEmpty())
            text.append("\nRemoved: ").append(String.join(", ", removed));
        List<String> on = new ArrayList<>();
        for (Element account : store.all("/data/member[@number=$v1]/account[autopay/@type=$v2]", member.getAttribute("number"), type))
            on.add(account.getAttribute("mbrsep"));
        text.append("\nOn Auto Pay: ").append(on.isEmpty() ? "none" : String.join(", ", on));
        return text.toString();
    }

    /** The member's auto pay profile of this pay type, made when missing. */
    private static Element profile(Store store, Element member, String type) {
        Element profile = store.one("/data/member[@number=$v1]/autopayProfile[@type=$v2]", member.getAttribute("number"), type);
        return profile != null ? profile : store.add(member, "autopayProfile", "type", type);
    }

    /** The bank of the data file's routing number table, or "". */
    static String bankName(Store store, String routing) {
        Element bank = store.one("/data/banks/bank[@routing=$v1]", routing);
        return bank == null ? "" : bank.getAttribute("name");
    }

    private static List<Element> activeAccounts(Store store, Element member) {
        List<Element> list = new ArrayList<>();
        for (Element account : store.all("/data/member[@number=$v1]/account", member.getAttribute("number")))
            if (active(account))
                list.add(account);
        return list;
    }

    static boolean active(Element account) {
        return account.getAttribute("Acctstatus").toUpperCase(Locale.US).contains("ACTIVE")
                && !"INACTIVE".equalsIgnoreCase(account.getAttribute("Acctstatus"));
    }

    private static String payType(String type) throws BackendServer.Fault {
        if ("CC".equals(type) || "EC".equals(type))
            return type;
        throw new BackendServer.Fault("AutoPayType must be CC or EC, not '" + type + "'.");
    }

    private static List<Element> rows(Document input) {
        List<Element> rows = new ArrayList<>();
        NodeList all = input.getElementsByTagName("Account");
        for (int i = 0; i < all.getLength(); i++)
            rows.add((Element) all.item(i));
        return rows;
    }

    /** Text of the first element of that name in the document, trimmed; "" when absent. */
    private static String text(Document doc, String name) {
        return text(doc.getDocumentElement(), name);
    }

    private static String text(Element parent, String name) {
        NodeList all = parent.getElementsByTagName(name);
        String s = all.getLength() == 0 ? "" : all.item(0).getTextContent().trim();
        // the client writes an unread value as "null"
        return "null".equals(s) ? "" : s;
    }

    private static double amount(String text) {
        String s = text.replace(",", "").trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The decrypted XML of an encrypted parameter; a Fault when it isn't one. */
    private static Document input(String encrypted) throws BackendServer.Fault {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(PaymentMethods.decrypt(encrypted).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new BackendServer.Fault("The request data could not be read.");
        }
    }
}
