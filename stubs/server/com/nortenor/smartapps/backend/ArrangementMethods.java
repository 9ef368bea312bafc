/*
 * Backend stand-in: the SOAP methods of arrangements, pledges, round up.
 *
 * Their data, under each <account>:
 * - <arrangement number created status applType amount fee> with its <installment due amount paid
 *   paidDate> lines: a payment arrangement (status Open / Closed; applType 00 is a payment
 *   arrangement; dates MM/dd/yyyy). CreatePaymentArrangementByArrangemnetContext adds one, split as
 *   GetPaymentArrangementContext (AccountMethods) offers it: the past due amount (else the balance)
 *   in equal monthly installments, the last one taking the cents left over, the first on the due
 *   date (or a month from today when the due date has passed), and the fee of <arrangementRules>.
 * - <pledge number agency agencyRef status amount due paid created dueDate systemDate paidDate
 *   checkNbr>: an energy-assistance pledge made for the account.
 * - roundup="1" on <account>: the account rounds its payments up (UpdateRoundUp sets it,
 *   GetAccountOverview of AccountMethods reads it).
 * New arrangement numbers come from the "arrangement" counter.
 */
package com.nortenor.smartapps.backend;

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

final class ArrangementMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // memberSep (mbrsep): the account's arrangements, newest first
        server.on("GetArrangementsList", p -> {
            Element account = AccountMethods.account(store, p.get("memberSep"));
            if (account == null)
                return edit("Account " + p.get("memberSep") + " was not found.");
            List<Element> arrangements = children(account, "arrangement");
            if (arrangements.isEmpty())
                return edit("There are no arrangements on account " + account.getAttribute("mbrsep") + ".");
            arrangements.sort((a, b) -> Integer.parseInt(b.getAttribute("number")) - Integer.parseInt(a.getAttribute("number")));
            StringBuilder reply = new StringBuilder("<data><listItems>");
            for (Element arrangement : arrangements) {
                List<Element> installments = children(arrangement, "installment");
                BigDecimal amount = amount(arrangement, "amount");
                BigDecimal paid = BigDecimal.ZERO;
                for (Element installment : installments)
                    paid = paid.add(amount(installment, "paid"));
                reply.append("<listItem>")
                        .append(el("arrangeNbr", arrangement.getAttribute("number")))
                        .append(el("contDate", arrangement.getAttribute("created")))
                        .append(el("idleCode", arrangement.getAttribute("status")))
                        .append(el("applType", arrangement.getAttribute("applType")))
                        .append(el("originAmt", money(amount)))
                        .append(el("payAmt", money(paid)))
                        .append(el("arrangeBal", money(amount.subtract(paid))))
                        // the regular installment: the first one (the last takes the cents left over)
                        .append(el("installment", money(amount(installments.get(0), "amount"))))
                        .append(el("dueDate", nextDue(installments).getAttribute("due")))
                        .append("</listItem>");
            }
            return reply.append("</listItems></data>").toString();
        });

        // arrangeNbr: the arrangement's installments, each with what was paid on it and the
        // arrangement's balance after it
        server.on("GetArrangementDetailedHistory", p -> {
            Element arrangement = store.one("/data/member/account/arrangement[@number=$v1]", p.get("arrangeNbr"));
            if (arrangement == null)
                return edit("Arrangement " + p.get("arrangeNbr") + " was not found.");
            List<Element> installments = children(arrangement, "installment");
            BigDecimal balance = amount(arrangement, "amount");
            StringBuilder reply = new StringBuilder("<data>").append(el("arrangeNbr", arrangement.getAttribute("number")))
                    .append("<listItems>");
            for (int i = 0; i < installments.size(); i++) {
                Element installment = installments.get(i);
                balance = balance.subtract(amount(installment, "paid"));
                reply.append("<listItem>")
                        .append(el("artNbrPmts", i + 1))
                        .append(el("artMchDte", installment.getAttribute("due")))
                        .append(el("artRecdType", i == installments.size() - 1 ? "Final Installment" : "Installment"))
                        .append(el("artInstAmt", money(amount(installment, "amount"))))
                        .append(el("artPayment", money(amount(installment, "paid"))))
                        .append(el("artBalance", money(balance)))
                        .append(el("artPmtDate", installment.getAttribute("paidDate")))
                        .append("</listItem>");
            }
            return reply.append("</listItems></data>").toString();
        });

        // mbrsep (dashes left out), arrangementAmount, numberOfInstallments: makes the arrangement
        // that GetPaymentArrangementContext offered; its number is the confirmation number
        server.on("CreatePaymentArrangementByArrangemnetContext", p -> {
            Element account = AccountMethods.account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account " + p.get("mbrsep") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            BigDecimal pastDue = amount(account, "pastdue");
            BigDecimal arrangeable = pastDue.signum() > 0 ? pastDue : amount(account, "balance");
            if (!"A".equals(account.getAttribute("ACCTSTATUS1")) || arrangeable.signum() <= 0)
                return edit("Account " + mbrsep + " has no amount due that can be arranged.");
            for (Element arrangement : children(account, "arrangement"))
                if ("Open".equals(arrangement.getAttribute("status")))
                    return edit("Account " + mbrsep + " already has the open arrangement " + arrangement.getAttribute("number")
                            + ". A new arrangement can be made once it is paid.");
            BigDecimal asked;
            try {
                asked = new BigDecimal(p.get("arrangementAmount").replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return edit("The arrangement amount " + p.get("arrangementAmount") + " is not a valid amount.");
            }
            if (asked.compareTo(arrangeable) != 0)
                return edit("The amount due of account " + mbrsep + " is now $ " + money(arrangeable)
                        + ". Please start the arrangement again.");
            Element rules = store.one("/data/arrangementRules");
            int most = Integer.parseInt(rules.getAttribute("installments"));
            int count;
            try {
                count = Integer.parseInt(p.get("numberOfInstallments").trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < 1 || count > most)
                return edit("An arrangement is paid in 1 to " + most + " installments.");

            Calendar now = Calendar.getInstance();
            Element arrangement = store.add(account, "arrangement", "number", store.next("arrangement"),
                    "created", format(now.getTime(), "MM/dd/yyyy"), "status", "Open", "applType", "00",
                    "amount", money(asked), "fee", money(amount(rules, "fee")));
            Calendar due = Calendar.getInstance();
            Date accountDue = AccountMethods.date(account.getAttribute("duedate"));
            if (accountDue != null && accountDue.after(due.getTime()))
                due.setTime(accountDue);
            else
                due.add(Calendar.MONTH, 1);
            BigDecimal each = asked.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
            for (int i = 0; i < count; i++) {
                BigDecimal amount = i < count - 1 ? each : asked.subtract(each.multiply(BigDecimal.valueOf(count - 1)));
                store.add(arrangement, "installment", "due", format(due.getTime(), "MM/dd/yyyy"), "amount", money(amount),
                        "paid", "0.00", "paidDate", "");
                due.add(Calendar.MONTH, 1);
            }
            return "<data>" + el("confirmationNumber", arrangement.getAttribute("number"))
                    + el("arrangementDate", format(now.getTime(), "yyyy-MM-dd'T'HH:mm:ss")) + "</data>";
        });

        // sendMailInfo: TotalInstallments, FirstInstallmentDueDate, FinalInstallmentDueDate, MbrSep
        // (dashes left out), Email1, Email2, ArrangementAmount: mails the account's open arrangement,
        // as the server keeps it, to each address given
        server.on("SendArrangementEmail", p -> {
            Element account = AccountMethods.account(store, p.get("MbrSep"));
            if (account == null)
                return edit("Account " + p.get("MbrSep") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            Element arrangement = null;
            for (Element a : children(account, "arrangement"))
                if ("Open".equals(a.getAttribute("status")) && (arrangement == null
                        || Integer.parseInt(a.getAttribute("number")) > Integer.parseInt(arrangement.getAttribute("number"))))
                    arrangement = a;
            if (arrangement == null)
                return edit("Account " + mbrsep + " has no open payment arrangement.");
            List<String> to = new ArrayList<>();
            for (String email : new String[] {p.get("Email1"), p.get("Email2")}) {
                if (email.isEmpty())
                    continue;
                if (!email.matches("[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,10}"))
                    return edit("E-mail address " + email + " is not valid.");
                to.add(email);
            }
            if (to.isEmpty())
                return edit("E-mail Address1: The required field is empty.");
            StringBuilder text = new StringBuilder("Payment arrangement " + arrangement.getAttribute("number")
                    + " of account " + mbrsep + ", made " + arrangement.getAttribute("created") + ": $ "
                    + arrangement.getAttribute("amount") + " in " + children(arrangement, "installment").size()
                    + " installments.");
            for (Element installment : children(arrangement, "installment"))
                text.append("\n").append(installment.getAttribute("due")).append("  $ ").append(installment.getAttribute("amount"));
            if (amount(arrangement, "fee").signum() > 0)
                text.append("\nArrangement fee: $ ").append(arrangement.getAttribute("fee"));
            for (String email : to)
                AppMethods.mail(store, "SendArrangementEmail", "", email, "Payment arrangement " + arrangement.getAttribute("number"),
                        text.toString());
            return "<data>" + el("result", "The arrangement has been e-mailed to " + String.join(" and ", to) + ".") + "</data>";
        });

        // mbrsep (dashes left out): the account's energy-assistance pledges, newest first; an empty
        // list when it has none (the screen says so)
        server.on("GetPledges", p -> {
            Element account = AccountMethods.account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account " + p.get("mbrsep") + " was not found.");
            List<Element> pledges = children(account, "pledge");
            pledges.sort((a, b) -> Long.compare(Long.parseLong(b.getAttribute("number")), Long.parseLong(a.getAttribute("number"))));
            StringBuilder reply = new StringBuilder("<data><listItems>");
            for (Element pledge : pledges)
                reply.append("<listItem>")
                        .append(el("pledgenbr", pledge.getAttribute("number")))
                        .append(el("agencyname", pledge.getAttribute("agency")))
                        .append(el("agencyrefnbr", pledge.getAttribute("agencyRef")))
                        .append(el("status", pledge.getAttribute("status")))
                        .append(el("pledgeamount", money(amount(pledge, "amount"))))
                        .append(el("dueamount", money(amount(pledge, "due"))))
                        .append(el("paidamount", money(amount(pledge, "paid"))))
                        .append(el("createddate", pledge.getAttribute("created")))
                        .append(el("duedate", pledge.getAttribute("dueDate")))
                        .append(el("systemdate", pledge.getAttribute("systemDate")))
                        .append(el("paiddate", pledge.getAttribute("paidDate")))
                        .append(el("checknbr", pledge.getAttribute("checkNbr")))
                        .append("</listItem>");
            return reply.append("</listItems></data>").toString();
        });

        // membersep (mbrsep), action add / remove: the account joins or leaves round up; the answer
        // is shown as it is
        server.on("UpdateRoundUp", p -> {
            Element account = AccountMethods.account(store, p.get("membersep"));
            if (account == null)
                throw new BackendServer.Fault("Account " + p.get("membersep") + " was not found.");
            String mbrsep = account.getAttribute("mbrsep");
            if (!"A".equals(account.getAttribute("ACCTSTATUS1")))
                throw new BackendServer.Fault("Round Up is not available for the inactive account " + mbrsep + ".");
            if ("add".equals(p.get("action"))) {
                account.setAttribute("roundup", "1");
                return "Account " + mbrsep + " has been enrolled in Round Up. Its payments will be rounded up to the next dollar.";
            }
            if ("remove".equals(p.get("action"))) {
                account.setAttribute("roundup", "0");
                return "Account " + mbrsep + " has been removed from Round Up.";
            }
            throw new BackendServer.Fault("Round Up action must be add or remove, not '" + p.get("action") + "'.");
        });
    }

    /** The first installment not fully paid, else the last one. */
    private static Element nextDue(List<Element> installments) {
        for (Element installment : installments)
            if (amount(installment, "paid").compareTo(amount(installment, "amount")) < 0)
                return installment;
        return installments.get(installments.size() - 1);
    }

    private static String edit(String message) {
        return "<data>" + el("edit", message) + "</data>";
    }

    private static BigDecimal amount(Element e, String attribute) {
        String s = e.getAttribute(attribute).replace(",", "").trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
