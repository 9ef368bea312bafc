/*
 * Backend stand-in: the SOAP methods of outages, alerts and notifications.
 *
 * Their data:
 * - /data/outages/outage number area locations caDate caTime ETORDate ETORTime: an outage on record
 *   (occurred date and time, estimated time of restoration; "00/00/00" / "00:00" when none), for the
 *   service locations listed (space separated). Its <report mbrsep location transDate transTime
 *   ContactPhone Comments ConfirmedOutage CallBackRequired> children are the outages reported for
 *   accounts. A report at a location of an outage on record joins it; a report elsewhere records a new
 *   outage (numbered from <counter name="outage">). An account with a report has Outage="true" (read by
 *   the sign-in as the account's outage flag). Dates MM/dd/yy, times HH:mm.
 * - /data/alertTypes/alertType id header description channels servTypes: the alerts offered to accounts
 *   of those service types (space separated), on the channels whose bits are set (1 SMS, 2 e-mail,
 *   4 push, 8 voice).
 * - /data/alertProviders/provider id name: the mobile carriers for SMS alerts; id 0 is "no carrier".
 * - under an <account>, <alertSettings email mobile home phoneFlag providerId lowBalThreshold
 *   huThreshold> (where the account's alerts go; phoneFlag: voice alerts to 1 home, 2 mobile, 3 both)
 *   with <subscription id type criteria criteriaunit criteriathresh> (the channels the alert goes to,
 *   as bits, and its threshold). An account without <alertSettings> has its profile's e-mail and phones
 *   and no subscriptions. The devices that push alerts go to are the account's <device> elements
 *   (AccountMethods).
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.Store.children;
import static com.nortenor.smartapps.backend.BackendServer.el;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class OutageAlertMethods {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.US);

    /** ReportOutage shows the remarks as one text; each remark holds up to this many characters. */
    private static final int REMARK = 45;

    static void register(BackendServer server) {
        Store store = server.store;

        // location, membersep (without dashes): the outage reported for the account, when there is one;
        // else whether the account may report one (disallowFlag Y: it may not)
        server.on("GetOutageInquiry", p -> {
            Element account = AccountMethods.account(store, p.get("membersep"));
            Element report = account == null ? null : report(store, account);
            if (report == null) {
                boolean allowed = account != null && "A".equals(account.getAttribute("ACCTSTATUS1"));
                return "<data>" + el("OutageExist", "false") + el("disallowFlag", allowed ? "N" : "Y") + "</data>";
            }
            Element outage = (Element) report.getParentNode();
            String comments = report.getAttribute("Comments");
            String remark1 = comments.length() > REMARK ? comments.substring(0, REMARK) : comments;
            String remark2 = comments.length() > REMARK ? comments.substring(REMARK) : "";
            return "<data>" + el("OutageExist", "true")
                    + el("caDate", outage.getAttribute("caDate")) + el("caTime", outage.getAttribute("caTime"))
                    + el("transDate", report.getAttribute("transDate")) + el("transTime", report.getAttribute("transTime"))
                    + el("remark1", remark1) + el("remark2", remark2)
                    + el("CallBackFlag", report.getAttribute("CallBackRequired"))
                    + el("CallBackPhone", phone(report.getAttribute("ContactPhone")))
                    + el("ETORDate", outage.getAttribute("ETORDate")) + el("ETORTime", outage.getAttribute("ETORTime"))
                    + el("PowerOutFlag", report.getAttribute("ConfirmedOutage"))
                    + "</data>";
        });

        // outageInfo (MbrSep (without dashes), Location, ContactPhone (10 digits or empty), Comments,
        // ConfirmedOutage (1: the power is out), CallBackRequired (1: call back)): records the report;
        // a refusal's edit text is shown followed by " ineligible for an outage record."
        server.on("ReportAnOutagev32", p -> {
            Element account = AccountMethods.account(store, p.get("MbrSep"));
            if (account == null)
                return edit("Unknown account " + p.get("MbrSep") + ".");
            if (!"A".equals(account.getAttribute("ACCTSTATUS1")))
                return edit("Inactive account.");
            if (report(store, account) != null)
                return edit("Account with a reported outage.");
            String location = p.get("Location").isEmpty() ? account.getAttribute("location") : p.get("Location");
            LocalDateTime now = LocalDateTime.now();
            Element outage = outageAt(store, location);
            if (outage == null) {
                Element outages = store.one("/data/outages");
                if (outages == null)
                    outages = store.add(store.doc.getDocumentElement(), "outages");
                outage = store.add(outages, "outage", "number", store.next("outage"), "area", location,
                        "locations", location, "caDate", DATE.format(now), "caTime", TIME.format(now),
                        "ETORDate", "00/00/00", "ETORTime", "00:00");
            }
            store.add(outage, "report", "mbrsep", account.getAttribute("mbrsep"), "location", location,
                    "transDate", DATE.format(now), "transTime", TIME.format(now),
                    "ContactPhone", p.get("ContactPhone"), "Comments", p.get("Comments"),
                    "ConfirmedOutage", p.get("ConfirmedOutage"), "CallBackRequired", p.get("CallBackRequired"));
            account.setAttribute("Outage", "true");
            return "<data>" + el("output", "success") + "</data>";
        });

        // mbrsep (without dashes), alertTypeId (the account's service type), getAlerts, getProviders:
        // where the account's alerts go, its devices, the alerts offered with the channels the member
        // chose, and the SMS carriers
        server.on("GetAlertDetails", p -> {
            Element account = AccountMethods.account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account number " + p.get("mbrsep") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            Element settings = alertSettings(store, account, false);
            int phoneFlag = number(settings.getAttribute("phoneFlag"));
            StringBuilder reply = new StringBuilder("<data>");
            reply.append(el("emailId", settings.getAttribute("email")))
                    .append(el("mobilenumber", settings.getAttribute("mobile")))
                    .append(el("homenumber", settings.getAttribute("home")))
                    .append(el("providerId", settings.getAttribute("providerId").isEmpty() ? "0" : settings.getAttribute("providerId")))
                    .append(el("lowBalThreshold", settings.getAttribute("lowBalThreshold")))
                    .append(el("hUThreshold", settings.getAttribute("huThreshold")))
                    .append(el("phoneFlg", phoneFlag))
                    .append(el("voiceHomeEnable", (phoneFlag & 1) != 0 ? "1" : "0"))
                    .append(el("voicePhoneEnable", (phoneFlag & 2) != 0 ? "1" : "0"));
            reply.append("<devices>");
            for (Element device : store.all("/data/member/account[@mbrsep=$v1]/device", mbrsep))
                reply.append("<device>").append(el("deviceId", device.getAttribute("DeviceId")))
                        .append(el("profilename", device.getAttribute("ProfileName"))).append(el("state", "A"))
                        .append(el("enable", "1".equals(device.getAttribute("IsEnabled")) ? "1" : "0"))
                        .append("</device>");
            reply.append("</devices>");
            if ("true".equalsIgnoreCase(p.get("getAlerts"))) {
                reply.append("<alerts>");
                for (Element type : alertTypes(store, p.get("alertTypeId"))) {
                    Element chosen = subscription(settings, type.getAttribute("id"));
                    int channels = number(type.getAttribute("channels"));
                    reply.append("<alert>").append(el("alertId", type.getAttribute("id")))
                            .append(el("alertType", chosen == null ? "0" : String.valueOf(number(chosen.getAttribute("type")) & channels)))
                            .append(el("enabled", "1"))
                            .append(el("header", type.getAttribute("header")))
                            .append(el("description", type.getAttribute("description")))
                            .append(el("criteria", chosen == null ? "" : chosen.getAttribute("criteria")))
                            .append(el("smsEnabled", (channels & 1) != 0 ? "1" : "0"))
                            .append(el("emailEnabled", (channels & 2) != 0 ? "1" : "0"))
                            .append(el("pushEnabled", (channels & 4) != 0 ? "1" : "0"))
                            .append(el("voiceEnabled", (channels & 8) != 0 ? "1" : "0"))
                            .append(el("criteriaunit", chosen == null ? "" : chosen.getAttribute("criteriaunit")))
                            .append(el("criteriathresh", chosen == null ? "" : chosen.getAttribute("criteriathresh")))
                            .append("</alert>");
                }
                reply.append("</alerts>");
            }
            if ("true".equalsIgnoreCase(p.get("getProviders"))) {
                reply.append("<providers>");
                for (Element provider : store.all("/data/alertProviders/provider"))
                    reply.append("<provider>").append(el("providerid", provider.getAttribute("id")))
                            .append(el("providername", provider.getAttribute("name"))).append("</provider>");
                reply.append("</providers>");
            }
            return reply.append("</data>").toString();
        });

        // subscriptionDetails (UserId (the member separator without dashes), Email, Home, Mobile,
        // PhoneFlag, ProviderId, UpdateAlerts, LowBalanceThreshold, HUThreshold, NewAlertFormat,
        // DeviceList of Device (DeviceId, ProfileName, IsEnabled, State: D deleted), Alerts of Alert
        // (AlertId, AlertType: the channels checked, Criteria, criteriaunit, criteriathresh)): saves
        // the account's alert settings
        server.on("UpdateAlertDetails", p -> {
            Element account = AccountMethods.account(store, p.get("UserId"));
            if (account == null)
                return edit("Account number " + p.get("UserId") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            String providerId = p.get("ProviderId");
            String mobile = p.get("Mobile").replaceAll("[^0-9]", "");
            if (!providerId.isEmpty() && !providerId.equals("0")
                    && store.one("/data/alertProviders/provider[@id=$v1]", providerId) == null)
                return edit("Mobile Service Provider: Unknown provider " + providerId + ".");
            String lowBal = p.get("LowBalanceThreshold").replace(",", "");
            if (!lowBal.isEmpty() && !decimal(lowBal))
                return edit("Low Balance Threshold Reached value must be a number.");
            List<Element> alerts = children(BackendServer.first(p.element, "Alerts"), "Alert");
            List<Element> offered = alertTypes(store, String.valueOf(number(account.getAttribute("ServType"))));
            for (Element alert : alerts) {
                String id = text(alert, "AlertId");
                Element type = null;
                for (Element t : offered)
                    if (t.getAttribute("id").equals(id))
                        type = t;
                if (type == null)
                    return edit("Alert " + id + " is not offered for account " + mbrsep + ".");
                // only the channels the alert is sent on count
                int chosen = number(text(alert, "AlertType")) & number(type.getAttribute("channels"));
                if ((chosen & 1) != 0 && (mobile.isEmpty() || providerId.isEmpty() || providerId.equals("0")))
                    return edit("Mobile Number: A mobile number and provider are required for text message alerts.");
                if ((chosen & 2) != 0 && p.get("Email").trim().isEmpty())
                    return edit("E-mail Address: The required field is empty.");
            }
            Element settings = alertSettings(store, account, true);
            settings.setAttribute("email", p.get("Email").trim());
            settings.setAttribute("mobile", mobile);
            settings.setAttribute("home", p.get("Home").replaceAll("[^0-9]", ""));
            settings.setAttribute("phoneFlag", String.valueOf(number(p.get("PhoneFlag"))));
            settings.setAttribute("providerId", providerId.isEmpty() ? "0" : providerId);
            settings.setAttribute("lowBalThreshold", lowBal);
            settings.setAttribute("huThreshold", p.get("HUThreshold"));
            for (Element alert : alerts) {
                Element type = store.one("/data/alertTypes/alertType[@id=$v1]", text(alert, "AlertId"));
                Element subscription = subscription(settings, text(alert, "AlertId"));
                if (subscription == null)
                    subscription = store.add(settings, "subscription", "id", text(alert, "AlertId"));
                subscription.setAttribute("type",
                        String.valueOf(number(text(alert, "AlertType")) & number(type.getAttribute("channels"))));
                subscription.setAttribute("criteria", text(alert, "Criteria"));
                subscription.setAttribute("criteriaunit", text(alert, "criteriaunit"));
                subscription.setAttribute("criteriathresh", text(alert, "criteriathresh"));
            }
            int removed = 0;
            for (Element device : children(BackendServer.first(p.element, "DeviceList"), "Device")) {
                Element registered = store.one("/data/member/account[@mbrsep=$v1]/device[@DeviceId=$v2]", mbrsep,
                        text(device, "DeviceId"));
                if (registered == null)
                    continue;
                if ("D".equals(text(device, "State"))) {
                    account.removeChild(registered);
                    removed++;
                } else {
                    registered.setAttribute("IsEnabled", "1".equals(text(device, "IsEnabled")) ? "1" : "0");
                }
            }
            int subscribed = 0;
            for (Element subscription : children(settings, "subscription"))
                if (number(subscription.getAttribute("type")) != 0)
                    subscribed++;
            return "<data>" + el("result", "Alert settings for account " + mbrsep + " were saved: "
                    + subscribed + (subscribed == 1 ? " alert" : " alerts") + " subscribed"
                    + (removed > 0 ? ", " + removed + (removed == 1 ? " device" : " devices") + " removed." : ".")) + "</data>";
        });
    }

    /**
     * The account's alert settings. When it has none: a new element, added to the account when
     * keep, with the e-mail and phones of the account's profile.
     */
    private static Element alertSettings(Store store, Element account, boolean keep) {
        Element settings = store.one("/data/member/account[@mbrsep=$v1]/alertSettings", account.getAttribute("mbrsep"));
        if (settings != null)
            return settings;
        Element profile = store.one("/data/member/account[@mbrsep=$v1]/profile", account.getAttribute("mbrsep"));
        settings = store.doc.createElement("alertSettings");
        settings.setAttribute("email", profile == null ? account.getAttribute("EmailAddr") : profile.getAttribute("EMailAddress"));
        settings.setAttribute("mobile", profile == null ? "" : profile.getAttribute("cellPhoneNumber"));
        settings.setAttribute("home", profile == null ? "" : profile.getAttribute("homePhone"));
        settings.setAttribute("phoneFlag", "0");
        settings.setAttribute("providerId", "0");
        if (keep)
            account.appendChild(settings);
        return settings;
    }

    /** The alerts offered to accounts of that service type, in the data file's order. */
    private static List<Element> alertTypes(Store store, String servType) {
        List<Element> list = new ArrayList<>();
        String wanted = String.valueOf(number(servType));
        for (Element type : store.all("/data/alertTypes/alertType"))
            if (Arrays.asList(type.getAttribute("servTypes").trim().split("\\s+")).contains(wanted))
                list.add(type);
        return list;
    }

    private static Element subscription(Element settings, String id) {
        for (Element subscription : children(settings, "subscription"))
            if (subscription.getAttribute("id").equals(id))
                return subscription;
        return null;
    }

    /** The trimmed text of the first child element of that local name, or "". */
    private static String text(Element parent, String name) {
        Element e = BackendServer.first(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean decimal(String text) {
        try {
            new BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The outage reported for the account, or null. */
    private static Element report(Store store, Element account) {
        return store.one("/data/outages/outage/report[@mbrsep=$v1]", account.getAttribute("mbrsep"));
    }

    /** The outage on record at that service location, or null. */
    private static Element outageAt(Store store, String location) {
        for (Element outage : store.all("/data/outages/outage"))
            if (Arrays.asList(outage.getAttribute("locations").trim().split("\\s+")).contains(location))
                return outage;
        return null;
    }

    /** A phone number as 555-555-0100; "000-000-0000" when none was given. */
    private static String phone(String digits) {
        String d = digits.replaceAll("[^0-9]", "");
        if (d.length() != 10)
            return "000-000-0000";
        return d.substring(0, 3) + "-" + d.substring(3, 6) + "-" + d.substring(6);
    }

    private static String edit(String message) {
        return "<data>" + el("edit", message) + "</data>";
    }
}
