/*
 * Backend stand-in: the SOAP methods of messages and customer support cases.
 *
 * Their data:
 * - /data/announcements/announcement subject date url: the utility's general announcements, the
 *   element's text being the announcement (HTML).
 * - /data/supportCaseSettings: <category id title>, <priority id title> (1 Low, 2 Medium, 3 High) and
 *   <status id title> (the first: a new case; 3 is closed) of customer support cases.
 * - under an <account>: <notification subject date> (text: the message) sent to the account, and
 *   <supportCase number category priority status subject timeStamp> with its thread of
 *   <message type date> (type "User" for the member's own, else "Support"; text: the message).
 *   Cases are numbered from <counter name="supportCase">. Time stamps as the app sends them
 *   (MMM-dd-yyyy hh:mm:ss a).
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.BackendServer.el;

import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class MessageMethods {

    /** How the app writes a support case's time stamp (NewCustomerSupportCase). */
    private static final String TIME_STAMP = "MMM-dd-yyyy hh:mm:ss a";

    static void register(BackendServer server) {
        Store store = server.store;

        // mbrsep (without dashes): the account's notifications, the general announcements and the
        // account's customer support cases, newest case first
        server.on("GetCommunications", p -> {
            Element account = AccountMethods.account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account number " + p.get("mbrsep") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            StringBuilder reply = new StringBuilder("<data><notifications>");
            for (Element n : store.all("/data/member/account[@mbrsep=$v1]/notification", mbrsep))
                reply.append("<notification>").append(el("messageSubject", n.getAttribute("subject")))
                        .append(el("messageText", n.getTextContent().trim()))
                        .append(el("messageDate", n.getAttribute("date"))).append("</notification>");
            reply.append("</notifications><announcements>");
            for (Element a : store.all("/data/announcements/announcement"))
                reply.append("<announcement>").append(el("messageSubject", a.getAttribute("subject")))
                        .append(el("messageText", a.getTextContent().trim()))
                        .append(el("messageDate", a.getAttribute("date")))
                        .append(el("messageUrl", a.getAttribute("url"))).append("</announcement>");
            reply.append("</announcements><supportCases>");
            for (Element c : store.all("/data/member/account[@mbrsep=$v1]/supportCase[@number]", mbrsep)) {
                // newest first: each case goes before those listed so far
                String row = "<supportCase>" + el("ref_no", c.getAttribute("number"))
                        + el("category", c.getAttribute("category")) + el("priority", c.getAttribute("priority"))
                        + el("status", c.getAttribute("status")) + el("subject", c.getAttribute("subject"))
                        + el("timeStamp", c.getAttribute("timeStamp")) + "</supportCase>";
                reply.insert(reply.indexOf("<supportCases>") + "<supportCases>".length(), row);
            }
            return reply.append("</supportCases></data>").toString();
        });

        // no parameters: the support case categories, priorities and statuses
        server.on("GetCSCategories", p -> {
            StringBuilder reply = new StringBuilder("<data><categories>");
            for (Element c : store.all("/data/supportCaseSettings/category"))
                reply.append("<category>").append(el("cat_id", c.getAttribute("id")))
                        .append(el("cat_title", c.getAttribute("title"))).append("</category>");
            reply.append("</categories><priorities>");
            for (Element c : store.all("/data/supportCaseSettings/priority"))
                reply.append("<priority>").append(el("id", c.getAttribute("id")))
                        .append(el("title", c.getAttribute("title"))).append("</priority>");
            reply.append("</priorities><statuses>");
            for (Element c : store.all("/data/supportCaseSettings/status"))
                reply.append("<status>").append(el("id", c.getAttribute("id")))
                        .append(el("title", c.getAttribute("title"))).append("</status>");
            return reply.append("</statuses></data>").toString();
        });

        // caseNbr: the case's thread of messages, oldest first
        server.on("GetCSCaseDetails", p -> {
            Element supportCase = store.one("/data/member/account/supportCase[@number=$v1]", p.get("caseNbr"));
            if (supportCase == null)
                return edit("Support case " + p.get("caseNbr") + " was not found.");
            StringBuilder reply = new StringBuilder("<data><communications>");
            for (Element m : store.all("/data/member/account/supportCase[@number=$v1]/message", p.get("caseNbr")))
                reply.append("<communication>").append(el("type", m.getAttribute("type")))
                        .append(el("msg", m.getTextContent())).append(el("msgDate", m.getAttribute("date")))
                        .append("</communication>");
            return reply.append("</communications></data>").toString();
        });

        // memberSep (without dashes), supportCase (CaseNbr 0, Category id, Priority id, Status, Subject,
        // Message (both in CDATA), ReportDateTime): opens a case and answers its number as casenbr
        server.on("PostNewCustomerCase", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            if (account == null)
                return edit("Account number " + p.get("memberSep") + " was not found.");
            if (store.one("/data/supportCaseSettings/category[@id=$v1]", p.get("Category")) == null)
                return edit("Category: Unknown category " + p.get("Category") + ".");
            if (store.one("/data/supportCaseSettings/priority[@id=$v1]", p.get("Priority")) == null)
                return edit("Priority: Unknown priority " + p.get("Priority") + ".");
            String subject = text(p.get("Subject"));
            String message = text(p.get("Message"));
            if (subject.isEmpty() || message.isEmpty())
                return edit("Subject and Message are required.");
            String timeStamp = p.get("ReportDateTime").isEmpty() ? now() : p.get("ReportDateTime");
            // a new case has the first status (Open)
            String status = store.one("/data/supportCaseSettings/status").getAttribute("id");
            int number = store.next("supportCase");
            Element supportCase = store.add(account, "supportCase", "number", number, "category", p.get("Category"),
                    "priority", p.get("Priority"), "status", status, "subject", subject, "timeStamp", timeStamp);
            store.add(supportCase, "message", "type", "User", "date", timeStamp).setTextContent(message);
            return "<data>" + el("casenbr", number) + "</data>";
        });

        // memberSep (without dashes), supportCase (CaseNbr, Category, Priority, Status, Subject, Message
        // (in CDATA), ReportDateTime): the member's reply, added to the case's thread
        server.on("PostCustomerCaseUpdate", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            Element supportCase = account == null ? null
                    : store.one("/data/member/account[@mbrsep=$v1]/supportCase[@number=$v2]",
                            account.getAttribute("mbrsep"), p.get("CaseNbr"));
            if (supportCase == null)
                throw new BackendServer.Fault("Support case " + p.get("CaseNbr") + " was not found for account "
                        + p.get("memberSep") + ".");
            String message = text(p.get("Message"));
            if (message.isEmpty())
                throw new BackendServer.Fault("Message: The required field is empty.");
            String date = p.get("ReportDateTime").isEmpty() ? now() : p.get("ReportDateTime");
            store.add(supportCase, "message", "type", "User", "date", date).setTextContent(message);
            return "<data>" + el("casenbr", supportCase.getAttribute("number")) + "</data>";
        });
    }

    /** The text of a value the app wraps in CDATA (CSCase_ReplyUpdate), unwrapped. */
    private static String text(String value) {
        String s = value.trim();
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>"))
            s = s.substring("<![CDATA[".length(), s.length() - "]]>".length()).replace("]]]]><![CDATA[>", "]]>");
        return s.trim();
    }

    private static String now() {
        return new SimpleDateFormat(TIME_STAMP, Locale.US).format(new Date());
    }

    private static String edit(String message) {
        return "<data>" + el("edit", message) + "</data>";
    }
}
