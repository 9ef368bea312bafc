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
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.BackendServer.el;

import org.w3c.dom.Element;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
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
