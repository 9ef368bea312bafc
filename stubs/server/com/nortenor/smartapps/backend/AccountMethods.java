/*
 * Backend stand-in: the SOAP methods of accounts, account info, profile, ledger, invoices, devices.
 *
 * Their data, under each <account> of the data file:
 * - <profile>: the account's profile, one attribute per field of the app's AccProfile (firstname,
 *   lastname, homePhone, cellPhoneNumber, EMailAddress, address1..3 + zipCode (the mailing address as
 *   printed), streetnbr / street / streetsuf / city / state / zip (the same address parsed) ...).
 *   The account number and name come from the account itself; the service address is the account's
 *   svcaddr.
 * - <invoice number billDate amount balance shareAmount>: the account's invoices; balance is what is
 *   still open (an invoice with balance 0 is paid and no longer listed); its <line description amount>
 *   children are the invoice's detail lines.
 * - <device DeviceId ProfileName IsEnabled Manufacture ModelName OsName OsVersion NotifyId AppVersion
 *   PushNotifyType>: a phone or tablet registered for alerts on the account (RegisterSmartDevice);
 *   DeviceId is the hardware id the app sends.
 * Read from the other groups' data: <bill> and <payment> (BillMethods, PaymentMethods) make the
 * ledger; <arrangement> (ArrangementMethods: an open one means no new offer), roundup="1" on
 * <account> (UpdateRoundUp), <autopay> and <draft> (AutoPayMethods), <onetimepay>, and the member's
 * <card>, <echeck>, <autopayProfile> for the overview. Under /data, <arrangementRules installments fee>:
 * how GetPaymentArrangementContext splits an amount (CreatePaymentArrangementByArrangemnetContext
 * splits it the same way).
 *
 * Accounts are named by their number with or without dashes (1001-001, 1001001), as the callers send it.
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.Store.child;
import static com.nortenor.smartapps.backend.Store.children;
import static com.nortenor.smartapps.backend.BackendServer.el;

import org.w3c.dom.Element;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AccountMethods {

    /** The profile fields that GetAccountProfile answers: the fields of the app's AccProfile. */
    private static final String[] PROFILE = {"firstname", "midname", "lastname", "namesuf", "homePhone",
            "cellPhoneNumber", "businessPhone", "otherPhoneNumber", "pagerNumber", "faxNumber", "EMailAddress",
            "EMailAddress2", "inCareOf", "address1", "address2", "address3", "zipCode", "coaddr", "streetnbr",
            "dirpref", "street", "streetsuf", "dirsuf", "addr2", "city", "state", "zip", "parsedflag", "spouseName",
            "spefirstname", "spemidname", "spelastname", "spenamesuf", "DLNO", "smallBusinessNo"};

    /**
     * The contact fields that UpdateAccountProfile changes: {profile attribute, AccountProfileInfo
     * property with the new value, property with the value the member saw ("" when it has none)}.
     */
    private static final String[][] CONTACT = {{"inCareOf", "InCareOf", "OLDIncareOf"},
            {"address1", "Address1", "OLDAddress1"}, {"address2", "Address2", "OLDAddress2"},
            {"address3", "Address3", "OLDAddress3"}, {"zipCode", "ZipCode", "OLDZipCode"},
            {"EMailAddress", "EmailAddress", "OLDEmailAddress"}, {"EMailAddress2", "EmailAddress2", ""},
            {"homePhone", "HomePhone", "OLDHomePhone"}, {"businessPhone", "BusinessPhone", "OLDBusinessPhone"},
            {"cellPhoneNumber", "CellPhoneNumber", "OLDCellPhoneNumber"}};

    /** The parsed copy of the mailing address. */
    private static final String[] PARSED = {"streetnbr", "dirpref", "street", "streetsuf", "dirsuf", "addr2", "city",
            "state", "zip"};

    /** The DeviceInfo fields that RegisterSmartDevice keeps on a <device>. */
    private static final String[] DEVICE = {"Manufacture", "ModelName", "OsName", "OsVersion", "NotifyId",
            "AppVersion", "PushNotifyType"};

    /** What UpdateDeviceDialog and MyAlert look for when the name is taken on the account. */
    static final String SAME_NAME = "The same device profilename with the membersep already exist.";
    /** What UpdateDeviceDialog looks for when this device is not registered on the account. */
    static final String NO_DEVICE = "The Deviceid does not exist.";

    static void register(BackendServer server) {
        Store store = server.store;

        // membersep (with or without dashes), hardwareid: whether this device is registered for the
        // account's alerts and, when it is, whether they are enabled
        server.on("GetDeviceStatus", p -> {
            Element account = account(store, p.get("membersep"));
            if (account == null)
                return notFound(p.get("membersep"));
            Element device = device(account, p.get("hardwareid"));
            if (device == null)
                return "<data>" + el("IsDeviceRegistered", "No") + "</data>";
            return "<data>" + el("IsDeviceRegistered", "Yes") + el("IsEnabled", device.getAttribute("IsEnabled"))
                    + "</data>";
        });

        // Membersep (the number without dashes), deviceInfo (Manufacture, ModelName, OsName,
        // HardwareId, NotifyId, OsVersion, ProfileName, FlagOption, AppVersion, PushNotifyType):
        // FlagOption A registers the device, U renames it, E enables and D disables its alerts
        server.on("RegisterSmartDevice", p -> {
            Element account = account(store, p.get("Membersep"));
            if (account == null)
                return notFound(p.get("Membersep"));
            String hardwareId = p.get("HardwareId");
            String name = p.get("ProfileName");
            String option = p.get("FlagOption");
            if (hardwareId.isEmpty())
                return "<data>" + el("edit", "The device has no hardware id.") + "</data>";
            Element device = device(account, hardwareId);
            if (option.equals("A") || option.equals("U")) {
                if (name.isEmpty())
                    return "<data>" + el("edit", "The Device Name should not be empty.") + "</data>";
                for (Element other : children(account, "device"))
                    if (other != device && other.getAttribute("ProfileName").equalsIgnoreCase(name))
                        return SAME_NAME;
            }
            switch (option) {
                case "A":
                    if (device == null)
                        device = store.add(account, "device", "DeviceId", hardwareId);
                    device.setAttribute("ProfileName", name);
                    device.setAttribute("IsEnabled", "1");
                    for (String field : DEVICE)
                        device.setAttribute(field, p.get(field));
                    return "Device " + name + " Successfully Registered.";
                case "U":
                    if (device == null)
                        return NO_DEVICE;
                    device.setAttribute("ProfileName", name);
                    return "The device name has been updated to " + name + ".";
                case "E":
                case "D":
                    if (device == null)
                        return NO_DEVICE;
                    device.setAttribute("IsEnabled", option.equals("E") ? "1" : "0");
                    return "Device " + device.getAttribute("ProfileName") + " Successfully "
                            + (option.equals("E") ? "Enabled." : "Disabled.");
                default:
                    return "<data>" + el("edit", "Unknown device option " + option + ".") + "</data>";
            }
        });

        // memberSep (without dashes), includeInvDetails: the account's open invoices
        server.on("GetInvoices", p -> {
            Element account = account(store, p.get("memberSep"));
            if (account == null)
                return notFound(p.get("memberSep"));
            StringBuilder reply = new StringBuilder("<data>");
            for (Element invoice : children(account, "invoice")) {
                if (amount(invoice, "balance").signum() <= 0)
                    continue;
                reply.append("<listItem>")
                        .append(el("invoiceNumber", invoice.getAttribute("number")))
                        .append(el("billDate", invoice.getAttribute("billDate")))
                        .append(el("invoiceAmt", money(amount(invoice, "balance"))))
                        .append(el("shareAmount", money(amount(invoice, "shareAmount"))))
                        .append(el("checkCode", number(account.getAttribute("checkcode"))))
                        .append(el("ccAllow", number(account.getAttribute("ccallow"))))
                        .append("</listItem>");
            }
            return reply.append("</data>").toString();
        });

        // invoiceNumber: the invoice's detail lines
        server.on("GetInvoiceDetailsByInvoiceNumber", p -> {
            Element invoice = store.one("/data/member/account/invoice[@number=$v1]", p.get("invoiceNumber"));
            if (invoice == null)
                return "<data>" + el("edit", "Invoice " + p.get("invoiceNumber") + " was not found.") + "</data>";
            StringBuilder reply = new StringBuilder("<data>");
            for (Element line : children(invoice, "line"))
                reply.append("<listItem>").append(el("description", line.getAttribute("description")))
                        .append(el("amount", money(amount(line, "amount")))).append("</listItem>");
            return reply.append("</data>").toString();
        });

        // mbrsep (without dashes), withDate, billMonthYear and toMonthYear (M/yyyy, both months
        // included): the account's bills and payments of those months in date order, each with the
        // balance after it
        server.on("GetLedgerDetails", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return notFound(p.get("mbrsep"));
            Date from = month(p.get("billMonthYear"), 0);
            Date to = month(p.get("toMonthYear"), 1);
            StringBuilder rows = new StringBuilder();
            for (Entry entry : ledger(account)) {
                if ((from != null && entry.date.before(from)) || (to != null && !entry.date.before(to)))
                    continue;
                rows.append("<listItem>")
                        .append(el("systemTime", format(entry.date, "MM/dd/yyyy HH:mm:ss")))
                        .append(el("transDate", format(entry.date, "MM/dd/yyyy")))
                        .append(el("transType", entry.type))
                        .append(el("transDesc", entry.description))
                        .append(el("amount", money(entry.amount)))
                        .append(el("balance", money(entry.balance)))
                        .append(el("sourceSeqNo", entry.seqNo))
                        .append(el("servType", servType(account)))
                        .append("</listItem>");
            }
            if (rows.length() == 0)
                return "<data>" + el("edit", "There are no ledger entries for account " + account.getAttribute("mbrsep")
                        + " from " + p.get("billMonthYear") + " to " + p.get("toMonthYear") + ".") + "</data>";
            return "<data>" + rows + "</data>";
        });

        // accountLedgerInfo (MemberSep, TransactionType, SourceSeqNo, BillType, TransactionDate,
        // SystemDate, AccountStatus): the details of the bill or payment of that ledger row
        server.on("GetLedgerItemDetails", p -> {
            Element account = account(store, p.get("MemberSep"));
            if (account == null)
                return notFound(p.get("MemberSep"));
            Entry entry = null;
            for (Entry e : ledger(account))
                if (e.type.equals(p.get("TransactionType")) && e.seqNo.equals(p.get("SourceSeqNo")))
                    entry = e;
            if (entry == null)
                return "<data>" + el("edit", "The " + p.get("TransactionType") + " of " + p.get("TransactionDate")
                        + " was not found on account " + account.getAttribute("mbrsep") + ".") + "</data>";
            Element r = entry.record;
            String title = entry.type + " - " + format(entry.date, "MM/dd/yyyy HH:mm:ss");
            if (entry.type.equals("Payment"))
                return "<data>" + el("Title", title) + el("PaymentDate", format(entry.date, "MM/dd/yyyy"))
                        + el("Amount", money(amount(r, "amount"))) + el("MemberFee", money(amount(r, "convFee")))
                        + el("Deposit", "0.00") + el("OtherDeposit", "0.00") + el("CheckNbr", "")
                        + el("ApprovedCode", r.getAttribute("confirmation")) + "</data>";
            if (account.getAttribute("Acctstatus").contains("PPM"))
                return "<data>" + el("Title", title) + el("Date", format(entry.date, "MM/dd/yyyy"))
                        + el("MeterReadDate", r.getAttribute("meterReadDate")) + el("TotalUsage", r.getAttribute("totalKWH"))
                        + el("Charges", money(entry.amount)) + el("BaseCharge", "0.00") + el("MiscellaneousCharge", "0.00")
                        + el("LocalTax", "0.00") + el("FranchiseTax", "0.00") + el("PPMBalance", money(entry.balance))
                        + "</data>";
            return "<data>" + el("Title", title) + el("BillingDate", format(entry.date, "MM/dd/yyyy"))
                    + el("DueDate", r.getAttribute("dueDate")) + el("MeterReadDate", r.getAttribute("meterReadDate"))
                    + el("TotalUsage", r.getAttribute("totalKWH")) + el("BillType", entry.description) + "</data>";
        });

        // mbrsep (without dashes): the account's profile
        server.on("GetAccountProfile", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return notFound(p.get("mbrsep"));
            Element profile = child(account, "profile");
            String ssn = ((Element) account.getParentNode()).getAttribute("ssn");
            StringBuilder reply = new StringBuilder("<data>");
            reply.append(el("accountNumber", account.getAttribute("mbrsep")));
            reply.append(el("accountName", account.getAttribute("name")));
            for (String field : PROFILE)
                reply.append(el(field, profile == null ? "" : profile.getAttribute(field)));
            reply.append(el("AcctProfileSSN", ssn.isEmpty() ? "" : "XXX-XX-" + ssn));
            return reply.append("</data>").toString();
        });

        // accountProfileInfo (AccountProfileInfo: AccountNumber, the OLD... values the member saw and
        // the new ones): changes the account's contact fields, unless they changed since they were read
        server.on("UpdateAccountProfile", p -> {
            Element account = account(store, p.get("AccountNumber"));
            if (account == null)
                return notFound(p.get("AccountNumber"));
            Element profile = child(account, "profile");
            if (profile == null)
                profile = store.add(account, "profile");
            for (String[] field : CONTACT)
                if (!field[2].isEmpty() && !p.get(field[2]).equals(profile.getAttribute(field[0])))
                    return "<data>" + el("edit", "The profile of account " + account.getAttribute("mbrsep")
                            + " has changed since it was read. Please open it again.") + "</data>";
            boolean moved = false;
            for (String[] field : CONTACT) {
                String value = p.get(field[1]);
                if (field[0].startsWith("address") || field[0].equals("zipCode") || field[0].equals("inCareOf"))
                    moved |= !value.equals(profile.getAttribute(field[0]));
                profile.setAttribute(field[0], value);
            }
            // the parsed copy of the mailing address no longer matches it until the utility parses it again
            if (moved) {
                for (String field : PARSED)
                    profile.removeAttribute(field);
                profile.setAttribute("parsedflag", "N");
            }
            return "<data>" + el("result", "The profile of account " + account.getAttribute("mbrsep") + " has been updated.")
                    + "</data>";
        });

        // mbrsep (without dashes): the arrangement the account may make: its past due amount (else its
        // balance) split into the installments of <arrangementRules>, the first on the due date (a month
        // from today when that has passed), the fee, and the e-mail addresses of the account's profile
        server.on("GetPaymentArrangementContext", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return notFound(p.get("mbrsep"));
            String mbrsep = account.getAttribute("mbrsep");
            BigDecimal balance = amount(account, "balance");
            BigDecimal pastDue = amount(account, "pastdue");
            BigDecimal arranged = pastDue.signum() > 0 ? pastDue : balance;
            if (!"A".equals(account.getAttribute("ACCTSTATUS1")) || arranged.signum() <= 0)
                return "<data>" + el("edit", "Account " + mbrsep + " has no amount due that can be arranged.") + "</data>";
            for (Element arrangement : children(account, "arrangement"))
                if ("Open".equals(arrangement.getAttribute("status")))
                    return "<data>" + el("edit", "Account " + mbrsep + " already has the open arrangement "
                            + arrangement.getAttribute("number") + ". A new arrangement can be made once it is paid.") + "</data>";
            Element rules = store.one("/data/arrangementRules");
            int count = Integer.parseInt(rules.getAttribute("installments"));
            Calendar due = Calendar.getInstance();
            Date accountDue = date(account.getAttribute("duedate"));
            if (accountDue != null && accountDue.after(due.getTime()))
                due.setTime(accountDue);
            else
                due.add(Calendar.MONTH, 1);
            BigDecimal each = arranged.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
            StringBuilder installments = new StringBuilder();
            for (int i = 0; i < count; i++) {
                BigDecimal amount = i < count - 1 ? each : arranged.subtract(each.multiply(BigDecimal.valueOf(count - 1)));
                installments.append("<listItem>").append(el("date", format(due.getTime(), "yyyy-MM-dd'T'00:00:00")))
                        .append(el("amount", money(amount))).append("</listItem>");
                due.add(Calendar.MONTH, 1);
            }
            Element profile = child(account, "profile");
            return "<data>" + el("arrangementAmount", money(arranged)) + el("accountBalance", money(balance))
                    + el("pastDueAmount", money(pastDue)) + el("arrangementFee", money(amount(rules, "fee")))
                    + el("email1", profile == null ? "" : profile.getAttribute("EMailAddress"))
                    + el("email2", profile == null ? "" : profile.getAttribute("EMailAddress2"))
                    + "<listItems>" + installments + "</listItems></data>";
        });

        // mbrNum (member number): each account's status, balance and round up, and what pays it ahead
        // of time: its auto pay, its bank draft and its scheduled one-time payment, each named by the
        // bank routing number (card: last four digits) it draws on
        server.on("GetAccountOverview", p -> {
            Element member = store.one("/data/member[@number=$v1]", p.get("mbrNum"));
            List<Element> accounts = member == null ? new ArrayList<Element>() : children(member, "account");
            if (accounts.isEmpty())
                return "<data>" + el("edit", "No records exist for the Member Separator") + "</data>";
            StringBuilder reply = new StringBuilder("<data>");
            for (Element account : accounts) {
                String status = account.getAttribute("Acctstatus");
                reply.append("<listitem>")
                        .append(el("mbrsep", account.getAttribute("mbrsep")))
                        .append(el("acctstatus", account.getAttribute("ACCTSTATUS1")))
                        .append(el("acctstatus_desc", status))
                        .append(el("roundup", "1".equals(account.getAttribute("roundup")) ? "1" : "0"))
                        // round up reads it for every account (PPM, ACTIVE PPM mark prepaid ones)
                        .append(el("otherstatus", status))
                        .append(el("ppmbal", status.contains("PPM") ? money(amount(account, "balance")) : "0.00"))
                        .append(el("balance", money(amount(account, "balance"))));
                Element autopay = child(account, "autopay");
                if (autopay != null)
                    reply.append("<autopaydetls>").append(el("banktransit", drawsOn(member, autopay.getAttribute("type"), true)))
                            .append("</autopaydetls>");
                Element draft = child(account, "draft");
                if (draft != null && !draft.getAttribute("routing").isEmpty())
                    reply.append("<draftdetls>").append(el("banktransit", draft.getAttribute("routing"))).append("</draftdetls>");
                Element oneTime = child(account, "onetimepay");
                if (oneTime != null)
                    reply.append("<onetimepaydetls>").append(el("bankdrft", drawsOn(member, oneTime.getAttribute("type"), false)))
                            .append("</onetimepaydetls>");
                reply.append("</listitem>");
            }
            return reply.append("</data>").toString();
        });
    }

    /**
     * What a payment of that type (CC, EC) draws on: the member's card (its last four digits) or bank
     * account (its routing number), from the auto pay profile for auto pay, else the payment profile.
     */
    private static String drawsOn(Element member, String type, boolean autoPay) {
        if (type.equals("CC")) {
            Element card = child(member, "card");
            return card == null ? "" : card.getAttribute("last4");
        }
        if (autoPay)
            for (Element profile : children(member, "autopayProfile"))
                if (profile.getAttribute("type").equals("EC"))
                    return profile.getAttribute("routing");
        Element echeck = child(member, "echeck");
        return echeck == null ? "" : echeck.getAttribute("bankRouting");
    }

    /** One row of an account's ledger: a bill (plus) or a payment (minus), and the balance after it. */
    private static final class Entry {
        Element record;
        Date date;
        String type, description, seqNo;
        BigDecimal amount, balance;
    }

    /**
     * The account's bills and payments in date order. The balance after the last one is the account's
     * balance now; each earlier balance is that less the rows after it.
     */
    private static List<Entry> ledger(Element account) {
        List<Entry> entries = new ArrayList<>();
        int seq = 0;
        for (Element bill : children(account, "bill")) {
            Entry e = new Entry();
            e.record = bill;
            e.type = "Bill";
            e.seqNo = String.valueOf(++seq);
            e.date = date(bill.getAttribute("billingDate"));
            e.description = bill.getAttribute("billType").isEmpty() ? "BILL" : bill.getAttribute("billType");
            e.amount = amount(bill, "amount");
            if (e.date != null)
                entries.add(e);
        }
        seq = 0;
        for (Element payment : children(account, "payment")) {
            Entry e = new Entry();
            e.record = payment;
            e.type = "Payment";
            e.seqNo = String.valueOf(++seq);
            e.date = date(payment.getAttribute("date"));
            String method = payment.getAttribute("method");
            e.description = method.equals("CC") ? "CREDIT CARD PAYMENT" : method.equals("EC") ? "E-CHECK PAYMENT" : "PAYMENT";
            e.amount = amount(payment, "amount").negate();
            if (e.date != null)
                entries.add(e);
        }
        entries.sort((a, b) -> a.date.compareTo(b.date));
        BigDecimal balance = amount(account, "balance");
        for (int i = entries.size() - 1; i >= 0; i--) {
            entries.get(i).balance = balance;
            balance = balance.subtract(entries.get(i).amount);
        }
        return entries;
    }

    /** The account numbered so, with or without its dashes and leading zeros, or null. */
    static Element account(Store store, String number) {
        String wanted = plain(number);
        if (wanted.isEmpty())
            return null;
        for (Element account : store.all("/data/member/account"))
            if (plain(account.getAttribute("mbrsep")).equals(wanted))
                return account;
        return null;
    }

    private static String plain(String number) {
        String s = number.replace("-", "").trim().toUpperCase(Locale.US);
        return s.matches("[0-9]+") ? s.replaceAll("^0+(?!$)", "") : s;
    }

    private static String notFound(String number) {
        return "<data>" + el("edit", "Account number " + number + " was not found.") + "</data>";
    }

    /** The device of that hardware id registered on the account, or null. */
    private static Element device(Element account, String hardwareId) {
        if (hardwareId.isEmpty())
            return null;
        for (Element device : children(account, "device"))
            if (device.getAttribute("DeviceId").equals(hardwareId))
                return device;
        return null;
    }

    /** An amount attribute ("1,234.50", "-35.00"); 0 when absent. */
    private static BigDecimal amount(Element e, String attribute) {
        String s = e.getAttribute(attribute).replace(",", "").replace("$", "").trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String number(String s) {
        return s.isEmpty() ? "0" : s;
    }

    /** The account's service type as the ledger gives it: two digits (00 electric, 01 gas, 02 water). */
    private static String servType(Element account) {
        String s = account.getAttribute("ServType");
        return s.isEmpty() ? "00" : String.format(Locale.US, "%02d", Integer.parseInt(s));
    }

    /** A date of the data file: MM/dd/yyyy, with HH:mm:ss or HH:mm after it, or null. */
    static Date date(String text) {
        String s = text.trim();
        for (String pattern : new String[] {"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setLenient(false);
                return f.parse(s);
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The first day of the month M/yyyy, moved by the months given; null when absent or not a month. */
    private static Date month(String text, int add) {
        try {
            String[] parts = text.trim().split("/");
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(parts[1]), Integer.parseInt(parts[0]) - 1, 1);
            c.add(Calendar.MONTH, add);
            return c.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
