/*
 * Backend stand-in: the SOAP methods of the app's start and public information: menus, app settings, locations, information, e-mail.
 *
 * Their data: <settings> (one element per app setting, as GetAppSettings answers it), <menus>,
 * <locations> (the offices that Locations and Information show). Mails the server sends are kept as
 * <mail> elements under <mails>.
 */
package com.nortenor.smartapps.backend;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class AppMethods {

    /** The location fields that MenuLocations (and the information screens) read from each <listItem>. */
    private static final String[] LOCATION = {"Latitude", "Longitude", "Description", "State", "Addr1", "Addr2",
            "City", "Zip", "EmailID", "Telephone", "Services", "WorkingHrs", "LocName"};

    static void register(BackendServer server) {
        Store store = server.store;

        // no parameters: every setting of the data file, and where this server takes the app's payments
        server.on("GetAppSettings", p -> {
            StringBuilder reply = new StringBuilder("<data>");
            for (Node n = store.one("/data/settings").getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    reply.append(BackendServer.el(n.getNodeName(), n.getTextContent().trim()));
            reply.append(BackendServer.el("PaymentGatewayApiUrl", server.gatewayUrl()));
            reply.append(BackendServer.el("PaymentGatewayApiUrlAndriod", server.gatewayUrl()));
            reply.append(BackendServer.el("WebifyHost", server.host()));
            reply.append(BackendServer.el("WebifyPort", server.port()));
            return reply.append("</data>").toString();
        });

        // no parameters: the root menus of the data file in order, each with its submenus
        server.on("GetMenus", p -> {
            StringBuilder reply = new StringBuilder("<data>");
            for (Element menu : store.all("/data/menus/menu")) {
                reply.append("<rootMenu>").append(menuFields(menu)).append("<subMenus>");
                NodeList subs = menu.getElementsByTagName("submenu");
                for (int i = 0; i < subs.getLength(); i++)
                    reply.append("<subMenu>").append(menuFields((Element) subs.item(i))).append("</subMenu>");
                reply.append("</subMenus></rootMenu>");
            }
            return reply.append("</data>").toString();
        });

        // membersep, hardwareid (both optional, unused): the offices; an empty list when there are none
        server.on("GetLocations", p -> {
            StringBuilder reply = new StringBuilder("<data><listItems>");
            for (Element location : store.all("/data/locations/location")) {
                reply.append("<listItem>");
                for (String field : LOCATION)
                    reply.append(BackendServer.el(field, location.getAttribute(field)));
                reply.append("</listItem>");
            }
            return reply.append("</listItems></data>").toString();
        });

        // From, To, Name, AccountNo, MailMsg, Subject: the mail is recorded; the answer is shown as is
        server.on("SendEmail", p -> {
            Element mail = mail(store, "SendEmail", p.get("From"), p.get("To"), p.get("Subject"), p.get("MailMsg"));
            mail.setAttribute("name", p.get("Name"));
            mail.setAttribute("accountNo", p.get("AccountNo"));
            return "Your e-mail has been sent to " + p.get("To") + ".";
        });
    }

    private static String menuFields(Element menu) {
        return BackendServer.el("caption", menu.getAttribute("caption"))
                + BackendServer.el("actionType", menu.getAttribute("actionType"))
                + BackendServer.el("active", menu.getAttribute("active"));
    }

    /** Records a mail that the server sends, under /data/mails. */
    static Element mail(Store store, String method, String from, String to, String subject, String text) {
        Element mails = store.one("/data/mails");
        if (mails == null)
            mails = store.add(store.doc.getDocumentElement(), "mails");
        Element mail = store.add(mails, "mail", "id", store.next("mail"), "method", method, "from", from, "to", to,
                "subject", subject);
        mail.setTextContent(text);
        return mail;
    }
}
