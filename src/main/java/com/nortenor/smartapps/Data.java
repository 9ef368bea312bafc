/*
 * Holds constants and mutable global state shared across screens as static fields of the nested
 * Account class. Screens write their Account.SCREEN_ ids into currentActivity; CreateArrangements,
 * for example, writes SCREEN_CREATE_ARRANGEMENTS. Service-type ids, web-service path parts, flags
 * and account arrays sit beside them. Non-final fields can be changed by any class and keep their
 * values for the life of the process.
 */
package com.nortenor.smartapps;

import com.nortenor.smartapps.actvtmangngservs.MyCount;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import java.util.HashMap;

/**
 * Holds public variables that are used across the application.
 */

public class Data {

    public static final String APP_TAG = "AppTag";

    /**
     * Every field is static, so state written by one screen is seen by every other until it is
     * overwritten.
     */
    public static class Account {
        public static final String FILE_SHARE_DIR = "pdf";
        public static final String KEY_NAME = "apps@sedata";
        public static final int TAB_HEIGHT = 25;
        /**
         * Service-type ids run from 0 to 2, one per utility kind.
         */
        public static final int SERV_ELECTRIC = 0;
        public static final int SERV_WATER = 1;
        public static final int SERV_GAS = 2;
        public static final boolean SSL_FLAG_ENABLED = true;
        public static int PAYMENT_GROUP_POSITION = 0;
        public static boolean PRODUCTION_BUILD = false;
        /**
         * Screen ids are neither contiguous nor sorted; splash is the only negative one.
         */
        public static final int SCREEN_SPLASH = -1;
        public static final int SCREEN_LOGIN = 0;
        public static final int SCREEN_ACCT_LIST = 1;
        public static final int SCREEN_ACCT_INFO = 2;
        public static final int SCREEN_ACCT_PROFILE = 3;
        public static final int SCREEN_ENOTIFICATIONS = 4;
        public static final int SCREEN_CREATE_CHANGE_USER_ID = 6;
        public static final int SCREEN_PAYMENT = 7;
        public static final int SCREEN_AUTO_PAY = 8;
        public static final int SCREEN_ONE_TIME_PAY = 9;
        public static final int SCREEN_PAY_DRAFT = 10;
        public static final int SCREEN_CREATE_ARRANGEMENTS = 11;
        public static final int SCREEN_VIEW_BILL = 12;
        public static final int SCREEN_PAY_HIST = 13;
        public static final int SCREEN_USAGE_GRAPHS = 14;
        public static final int SCREEN_ACCT_LEDGER = 15;
        public static final int SCREEN_MY_ALERTS = 17;
        public static final int SCREEN_REPORT_OUTAGE = 18;
        public static final int SCREEN_METER_READ = 19;
        public static final int SCREEN_ESTIMATE_BILL = 20;
        public static final int SCREEN_LEVELIZED_BILL = 21;
        public static final int SCREEN_PAY_CONFIRMATION = 29;
        public static final int SCREEN_INVOICE = 30;
        public static final int SCREEN_PAY_ARRANGMENTS = 24;
        public static final int SCREEN_ARRANGMENTS = 25;
        public static final int SCREEN_PAY_PROFILE = 26;
        public static final int SCREEN_FORGOTPASSWORD = 40;
        public static final int SCREEN_PAY_RECEIPT = 37;
        public static final int SCREEN_CHANGE_PASSWORD = 32;
        public static final int SCREEN_NOTIFICATIONS = 33;
        public static final int SCREEN_VIEW_PLEDGES = 34;
        public static final int SCREEN_MEMBER_COMMUNICATIONS = 35;
        public static final int SCREEN_TOUCH_ID = 36;
        public static final int SCREEN_NEW_USER = 46;
        public static final int SCREEN_INFORMATION = 39;
        public static final int SCREEN_LOCATION = 38;
        public static final int SCREEN_OUTAGEMAP = 41;
        public static final int SCREEN_FACEBOOK = 42;
        public static final int SCREEN_TWITTER = 43;
        public static final int SCREEN_FEEDBACK = 58;
        public static final int SCREEN_ROUNDUP = 59;
        public static final int SCREEN_DEVICE_SETTINGS = 45;
        public static final int SCREEN_YOUTUBE = 53;
        public static final int SCREEN_INSTA = 51;
        public static final int SCREEN_LINKEDIN = 52;
        public static final int SCREEN_CUSTOM = 54;
        public static final int SCREEN_CUSTOMS = 55;
        public static final int SCREEN_PINTEREST = 56;
        public static final int SCREEN_REDDIT = 57;
        public static final int SCREEN_SETTINGS = 44;
        public static final String CALLBACKHEADER = "69";
        public static int position;
        /**
         * NAMESPACE, File and URL are mutable strings, so a value assigned at runtime replaces
         * these defaults for every later reader.
         */
        public static String NAMESPACE = "http://tempuri.org/";
        public static String File = "/SmartApps2.0/Service.asmx";
        public static String URL = "";
        public static boolean callGetLocation = false;
        public static boolean xlargeScreen = false;
        public static double osVersion;
        public static String hardware;

        /**
         * A two-dimensional array of strings shared as account data, alongside actsLength, which
         * is kept as a separate count.
         */
        public static String[][] mbrsep;
        public static int actsLength;

        /**
         * Holds the id of the screen that most recently ran its setup code.
         */
        public static int currentActivity;
        public static String accstatus;

        public static boolean pwdFlag = false;

        public static AlertDtls alertDtls = null;

        public static boolean usertimeout = false;

        public static boolean potrait;
        /**
         * Only fromLogin and forceChangePwd get explicit initializers; inAccList starts at Java's
         * default of false.
         */
        public static boolean inAccList, fromLogin = false, forceChangePwd = false;
        public static boolean fromLogin1 = false, showAllChk = false, showAllChkRtn = false;
        public static boolean first_time = true;
        public static boolean[] arrayBoolean;
        public static int execute = 0;

        public static String str_check_device;
        public static boolean orientation;
        public static MyCount counter;
        public static String membersep = null, locationDetails = null, pkgName;
        public static boolean ccprofile = false, echeckprofile = false, fromAcctList = false;
        public static String ECheckProfile;
        public static int QUICK_LINK_COUNT = 6;
        public static String appVersion = "1.136.0034";
        public static boolean QL_CLICK = false, cilckSingle = false;
        public static boolean[] checkedList;
        public static boolean showPermission = true, showOutage = true, calloutageback = false;
        public static int[][] balance;

        /**
         * Evaluated once, when Account is first initialized, by appending "/payments/" to the
         * gateway URL then held in AppSettingsPOJO. A later change to that setting does not update
         * it, and a null gateway yields the text "null/payments/".
         */
        public static String BASE_URL = AppSettingsPOJO.getAppSetings().getGateway_Url() + "/payments/";
        public static String usedUniqueId = "";
        public static String fcmMsgKey = "FCM_message";
        public static String fcmToken;
        public static String PUSH_NOTIFY_TYPE = "FCM"; // change for different Notification service
        /**
         * hashMap and the other reference fields without initializers start as null until some
         * screen assigns them.
         */
        public static HashMap<String, String> hashMap;
        public static String getSubscription;
        public static String acctNo;

    }
}
