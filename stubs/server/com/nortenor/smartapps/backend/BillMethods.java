/*
 * Backend stand-in: the SOAP methods of bills, payment history, usage, estimates, meter reading, levelized billing, e-bill.
 *
 * Their data, under each <account> (described at the top of the data file's bills section):
 * <bill billingDate dueDate meterReadDate totalKWH amount billType> (dates MM/dd/yyyy); the
 * <payment date amount method confirmation> records (PaymentMethods adds them); <usage rate intervals
 * profile> holding <month ago kwh peakKw> (months before this one) and <day ago kwh peakKw peakAt high
 * low humidity wind status> (days before today); <meterreading>, <budgetbill> and <ebill>. Under /data:
 * <rates> (the charges a rate bills) and <billmethods> (the e-bill and e-delinquent choices).
 * Usage counts back from today so that the graphs' default ranges (the last 12 months, the last 14
 * days, yesterday) always find data.
 */
package com.nortenor.smartapps.backend;

import static com.nortenor.smartapps.backend.Store.child;
import static com.nortenor.smartapps.backend.Store.children;
import static com.nortenor.smartapps.backend.BackendServer.el;

import org.w3c.dom.Element;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class BillMethods {

    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter MDYY = DateTimeFormatter.ofPattern("MM/dd/yy", Locale.US);
    private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd", Locale.US);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter STAMP_TIME = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US);

    /** The degree-day base temperature (°F). */
    private static final double DEGREE_DAY_BASE = 65.0;

    static void register(BackendServer server) {
        Store store = server.store;

        // mbrsep (dashes left out), accStatus: the account's bills, newest first (a prepaid account:
        // its PPM history)
        server.on("ViewBills", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return edit("MBRSEP NOT FOUND");
            if (account.getAttribute("Acctstatus").contains("PPM"))
                return ppmHistory(store, account);
            List<Element> bills = bills(account);
            if (bills.isEmpty())
                return "<data>" + el("message", "No Data") + "</data>";
            StringBuilder reply = new StringBuilder("<data>");
            for (Element bill : bills) {
                LocalDate date = date(bill.getAttribute("billingDate"));
                reply.append("<listItem>")
                        .append(el("BillingDate", date.format(MDYY)))
                        .append(el("DueDate", shortDate(bill.getAttribute("dueDate"))))
                        .append(el("MeterReadDate", shortDate(bill.getAttribute("meterReadDate"))))
                        .append(el("TotalKWH", bill.getAttribute("totalKWH")))
                        .append(el("BillType", bill.getAttribute("billType")))
                        .append(el("Balance", money(bill.getAttribute("amount"))))
                        .append(el("BillMoYr", date.format(DateTimeFormatter.ofPattern("MM/yy"))))
                        .append("</listItem>");
            }
            return reply.append("</data>").toString();
        });

        // mbrsep (a number: dashes and leading zeros left out), BillingDate (yyyy-MM-dd'T'hh:mm:ss or
        // MM/dd/yy[yy]), coopNumber: the bill of that date as a PDF document, in Base64
        server.on("GetPdfInByteFormat", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account " + p.get("mbrsep") + " was not found.");
            LocalDate wanted = date(p.get("BillingDate"));
            for (Element bill : bills(account))
                if (date(bill.getAttribute("billingDate")).equals(wanted))
                    return Base64.getEncoder().encodeToString(billPdf(store, account, bill));
            return "No PDF File";
        });

        // mbrsep (a number): the account's payments, newest first
        server.on("GetPaymentHistory", p -> {
            Element account = account(store, p.get("mbrsep"));
            if (account == null)
                return edit("Account " + p.get("mbrsep") + " was not found.");
            List<Element> payments = children(account, "payment");
            if (payments.isEmpty())
                return "<data>" + el("message", "No Data") + "</data>";
            payments.sort(Comparator.comparing((Element e) -> {
                LocalDate d = date(e.getAttribute("date"));
                return d == null ? LocalDate.MIN : d;
            }).reversed());
            StringBuilder reply = new StringBuilder("<data>");
            for (Element payment : payments) {
                LocalDate date = date(payment.getAttribute("date"));
                reply.append("<listItem>")
                        .append(el("paymentDate", date == null ? payment.getAttribute("date") : date.format(MDY)))
                        .append(el("amount", money(payment.getAttribute("amount"))))
                        .append(el("mbrFee", payment.hasAttribute("convFee") ? money(payment.getAttribute("convFee")) : ""))
                        .append(el("deposit", ""))
                        .append(el("otherDeposit", ""))
                        .append(el("checkNumber", ""))
                        .append(el("ccAuthCode", payment.getAttribute("confirmation")))
                        .append(el("batch", ""))
                        .append(el("district", ""))
                        .append("</listItem>");
            }
            return reply.append("</data>").toString();
        });

        // MemberSep, StartMonth, EndMonth (first days, yyyy-MM-dd'T'hh:mm:ss), postVar: the kWh of each
        // month of the range, oldest first
        server.on("GetMonthlyUsageDataPostVar", p -> {
            Element usage = usage(store, p.get("MemberSep"));
            if (usage == null)
                return edit("No usage data exists for this account.");
            YearMonth from = YearMonth.from(date(p.get("StartMonth")));
            YearMonth to = YearMonth.from(date(p.get("EndMonth")));
            List<Element> months = children(usage, "month");
            months.sort(Comparator.comparing((Element e) -> -Integer.parseInt(e.getAttribute("ago"))));
            StringBuilder records = new StringBuilder();
            for (Element month : months) {
                YearMonth ym = YearMonth.now().minusMonths(Integer.parseInt(month.getAttribute("ago")));
                if (ym.isBefore(from) || ym.isAfter(to))
                    continue;
                records.append("<MonthlyUsageRecord>")
                        .append(el("MONTHYEAR", ym.format(MONTH)))
                        .append(el("TOTAL_KWH", month.getAttribute("kwh")))
                        .append(el("PEAK_KW", month.getAttribute("peakKw")))
                        .append("</MonthlyUsageRecord>");
            }
            if (records.length() == 0)
                return edit("No usage data exists for " + from.format(MONTH) + " to " + to.format(MONTH) + ".");
            return "<data><MonthlyRecords>" + records + "</MonthlyRecords><MonthlyChartItems>"
                    + chartItem("MonthlyChartItem", "MONTHLYKWH", "Monthly Usage (kWh)")
                    + "</MonthlyChartItems></data>";
        });

        // MemberSep, StartDate, EndDate (yyyy-MM-dd'T'hh:mm:ss), IsPPM, isCostEnable, postVar: the usage,
        // peak demand and weather of each day of the range, oldest first; with postVar 15 also the
        // day's charges by line
        server.on("GetDailyUsageDataPostVar", p -> {
            Element usage = usage(store, p.get("MemberSep"));
            if (usage == null)
                return edit("No usage data exists for this account.");
            LocalDate from = date(p.get("StartDate"));
            LocalDate to = date(p.get("EndDate"));
            double perKwh = energyRate(store, usage);
            StringBuilder records = new StringBuilder();
            for (Element day : days(usage, from, to)) {
                LocalDate date = dayDate(day);
                double kwh = number(day.getAttribute("kwh"));
                double high = number(day.getAttribute("high"));
                double low = number(day.getAttribute("low"));
                double avg = (high + low) / 2;
                boolean estimated = "3".equals(day.getAttribute("status"));
                records.append("<UsageRecord>")
                        .append(el("DAILYTIMESTAMP", date.format(MDY)))
                        .append(el("TOTALENERGY", day.getAttribute("kwh")))
                        .append(el("PEAKKW", day.getAttribute("peakKw")))
                        .append(el("PEAKKWTIMESTAMP", peakTimestamp(day)))
                        .append(el("IsDuplicateUsage", "false"))
                        .append(el("STATUSID", day.getAttribute("status")))
                        .append(el("USAGETYPE", estimated ? "Estimated" : "Actual"))
                        .append(el("MAX_TEMP", day.getAttribute("high")))
                        .append(el("MIN_TEMP", day.getAttribute("low")))
                        .append(el("AVG_TEMP", round(avg, 1)))
                        .append(el("H_DEGREE_DAY", round(Math.max(0, DEGREE_DAY_BASE - avg), 1)))
                        .append(el("C_DEGREE_DAY", round(Math.max(0, avg - DEGREE_DAY_BASE), 1)))
                        .append(el("Cost", money(kwh * perKwh)));
                if ("15".equals(p.get("postVar").trim()))
                    records.append(lineCharges(store, usage, date, kwh));
                records.append("</UsageRecord>");
            }
            if (records.length() == 0)
                return edit("No usage data exists for " + from.format(MDY) + " to " + to.format(MDY) + ".");
            boolean cost = "1".equals(p.get("isCostEnable")) || "true".equalsIgnoreCase(p.get("isCostEnable"));
            return "<data>" + el("maxNoRegisters", 1) + "<UsageRecords>" + records + "</UsageRecords><DailyChartItems>"
                    + chartItem("DailyChartItem", "DAILYKWH", "Daily Usage (kWh)")
                    + chartItem("DailyChartItem", "DAILYPEAKKW", "Peak Demand (kW)")
                    + (cost ? chartItem("DailyChartItem", "DAILYCOST", "Daily Cost (approx.)") : "")
                    + "</DailyChartItems></data>";
        });

        // mbrsep, StartDate, EndDate (MM/dd/yyyy), postVar: the day of the highest peak demand in the range
        server.on("GetPeakDemandData", p -> {
            Element usage = usage(store, p.get("mbrsep"));
            if (usage == null)
                return edit("No usage data exists for this account.");
            Element peak = null;
            for (Element day : days(usage, date(p.get("StartDate")), date(p.get("EndDate"))))
                if (peak == null || number(day.getAttribute("peakKw")) > number(peak.getAttribute("peakKw")))
                    peak = day;
            if (peak == null)
                return edit("No peak demand data exists for " + p.get("StartDate") + " to " + p.get("EndDate") + ".");
            return "<data><output><peakdmddata>" + el("datetimestamp", peakTimestamp(peak))
                    + el("kwusage", peak.getAttribute("peakKw")) + "</peakdmddata></output></data>";
        });

        // mbrsep: the descriptions of the charge lines of the account's rate
        server.on("GetChartDescription", p -> {
            Element usage = usage(store, p.get("mbrsep"));
            Element rate = usage == null ? null : rate(store, usage);
            if (rate == null)
                return edit("No rate exists for this account.");
            StringBuilder reply = new StringBuilder("<data>");
            for (Element charge : children(rate, "charge"))
                reply.append("<listItem>").append(el("linetype", charge.getAttribute("line")))
                        .append(el("chardesc", charge.getAttribute("desc"))).append("</listItem>");
            return reply.append("</data>").toString();
        });

        // MemberSep, UsageDate (yyyy-MM-dd): the intervals (minutes) in which that day's usage can be given
        server.on("GetIntervalTypes", p -> {
            Element usage = usage(store, p.get("MemberSep"));
            LocalDate date = date(p.get("UsageDate"));
            if (usage == null || date == null || day(usage, date) == null || recorded(usage) == 0)
                return edit("No interval data exists for " + (date == null ? p.get("UsageDate") : date.format(MDY)) + ".");
            StringBuilder reply = new StringBuilder("<data><IntervalTypes>");
            for (int minutes : new int[] {5, 15, 30, 60})
                if (minutes % recorded(usage) == 0)
                    reply.append("<IntervalType>").append(el("INTERVAL", minutes)).append("</IntervalType>");
            return reply.append("</IntervalTypes></data>").toString();
        });

        // memberSep, usageDate (yyyy-MM-dd'T'hh:mm:ss), postVar: that day's usage in intervals of N minutes
        for (int minutes : new int[] {5, 15, 30, 60}) {
            BackendServer.Method interval = p -> intervals(store, p, minutes);
            server.on("Get" + minutes + "minIntervalUsageData", interval);
            server.on("Get" + minutes + "minIntervalUsageDataPostVar", interval);
        }

        // memberSep, usageDate, Aggregate ("A"), IntervalValue (minutes), postVar: the same, in the
        // interval the app settings name
        server.on("GetIntervalAggUsageData", p -> {
            int minutes;
            try {
                minutes = Integer.parseInt(p.get("IntervalValue").trim());
            } catch (NumberFormatException e) {
                return edit("Interval: " + p.get("IntervalValue") + " is not a number of minutes.");
            }
            return intervals(store, p, minutes);
        });

        // MemberSep: the meter and its last reading, what Meter Reading and Estimate a Bill show
        server.on("GetMeterReading", p -> meterData(store, p.get("MemberSep")));

        // estimateBillInfo: MeterReadStatus, ReadType, MeterReadingDate (MM/dd/yy), MeterReading,
        // DemandAccount, MemberSep: the bill of the usage since the last reading, on the account's rate
        // (its charges plus tax).
        // Without a reading (MemberSep, hardwareId only) it answers the meter, as GetMeterReading.
        server.on("EstimateABill", p -> {
            if (!p.has("MeterReading"))
                return meterData(store, p.get("MemberSep"));
            Element account = account(store, p.get("MemberSep"));
            Element meter = account == null ? null : child(account, "meterreading");
            if (meter == null)
                return edit("No meter information exists for account " + p.get("MemberSep") + ".");
            Reading reading = reading(meter, p.get("MeterReading"), p.get("MeterReadingDate"));
            if (reading.refusal != null)
                return edit(reading.refusal);
            Element usage = child(account, "usage");
            Element rate = usage == null ? null : rate(store, usage);
            if (rate == null)
                return edit("No rate exists for account " + account.getAttribute("mbrsep") + ".");
            double total = 0;
            for (Element charge : children(rate, "charge"))
                total += chargeAmount(charge, reading.kwh);
            total += round2(total * number(rate.getAttribute("tax")));
            return "<data>"
                    + el("readDate", reading.date.format(MDY))
                    + el("meterReading", reading.value)
                    + el("usage", reading.kwh)
                    + el("billDays", reading.days)
                    + el("estimatedAmount", money(total))
                    + "</data>";
        });

        // meterReadingInfo: ServiceAddress, MeterReadingDate (MM/dd/yy), MeterReading, MeterNumber,
        // MemberSep: records the member's reading as the meter's last reading
        server.on("SubmitMeterReading", p -> {
            Element account = account(store, p.get("MemberSep"));
            Element meter = account == null ? null : child(account, "meterreading");
            if (meter == null)
                return edit("No meter information exists for account " + p.get("MemberSep") + ".");
            if (!p.get("MeterNumber").isEmpty() && !p.get("MeterNumber").trim().equals(account.getAttribute("meter")))
                return edit("Meter: " + p.get("MeterNumber") + " is not the meter of this account.");
            Reading reading = reading(meter, p.get("MeterReading"), p.get("MeterReadingDate"));
            if (reading.refusal != null)
                return edit(reading.refusal);
            meter.setAttribute("reading", String.valueOf(reading.value));
            meter.setAttribute("readDate", reading.date.format(MDY));
            return "<data>" + el("result", "Your meter reading of " + reading.value + " on " + reading.date.format(MDY)
                    + " has been received.") + "</data>";
        });

        // MemberSep, location, strCOOPPARM15, strCOOPPARM156: the account's budget or levelized billing
        // (BudgetBillCode 0 none, 1 budget, 2 levelized); a budget amount is offered from the bills
        server.on("GetLevelizedBillingDetails", p -> {
            Element account = account(store, p.get("MemberSep"));
            if (account == null)
                return edit("Account " + p.get("MemberSep") + " was not found.");
            Element budget = budgetBill(store, account);
            boolean onBudget = "1".equals(budget.getAttribute("code"));
            String date = budget.getAttribute("date");
            return "<data>"
                    + el("BudgetBillCode", budget.getAttribute("code"))
                    + el("BudgetBillDate", date.isEmpty() ? "00/00/00" : date(date).format(MDYY))
                    + el("Amount", onBudget ? money(budget.getAttribute("amount")) : money(averageBill(account)))
                    + el("ReviewMonth", budget.getAttribute("reviewMonth"))
                    + el("isAmountEditable", budget.getAttribute("amountEditable"))
                    + el("isRiviewMnthEditable", budget.getAttribute("reviewMonthEditable"))
                    + "</data>";
        });

        // levelizedBillInfo: Location, EditType (S sign-up, E edit), BillReviewMonth, BillAmount, BillDate,
        // BillType (L levelized, B budget), Code (02 levelized, 01 budget, 00 leave), MemberSep; strCOOPPARM150
        server.on("UpdateLevelizedBillingDetails", p -> {
            Element account = account(store, p.get("MemberSep"));
            if (account == null)
                return edit("Account " + p.get("MemberSep") + " was not found.");
            Element budget = budgetBill(store, account);
            String plan = "L".equals(p.get("BillType")) ? "Levelized billing" : "Budget billing";
            String current = budget.getAttribute("code");
            String code = p.get("Code");
            if ("00".equals(code)) {
                if (!current.equals("L".equals(p.get("BillType")) ? "2" : "1"))
                    return edit("The account is not enrolled in " + plan.toLowerCase(Locale.US) + ".");
                budget.setAttribute("code", "0");
                budget.setAttribute("amount", "0.00");
                budget.setAttribute("reviewMonth", "0");
                budget.setAttribute("date", "");
                return result(plan + " has been removed from account " + account.getAttribute("mbrsep") + ".");
            }
            String wanted = "02".equals(code) ? "2" : "01".equals(code) ? "1" : null;
            if (wanted == null)
                return edit("Code: " + code + " is not a billing plan.");
            if (!"0".equals(current) && !current.equals(wanted))
                return edit("The account is enrolled in " + ("1".equals(current) ? "budget" : "levelized")
                        + " billing. Remove it before signing up for " + plan.toLowerCase(Locale.US) + ".");
            if ("1".equals(wanted)) {
                double amount = number(p.get("BillAmount").replace(",", ""));
                int month = (int) number(p.get("BillReviewMonth"));
                if (!(amount > 0))
                    return edit("Amount: The amount cannot be zero.");
                if (month < 1 || month > 12)
                    return edit("Review Month: The required field is empty.");
                budget.setAttribute("amount", money(amount));
                budget.setAttribute("reviewMonth", String.valueOf(month));
            }
            boolean signingUp = !current.equals(wanted);
            budget.setAttribute("code", wanted);
            if (signingUp) {
                LocalDate date = date(p.get("BillDate"));
                budget.setAttribute("date", (date == null ? LocalDate.now() : date).format(MDY));
            }
            return result(signingUp ? "You have been signed up for " + plan.toLowerCase(Locale.US) + " on account "
                    + account.getAttribute("mbrsep") + "." : plan + " has been updated for account "
                    + account.getAttribute("mbrsep") + ".");
        });

        // no parameters: the e-bill and e-delinquent choices, each <listitem> its code then its text
        server.on("GetBillMethodTypes", p -> {
            StringBuilder reply = new StringBuilder("<data>");
            for (String[] type : new String[][] {{"EBill", "ebill"}, {"EDelinquent", "edelinquent"}}) {
                reply.append('<').append(type[0]).append('>');
                for (Element method : store.all("/data/billmethods/*[name()=$v1]", type[1]))
                    reply.append("<listitem>").append(el("code", method.getAttribute("code")))
                            .append(el("description", method.getAttribute("text"))).append("</listitem>");
                reply.append("</").append(type[0]).append('>');
            }
            return reply.append("</data>").toString();
        });

        // MemberSep: the account's e-bill code (code1) and e-mail addresses (email1, email2), and its
        // e-delinquent code (code2) and e-mail addresses (delinqEmail1, delinqEmail2)
        server.on("GetEbilldetails", p -> {
            Element account = account(store, p.get("MemberSep"));
            if (account == null)
                return edit("Account " + p.get("MemberSep") + " was not found.");
            Element ebill = ebill(store, account);
            return "<data>" + el("code1", ebill.getAttribute("code")) + el("email1", ebill.getAttribute("email1"))
                    + el("email2", ebill.getAttribute("email2")) + el("code2", ebill.getAttribute("delinquentCode"))
                    + el("delinqEmail1", ebill.getAttribute("delinquentEmail1"))
                    + el("delinqEmail2", ebill.getAttribute("delinquentEmail2")) + "</data>";
        });

        // enotifydetails: MbrSep, NotificationType (E-BILL or E-DELINQUENT), BillCode, Email1, Email2
        server.on("UpdateEbilldetails", p -> {
            Element account = account(store, p.get("MbrSep"));
            if (account == null)
                return edit("Account " + p.get("MbrSep") + " was not found.");
            boolean delinquent = "E-DELINQUENT".equalsIgnoreCase(p.get("NotificationType"));
            String kind = delinquent ? "edelinquent" : "ebill";
            String code = p.get("BillCode");
            if (store.one("/data/billmethods/*[name()=$v1][@code=$v2]", kind, code) == null)
                return edit((delinquent ? "E-Delinquent" : "E-Bill") + ": " + (code.isEmpty() || "null".equals(code)
                        ? "The required field is empty." : code + " is not a valid choice."));
            if (p.get("Email1").trim().isEmpty())
                return edit("E-Mail 1: The required field is empty.");
            Element ebill = ebill(store, account);
            ebill.setAttribute(delinquent ? "delinquentCode" : "code", code);
            ebill.setAttribute(delinquent ? "delinquentEmail1" : "email1", p.get("Email1").trim());
            ebill.setAttribute(delinquent ? "delinquentEmail2" : "email2", p.get("Email2").trim());
            return result("Your " + (delinquent ? "E-Delinquent" : "E-Bill") + " settings for account "
                    + account.getAttribute("mbrsep") + " have been updated.");
        });
    }

    // ---- accounts and records ----

    /** The account numbered so, with or without its dashes and leading zeros; null when none. */
    private static Element account(Store store, String number) {
        return AccountMethods.account(store, number);
    }

    /** The account's bills, newest first. */
    private static List<Element> bills(Element account) {
        List<Element> bills = children(account, "bill");
        bills.sort(Comparator.comparing((Element e) -> date(e.getAttribute("billingDate"))).reversed());
        return bills;
    }

    /** The account's <usage>, or null when the account or its usage is unknown. */
    private static Element usage(Store store, String number) {
        Element account = account(store, number);
        return account == null ? null : child(account, "usage");
    }

    private static Element rate(Store store, Element usage) {
        return store.one("/data/rates/rate[@code=$v1]", usage.getAttribute("rate"));
    }

    /** The price of one kWh on the usage's rate (the sum of its per-kWh charges). */
    private static double energyRate(Store store, Element usage) {
        Element rate = rate(store, usage);
        double perKwh = 0;
        if (rate != null)
            for (Element charge : children(rate, "charge"))
                perKwh += number(charge.getAttribute("perKwh"));
        return perKwh;
    }

    /** A charge line for the kWh given: its fixed amount plus its price per kWh, to the cent. */
    private static double chargeAmount(Element charge, long kwh) {
        BigDecimal energy = decimal(charge.getAttribute("perKwh")).multiply(BigDecimal.valueOf(kwh));
        return decimal(charge.getAttribute("fixed")).add(energy)
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal decimal(String text) {
        return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    private static LocalDate dayDate(Element day) {
        return LocalDate.now().minusDays(Integer.parseInt(day.getAttribute("ago")));
    }

    /**
     * A day's charges by line of the usage's rate (postVar 15): LINECHARGES the amounts, LINETYPE the
     * lines (whose descriptions GetChartDescription gives), in the rate's order. A line's amount is
     * its price per kWh times the day's kWh plus its monthly fixed amount spread over the month.
     */
    private static String lineCharges(Store store, Element usage, LocalDate date, double kwh) {
        Element rate = rate(store, usage);
        if (rate == null)
            return "";
        List<String> amounts = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (BigDecimal amount : dayCharges(rate, date, kwh))
            amounts.add(amount.toPlainString());
        for (Element charge : children(rate, "charge"))
            lines.add(charge.getAttribute("line"));
        return el("LINECHARGES", String.join(",", amounts)) + el("LINETYPE", String.join(",", lines));
    }

    /**
     * A day's charge on each line of the rate, to the cent: the line's price per kWh times the day's
     * kWh plus its monthly fixed amount spread over the month.
     */
    private static List<BigDecimal> dayCharges(Element rate, LocalDate date, double kwh) {
        List<BigDecimal> amounts = new ArrayList<>();
        for (Element charge : children(rate, "charge"))
            amounts.add(decimal(charge.getAttribute("perKwh")).multiply(BigDecimal.valueOf(kwh))
                    .add(decimal(charge.getAttribute("fixed")).divide(BigDecimal.valueOf(date.lengthOfMonth()), 10, RoundingMode.HALF_UP))
                    .setScale(2, RoundingMode.HALF_UP));
        return amounts;
    }

    /**
     * A prepaid (PPM) account's history, newest first: each day of its usage, charged on its rate
     * (CHGTOTAL, with a CHARGESITEM a line of the rate), and each of its payments (AMOUNT); PPMBAL is
     * the balance after it, counted back from the account's balance; "EMPTY" where it has no value.
     */
    private static String ppmHistory(Store store, Element account) {
        Element usage = child(account, "usage");
        Element rate = usage == null ? null : rate(store, usage);
        List<Element> entries = children(account, "payment");
        entries.addAll(children(usage, "day"));
        if (entries.isEmpty())
            return "<data>" + el("message", "No Data") + "</data>";
        // oldest first; a day's charges before a payment of the same date
        entries.sort(Comparator.comparing(BillMethods::entryDate).thenComparing(e -> e.getTagName().equals("payment")));
        BigDecimal balance = decimal(account.getAttribute("balance").replace(",", ""));
        List<Element> charges = children(rate, "charge");
        StringBuilder reply = new StringBuilder("<data><Output>");
        for (int i = entries.size() - 1; i >= 0; i--) {
            Element entry = entries.get(i);
            LocalDate date = entryDate(entry);
            boolean payment = entry.getTagName().equals("payment");
            List<BigDecimal> lines = payment ? new ArrayList<>() : dayCharges(rate, date, number(entry.getAttribute("kwh")));
            BigDecimal charged = payment ? decimal(entry.getAttribute("amount")).negate() : BigDecimal.ZERO;
            for (BigDecimal line : lines)
                charged = charged.add(line);
            reply.append("<PPMHistoryElement>").append(el("PPMDATE", date.format(MDY)))
                    .append(el("PPMREADDATE", payment ? "EMPTY" : date.format(MDY)))
                    .append(el("PPMKWH", payment ? "EMPTY" : entry.getAttribute("kwh")))
                    .append(el("CHGTOTAL", payment ? "EMPTY" : charged.toPlainString()))
                    .append(el("PPMBAL", balance.setScale(2, RoundingMode.HALF_UP).toPlainString()))
                    .append(el("AMOUNT", payment ? money(entry.getAttribute("amount")) : "EMPTY"));
            for (int c = 0; c < lines.size(); c++)
                reply.append("<CHARGESITEM>").append(el("LINEDESC", charges.get(c).getAttribute("desc")))
                        .append(el("AMOUNT", lines.get(c).toPlainString())).append("</CHARGESITEM>");
            reply.append("</PPMHistoryElement>");
            balance = balance.subtract(charged);
        }
        return reply.append("</Output></data>").toString();
    }

    /** The date of a payment, or of a day of usage. */
    private static LocalDate entryDate(Element entry) {
        return entry.getTagName().equals("payment") ? date(entry.getAttribute("date")) : dayDate(entry);
    }

    /** A prepaid account's charges of an average month: the average of its days' charges, 30 times. */
    static String ppmAverageMonth(Store store, Element account) {
        Element usage = child(account, "usage");
        List<Element> days = children(usage, "day");
        Element rate = usage == null ? null : rate(store, usage);
        BigDecimal total = BigDecimal.ZERO;
        for (Element day : days)
            for (BigDecimal line : dayCharges(rate, dayDate(day), number(day.getAttribute("kwh"))))
                total = total.add(line);
        return days.isEmpty() ? "0.00" : total.multiply(BigDecimal.valueOf(30)).divide(BigDecimal.valueOf(days.size()), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The days of the usage from..to (inclusive), oldest first. */
    private static List<Element> days(Element usage, LocalDate from, LocalDate to) {
        List<Element> list = new ArrayList<>();
        for (Element day : children(usage, "day")) {
            LocalDate date = dayDate(day);
            if (from != null && to != null && !date.isBefore(from) && !date.isAfter(to))
                list.add(day);
        }
        list.sort(Comparator.comparing(BillMethods::dayDate));
        return list;
    }

    private static Element day(Element usage, LocalDate date) {
        List<Element> list = days(usage, date, date);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The smallest interval (minutes) the meter records, 0 when it records none. */
    private static int recorded(Element usage) {
        int smallest = 0;
        for (String s : usage.getAttribute("intervals").split(","))
            if (!s.trim().isEmpty() && (smallest == 0 || Integer.parseInt(s.trim()) < smallest))
                smallest = Integer.parseInt(s.trim());
        return smallest;
    }

    private static String peakTimestamp(Element day) {
        return dayDate(day).format(MDY) + " " + LocalTime.parse(day.getAttribute("peakAt")).format(STAMP_TIME);
    }

    /**
     * One day's usage in intervals of the given minutes: the day's kWh spread over its hours by the
     * usage's 24-hour profile; the temperature follows the day's low (5 AM) and high (3 PM).
     */
    private static String intervals(Store store, BackendServer.Params p, int minutes) {
        Element usage = usage(store, p.get("memberSep"));
        LocalDate date = date(p.get("usageDate"));
        if (usage == null || date == null)
            return edit("No usage data exists for this account.");
        Element day = day(usage, date);
        if (day == null)
            return edit("No usage data exists for " + date.format(MDY) + ".");
        if (recorded(usage) == 0 || minutes <= 0 || minutes % recorded(usage) != 0 || 1440 % minutes != 0)
            return edit("No " + minutes + " minute interval data exists for " + date.format(MDY) + ".");
        String[] weights = usage.getAttribute("profile").split(",");
        double sum = 0;
        for (String w : weights)
            sum += number(w);
        double kwh = number(day.getAttribute("kwh"));
        double high = number(day.getAttribute("high"));
        double low = number(day.getAttribute("low"));
        String humidity = day.getAttribute("humidity");
        String wind = day.getAttribute("wind");
        StringBuilder reply = new StringBuilder("<data><IntervalDataItems>");
        for (int start = 0; start < 1440; start += minutes) {
            double slot = 0;
            for (int m = start; m < start + minutes; m++)
                slot += number(weights[m / 60]) / 60;
            // coldest at 5 AM, warmest at 3 PM: rising over 10 hours, falling over 14
            double since = ((start + minutes / 2.0) / 60 - 5 + 24) % 24;
            double warmth = since <= 10 ? (1 - Math.cos(Math.PI * since / 10)) / 2
                    : (1 + Math.cos(Math.PI * (since - 10) / 14)) / 2;
            double temp = low + (high - low) * warmth;
            reply.append("<IntervalDataItem>")
                    .append(el("UsageHourDateFormat", LocalTime.MIDNIGHT.plusMinutes(start).format(TIME)))
                    .append(el("KWH", round(kwh * slot / sum, 3)))
                    .append(el("Temp", round(temp, 1)))
                    .append(el("Humidity", humidity.isEmpty() ? "nan" : humidity))
                    .append(el("HeatIndex", humidity.isEmpty() ? "nan" : round(heatIndex(temp, number(humidity)), 1)))
                    .append(el("WindSpeed", wind.isEmpty() ? "nan" : wind))
                    .append("</IntervalDataItem>");
        }
        return reply.append("</IntervalDataItems></data>").toString();
    }

    /**
     * The heat index (°F) of a temperature (°F) and relative humidity (%), by the US weather service's
     * regression; below 80 °F, the temperature itself.
     */
    private static double heatIndex(double t, double rh) {
        if (t < 80)
            return t;
        return -42.379 + 2.04901523 * t + 10.14333127 * rh - 0.22475541 * t * rh - 0.00683783 * t * t
                - 0.05481717 * rh * rh + 0.00122874 * t * t * rh + 0.00085282 * t * rh * rh - 0.00000199 * t * t * rh * rh;
    }

    // ---- meter reading ----

    /** The account's meter as Meter Reading and Estimate a Bill read it. */
    private static String meterData(Store store, String number) {
        Element account = account(store, number);
        Element meter = account == null ? null : child(account, "meterreading");
        if (meter == null)
            return edit("No meter information exists for account " + number + ".");
        long last = Long.parseLong(meter.getAttribute("reading"));
        return "<data>"
                + el("meterreadingmbrsep", account.getAttribute("mbrsep"))
                + el("meterreadingstatus", meter.getAttribute("status"))
                + el("meterreadingdials", meter.getAttribute("dials"))
                + el("meterreadinghireading", highReading(meter))
                + el("meterreadingloreading", last)
                + el("meterreadingmeter", account.getAttribute("meter"))
                + el("meterreadingsvcaddr", account.getAttribute("svcaddr"))
                + el("readdate", date(meter.getAttribute("readDate")).format(YYMMDD))
                + el("readtype", meter.getAttribute("readType"))
                + el("demandacct", meter.getAttribute("demandAccount"))
                + el("buffer", meter.getAttribute("buffer"))
                + el("displaystatus", meter.getAttribute("displayStatus"))
                + el("noofdays", meter.getAttribute("days"))
                + el("meterread", last)
                + el("readTypeStatus", meter.getAttribute("readTypeStatus"))
                + "</data>";
    }

    /** A reading given against the meter's last one: its kWh (the dials roll over), or why it is refused. */
    private static final class Reading {
        long value, kwh, days;
        LocalDate date;
        String refusal;
    }

    private static Reading reading(Element meter, String text, String dateText) {
        Reading r = new Reading();
        r.date = date(dateText);
        if (r.date == null) {
            r.refusal = "Read Date: The date should not be empty.";
            return r;
        }
        try {
            r.value = Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            r.refusal = "Meter Reading: Invalid meter reading format for account.";
            return r;
        }
        long modulus = modulus(meter);
        long last = Long.parseLong(meter.getAttribute("reading"));
        long advance = (r.value - last + modulus) % modulus;
        LocalDate lastDate = date(meter.getAttribute("readDate"));
        r.days = lastDate.until(r.date, java.time.temporal.ChronoUnit.DAYS);
        r.kwh = advance * Long.parseLong(meter.getAttribute("multiplier"));
        if (r.value < 0 || r.value >= modulus)
            r.refusal = "Meter Reading: The meter has " + meter.getAttribute("dials") + " dials.";
        else if (r.date.isAfter(LocalDate.now()))
            r.refusal = "Read Date: Date should not be greater than current date.";
        else if (r.days <= 0)
            r.refusal = "Read Date: The date must be after the last reading on " + lastDate.format(MDY) + ".";
        else if (advance > Long.parseLong(meter.getAttribute("buffer")))
            r.refusal = "Meter Reading: " + r.value + " is outside the expected range of " + last + " to "
                    + highReading(meter) + ". Please check the reading.";
        return r;
    }

    /** The number of readings the dials show before they roll over (10^dials). */
    private static long modulus(Element meter) {
        return (long) Math.pow(10, Integer.parseInt(meter.getAttribute("dials")));
    }

    /** The highest reading expected next: the last one advanced by the buffer, rolled over. */
    private static long highReading(Element meter) {
        long last = Long.parseLong(meter.getAttribute("reading"));
        return (last + Long.parseLong(meter.getAttribute("buffer"))) % modulus(meter);
    }

    // ---- levelized / budget billing and e-bill ----

    private static Element budgetBill(Store store, Element account) {
        Element budget = child(account, "budgetbill");
        if (budget == null)
            budget = store.add(account, "budgetbill", "code", "0", "amount", "0.00", "reviewMonth", "0", "date", "",
                    "amountEditable", "true", "reviewMonthEditable", "true");
        return budget;
    }

    /** The average of the account's last twelve bills. */
    private static double averageBill(Element account) {
        List<Element> bills = bills(account);
        double sum = 0;
        int n = Math.min(12, bills.size());
        for (int i = 0; i < n; i++)
            sum += number(bills.get(i).getAttribute("amount"));
        return n == 0 ? 0 : sum / n;
    }

    private static Element ebill(Store store, Element account) {
        Element ebill = child(account, "ebill");
        if (ebill == null)
            ebill = store.add(account, "ebill", "code", "0", "email1", "", "email2", "", "delinquentCode", "0",
                    "delinquentEmail1", "", "delinquentEmail2", "");
        return ebill;
    }

    // ---- the PDF bill ----

    /** The bill as a one-page PDF document: the account, dates, usage and charges on the account's rate. */
    private static byte[] billPdf(Store store, Element account, Element bill) {
        List<String> lines = new ArrayList<>();
        Element coop = store.one("/data/settings/CoopName");
        if (coop != null)
            lines.add(coop.getTextContent().trim());
        lines.add("Electric Bill");
        lines.add("");
        lines.add("Account: " + account.getAttribute("mbrsep") + "    " + account.getAttribute("name"));
        lines.add("Service address: " + account.getAttribute("svcaddr"));
        lines.add("Meter: " + account.getAttribute("meter"));
        lines.add("");
        lines.add("Billing date: " + date(bill.getAttribute("billingDate")).format(MDY));
        lines.add("Meter read date: " + date(bill.getAttribute("meterReadDate")).format(MDY));
        lines.add("Due date: " + date(bill.getAttribute("dueDate")).format(MDY));
        lines.add("Usage: " + bill.getAttribute("totalKWH") + " kWh");
        lines.add("");
        double amount = number(bill.getAttribute("amount"));
        double charged = 0;
        Element usage = child(account, "usage");
        Element rate = usage == null ? null : rate(store, usage);
        if (rate != null) {
            lines.add("Rate: " + rate.getAttribute("name"));
            for (Element charge : children(rate, "charge")) {
                double a = chargeAmount(charge, Long.parseLong(bill.getAttribute("totalKWH")));
                charged += a;
                lines.add("  " + charge.getAttribute("desc") + ": $" + money(a));
            }
            lines.add("  Taxes and fees: $" + money(amount - charged));
        }
        lines.add("Amount due: $" + money(amount));
        return pdf(lines);
    }

    /** A minimal PDF 1.4 document: one Letter page of Helvetica text lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 720 Td");
        for (String line : lines)
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' ");
        text.append(" ET");
        byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1)
                        + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- values ----

    /**
     * A date as the app or the data writes it: yyyy-MM-dd (with or without a time after it),
     * M/d/yy or M/d/yyyy, or yyMMdd; null when it is none of these.
     */
    static LocalDate date(String text) {
        String t = text == null ? "" : text.trim();
        try {
            if (t.length() >= 10 && t.charAt(4) == '-')
                return LocalDate.parse(t.substring(0, 10));
            if (t.contains("/")) {
                String[] part = t.split("[ T]")[0].split("/");
                int year = Integer.parseInt(part[2]);
                if (part[2].length() <= 2)
                    year += LocalDate.now().getYear() / 100 * 100;
                return LocalDate.of(year, Integer.parseInt(part[0]), Integer.parseInt(part[1]));
            }
            if (t.matches("[0-9]{6}"))
                return LocalDate.parse(t, YYMMDD);
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static String shortDate(String text) {
        LocalDate d = date(text);
        return d == null ? "00/00/00" : d.format(MDYY);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String round(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String money(String value) {
        try {
            return money(Double.parseDouble(value.trim().replace(",", "")));
        } catch (RuntimeException e) {
            return value;
        }
    }

    private static String chartItem(String tag, String key, String text) {
        return "<" + tag + ">" + el("Key", key) + el("DisplayText", text) + "</" + tag + ">";
    }

    private static String edit(String message) {
        return "<data>" + el("edit", message) + "</data>";
    }

    private static String result(String message) {
        return "<data>" + el("result", message) + "</data>";
    }
}
