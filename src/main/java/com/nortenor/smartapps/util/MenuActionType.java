package com.nortenor.smartapps.util;

/**
 * Menu actions, named as the server's menu action types and the app's own menu entries spell
 * them. getMenuActionType maps a menu action string to its constant.
 */
public enum MenuActionType {

    // root menu categories
    MyAccountCategory,
    PaymentsCategory,
    MyUsageCategory,
    MyAlertsCategory,
    ServicesCategory,
    ContactUsCategory,

    // signed-in screens
    AccountList,
    AccountInfo,
    AccountProfile,
    AccountLedger,
    ENotification,
    BillHistory,
    MakePayment,
    AutoPay,
    OTP,
    PayByDraft,
    PaymentArr,
    PaymentProfile,
    PaymentHist,
    ViewArrangements,
    ViewPledges,
    UsageGraphs,
    ReportOutage,
    Alerts,
    MeterReading,
    EstimateBill,
    LevelizedBilling,
    UtilityCommunications,
    RoundUp,
    CreateUserId,
    ChangePwd,
    TouchID,
    SignOut,

    // entries shown before and after sign-in
    Login,
    Locations,
    Information,
    Settings,
    OutageMap,
    Facebook,
    Twitter,
    PrivacyPolicy,
    Feedback,
    Feedback1,
    Links,
    Cus1,
    Custom1,

    // no action
    None;

    /**
     * Returns the constant whose name equals the action string, ignoring case and surrounding
     * spaces (the server's menus may spell "SignOut" as "signout"). A null or unknown string gives
     * None, never null, so callers can switch on the result and fall back to a caption lookup.
     */
    public static MenuActionType getMenuActionType(String actionType) {
        if (actionType == null) {
            return None;
        }
        // Trimmed so that a padded string such as " SignOut " still matches.
        String action = actionType.trim();
        // A scan instead of valueOf, which is case-sensitive and throws on an unknown name.
        for (MenuActionType menuActionType : values()) {
            if (menuActionType.name().equalsIgnoreCase(action)) {
                return menuActionType;
            }
        }
        return None;
    }
}
