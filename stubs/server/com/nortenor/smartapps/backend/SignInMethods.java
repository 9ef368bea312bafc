/*
 * Backend stand-in: the SOAP methods of sign-in and account access: authentication, touch ID, user id, passwords, new users.
 *
 * Members are the data file's <member number userid password hint name email phone ssn active chgPwd>
 * elements; their <account> children carry, as attributes, the fields of an account list row
 * (LISTITEM below). A member signs in with its user id, one of its account numbers (mbrsep, dashes
 * left out) or its member number, as Login and AuthenticateService send them.
 */
package com.nortenor.smartapps.backend;

import org.w3c.dom.Element;

import java.util.UUID;

final class SignInMethods {

    /** What Login and AuthenticateService look for when the account number or password is wrong. */
    static final String INVALID_LOGIN = "Invalid AcctNo/User ID and/or Password.";

    /** The account fields that Login and AuthenticateService read from each <listitem>. */
    private static final String[] LISTITEM = {"mbrsep", "name", "Acctstatus", "duedate", "balance", "DmBalance",
            "DmStatus", "svcaddr", "shareamt", "meter", "Outage", "location", "AMRID", "checkcode", "SecondaryAccount",
            "ACCTSTATUS1", "EmailAddr", "PPMAmtPaid", "PPMPaymentLabel", "SEDCPPM", "pastdue", "ServType",
            "invoiceexist", "ccallow", "cutoffdate", "disconnectdate", "discnonpay", "demandcode", "postvar"};

    static void register(BackendServer server) {
        Store store = server.store;

        // loginUser: UserId (user id, account number or member number), Password, NotifyId, OSVersion, PushNotifyType
        server.on("AuthenticateNew", p -> {
            Element member = member(store, p.get("UserId"));
            if (member == null || !member.getAttribute("password").equals(p.get("Password")))
                return refusal(INVALID_LOGIN);
            if ("false".equals(member.getAttribute("active")))
                return refusal("Inactive user");
            return signedIn(store, member);
        });

        // loginText: the token that RegisterTouchID gave this device
        server.on("AuthenticateTouchID", p -> {
            Element touch = store.one("/data/member/touchid[@token=$v1]", p.get("loginText"));
            if (touch == null || p.get("loginText").isEmpty())
                return refusal("Touch ID is not registered for this account.");
            Element member = (Element) touch.getParentNode();
            if ("false".equals(member.getAttribute("active")))
                return refusal("Inactive user");
            return signedIn(store, member);
        });

        // loginUser: UserId (member number), Password, NotifyId, OSVersion, PushNotifyType; answers the token
        server.on("RegisterTouchID", p -> {
            Element member = member(store, p.get("UserId"));
            if (member == null || !member.getAttribute("password").equals(p.get("Password")))
                throw new BackendServer.Fault(INVALID_LOGIN);
            String token = UUID.randomUUID().toString();
            store.add(member, "touchid", "token", token, "notifyId", p.get("NotifyId"), "osVersion", p.get("OSVersion"));
            return token;
        });

        // no parameters: the payment gateway's state and, when it takes payments, a payment token
        server.on("ISBPPMaintenance", p -> {
            Element bpp = store.one("/data/bpp");
            if ("1".equals(bpp.getAttribute("underMaintenance")))
                return "<data>" + BackendServer.el("edit", bpp.getAttribute("message")) + "</data>";
            String token = UUID.randomUUID().toString();
            store.add(bpp, "paymentToken", "value", token);
            return "<data>" + BackendServer.el("payStatusCode", "01") + BackendServer.el("paymentToken", token) + "</data>";
        });

        // createUserLogin: MemberNumber, UserId, FirstName, LastName, MiddleName (names empty when changing)
        server.on("CreateChangeUserID", p -> {
            Element member = store.one("/data/member[@number=$v1]", p.get("MemberNumber"));
            if (member == null)
                return "<data>" + BackendServer.el("edit", "Member number " + p.get("MemberNumber") + " was not found.") + "</data>";
            String userId = p.get("UserId");
            Element owner = byUserId(store, userId);
            if (owner != null && owner != member)
                return "<data>" + BackendServer.el("edit", "User ID " + userId + " is already in use. Please choose another.") + "</data>";
            boolean creating = member.getAttribute("userid").isEmpty();
            member.setAttribute("userid", userId);
            if (creating) {
                member.setAttribute("firstName", p.get("FirstName"));
                member.setAttribute("lastName", p.get("LastName"));
                member.setAttribute("middleName", p.get("MiddleName"));
            }
            return "<data>" + BackendServer.el("result", "User ID " + userId + (creating ? " has been created." : " has been changed.")) + "</data>";
        });

        // memberSep (dashes left out), OldPassword, NewPassword, Hint
        server.on("ChangePassword128", p -> {
            Element member = memberOfAccount(store, p.get("memberSep"));
            if (member == null || !member.getAttribute("password").equals(p.get("OldPassword")))
                return "<data>" + BackendServer.el("passwordChanged", "Fail") + "</data>";
            member.setAttribute("password", p.get("NewPassword"));
            if (!p.get("Hint").isEmpty())
                member.setAttribute("hint", p.get("Hint"));
            member.setAttribute("chgPwd", "0");
            // a touch ID token stands for the old password
            for (Element touch : store.all("/data/member[@number=$v1]/touchid", member.getAttribute("number")))
                member.removeChild(touch);
            return "<data>" + BackendServer.el("passwordChanged", "Success") + "</data>";
        });

        // MemberNumber (account number or user id), TelePhone (at least the last 4 digits), EmailFlag;
        // mails the member its password hint: "0" when sent, "1" when nothing matches
        server.on("PasswordHint", p -> {
            Element member = member(store, p.get("MemberNumber"));
            String phone = p.get("TelePhone").replaceAll("[^0-9]", "");
            if (member == null || phone.isEmpty() || !member.getAttribute("phone").endsWith(phone)
                    || !"true".equalsIgnoreCase(p.get("EmailFlag")))
                return "1";
            AppMethods.mail(store, "PasswordHint", "", member.getAttribute("email"), "Your password hint",
                    member.getAttribute("hint"));
            return "0";
        });

        // isResidential, accountNumber, telephone, ssn (last 4 digits), userName, email1, email2,
        // firstName, lastName, middleName, password: a user id for a member that has none
        server.on("CreateNewUser", p -> {
            Element member = memberOfAccount(store, p.get("accountNumber"));
            String phone = p.get("telephone").replaceAll("[^0-9]", "");
            String ssn = p.get("ssn").replaceAll("[^0-9]", "");
            if (member == null)
                return error("Account number " + p.get("accountNumber") + " was not found.");
            if (phone.isEmpty() || !member.getAttribute("phone").endsWith(phone)
                    || ssn.isEmpty() || !ssn.endsWith(member.getAttribute("ssn")))
                return error("The telephone number or SSN does not match our records.");
            if (!member.getAttribute("userid").isEmpty())
                return error("A user already exists for this account.");
            if (byUserId(store, p.get("userName")) != null)
                return error("User ID " + p.get("userName") + " is already in use. Please choose another.");
            member.setAttribute("userid", p.get("userName"));
            member.setAttribute("password", p.get("password"));
            member.setAttribute("email", p.get("email1"));
            member.setAttribute("firstName", p.get("firstName"));
            member.setAttribute("lastName", p.get("lastName"));
            member.setAttribute("middleName", p.get("middleName"));
            return "<data>" + BackendServer.el("result", "User ID " + p.get("userName") + " has been created.") + "</data>";
        });
    }

    /** The member that signs in with this text: user id (any case), account number or member number. */
    static Element member(Store store, String login) {
        String text = login.trim();
        if (text.isEmpty())
            return null;
        Element member = byUserId(store, text);
        if (member == null)
            member = memberOfAccount(store, text);
        if (member == null)
            member = store.one("/data/member[@number=$v1]", text);
        return member;
    }

    private static Element byUserId(Store store, String userId) {
        for (Element member : store.all("/data/member[@userid!='']"))
            if (member.getAttribute("userid").equalsIgnoreCase(userId.trim()))
                return member;
        return null;
    }

    /** The member owning the account numbered so, with or without its dashes and leading zeros. */
    private static Element memberOfAccount(Store store, String accountNumber) {
        String wanted = plain(accountNumber);
        for (Element account : store.all("/data/member/account"))
            if (plain(account.getAttribute("mbrsep")).equals(wanted))
                return (Element) account.getParentNode();
        return null;
    }

    private static String plain(String accountNumber) {
        String s = accountNumber.replace("-", "").trim().toUpperCase();
        return s.matches("[0-9]+") ? s.replaceAll("^0+(?!$)", "") : s;
    }

    /** The reply of a refused sign-in: the words the client looks for, with isAuthenticated false. */
    private static String refusal(String message) {
        return "<data>" + BackendServer.el("isAuthenticated", "false") + BackendServer.el("error", message) + "</data>";
    }

    private static String error(String message) {
        return "<data>" + BackendServer.el("error", message) + "</data>";
    }

    /** The reply of a sign-in: the member, whether it must change its password, and its accounts. */
    static String signedIn(Store store, Element member) {
        StringBuilder reply = new StringBuilder("<data>");
        reply.append(BackendServer.el("isAuthenticated", "true"));
        reply.append(BackendServer.el("chgPwd", "1".equals(member.getAttribute("chgPwd")) ? "1" : "0"));
        reply.append(BackendServer.el("UserName", member.getAttribute("userid")));
        reply.append(BackendServer.el("mbrnbr", member.getAttribute("number")));
        reply.append(BackendServer.el("LoginReminderMessage", member.getAttribute("reminder")));
        reply.append("<listitems>");
        for (Element account : store.all("/data/member[@number=$v1]/account", member.getAttribute("number"))) {
            reply.append("<listitem>");
            for (String field : LISTITEM)
                reply.append(BackendServer.el(field, account.getAttribute(field)));
            reply.append("</listitem>");
        }
        reply.append("</listitems></data>");
        return reply.toString();
    }
}
