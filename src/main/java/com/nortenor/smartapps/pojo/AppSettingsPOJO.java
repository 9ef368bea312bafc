/*
 * Keeps the app's server-supplied configuration and feature switches in one shared, lazily created
 * object. Code reaches it through getAppSetings(). The first call builds the instance, and later
 * calls return that same object until clearAppSettings() drops it. Almost every member is a plain
 * field with a getter and setter, and nothing in this class interprets the int flags or the text
 * values. The one step with logic is setQuickLinksList. It passes the incoming link names through
 * checkQuickLinksTobShown, which keeps only the names that match an active submenu in the loaded
 * menu data.
 */
package com.nortenor.smartapps.pojo;

import com.nortenor.smartapps.util.MenuUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outside code cannot construct this class because the constructor is private, so getAppSetings()
 * is the only way to obtain an instance.
 */
public class AppSettingsPOJO {

	/**
	 * This is the shared instance. It is public, so code can also read it directly, but it stays
	 * null until getAppSetings() runs and again after clearAppSettings().
	 */
	public static AppSettingsPOJO appSetings = null;

	/**
	 * The connection settings are held as raw strings, and that includes the port. Any numeric use
	 * needs the reader to parse it.
	 */
	private String gateway_Url;
	private String ca_schema;
	private String webify_host;
	private String webify_port;

	/**
	 * These two values are only stored and returned here. Their accessors are spelled
	 * gethpUserName/sethpUserName and gethpUserId/sethpUserId, with a lowercase "hp".
	 */
	private String hpUserName;
	private String hpUserId;

	private String gateway_Url_Android;
	private String COOP_NUMBER;

	/**
	 * Most int switches below start at 0, which is the value a reader gets if the server never
	 * sets them. Any value other than 0 or 1 is passed through unchanged, because no setter checks
	 * its range.
	 */
	private int pastDueEnbld = 0;
	/**
	 * This fallback text stays in place until setPastDueMsg replaces it. The same default appears
	 * for the auto-pay and one-time-pay messages.
	 */
	private String pastDueMsg = "Communication failure with Server.";
	private int invoiceParam = 0;
	private int accProfileEnabled = 0;
	private int thirdParam_86 = 0;
	private int int_coopParm_35 = 0;
	private int int_coopParm_36 = 0;
	private int int_coopParm_47 = 0;
	private int accLedgerEnabled = 0;
	private int maxAccLedgerPeriod = 0;
	private int eNotificationFlag = 0;
	private int eBillEnabled = 0;
	private int eDelinquentEnabled = 0;
	/**
	 * These two text parameters start as "NOT" rather than null, so a reader that compares against
	 * a value never has to handle null before a setter runs.
	 */
	private String secondParm_105 = "NOT";
	private String secondParm_108 = "NOT";
	private int billingHistory = 0;
	/**
	 * The list is null until setCardTypes is called, so readers of getCardTypes must check for
	 * null.
	 */
	private ArrayList<String> cardTypes = null;
	private boolean disableCreditCard = false;
	private int int_coopParm_26 = 0;
	private int param24 = 0;
	private int echeck = 0;
	private int int_coopParam_1 = 0;
	private int int_coopParam_2 = 0;
	private int int_coopParam_3 = 0;
	private int int_coopParam_4 = 0;
	private int paymentCCEnabled = 0;
	private int paymentECEnabled = 0;
	private int param431 = 0;
	private int param403 = 0;
	private int autoPayFlag = 0;
	private String autoPayFlagMsg = "Communication failure with Server.";
	private int autoPayCCEnabled = 0;
	private int autoPayECEnabled = 0;
	/**
	 * Unlike most switches here, the one-time-pay flag starts at 1. It reads as set even if the
	 * server never sends a value.
	 */
	private int oneTimePayFlag = 1;
	private int oneTimePayCCEnabled = 0;
	private int oneTimePayECEnabled = 0;
	/**
	 * The default limit is 90. It is kept until setMaxOneTimePaymentDays replaces it, and the
	 * setter accepts any int, including 0 or negative values.
	 */
	private int maxOneTimePaymentDays = 90;
	/**
	 * This field is reached through getOneTimeFlagMessage and setOneTimeFlagMessage, whose names
	 * leave out "Pay".
	 */
	private String oneTimePayFlagMessage = "Communication failure with Server.";
	private int payHistEnabled = 0;
	private int gwUsageEnabled = 0;
	private int usageGraphsEnabled = 0;
	/**
	 * The daily and monthly graph periods both default to 60 and are stored unchecked, the same
	 * way as the other limits.
	 */
	private int maxDailyGraphPeriod = 60;
	private int maxMonthlyGraphPeriod = 60;
	private int weatherDataEnabled = 0;
	private int intervalUsageDataEnabled = 0;
	private String usageAMIVerfEditMsg = null;
	/**
	 * This switch is a String with default "0", unlike its int neighbours. Readers have to compare
	 * it as text, for example "0".equals(...), not numerically.
	 */
	private String dailyCostEnabled = "0";
	private int showMonthlyUsage = 0;
	private int userGraphs = 0; // used for Custom Graphs enable/disable if value is 1 it is enable ZERO it is disabled.
	private int ccDraftEnabled = 0;
	private int bankDraftEnabled = 0;
	private int gwOutageEnabled = 0;
	private int eleOutageEnabled = 0;
	private int outageCallBackFlag = 0;
	private String outageViewerURL = null;
	private int outageViewerEnabled = 0;
	private int outageRequired = 0;
	private boolean outageContactEnabled = false;
	/**
	 * The outage contact starts as an empty string rather than null. A length or isEmpty check on
	 * it is therefore valid before any setter runs.
	 */
	private String outageContact = "";
	private int alertsEnabled = 0;
	private int thirdParam_128 = 0;
	private int param498 = 0;
	private int alerts = 0;
	private int meterReadingEnabled = 0;
	private int int_coopParm_19 = 0;
	private int estimateBillEnabled = 0;
	private int levelBlngEnabled = 0;
	private int budgetBlngEnabled = 0;
	private String coopParm_15 = null;
	private String coopParm_150 = null;
	private String coopParm_156 = null;
	private int userIdEnabled = 0;
	/**
	 * The second and third menu names are read through getCustom1MenuName and getCustom2MenuName,
	 * not through names that follow the field names.
	 */
	private String customMenuName = null;
	private String customMenuName1 = null;
	private String customMenuName2 = null;
	private int customPageNavBar = 0;
	private int customWebEnabled = 0;
	private int customWebEnabled1 = 0;
	private int customWebEnabled2 = 0;
	private int customPageLoadEnabled = 0;
	private int customPageCloseEnabled = 0;
	private int customWebNavigation = 0;
	private String customWebURL = null;
	private String postLoginURL = null;
	private String postLoginButton = null;
	private String postLoginMsg = null;
	private int postLoginEnabled = 0;
	private String preLoginURL = null;
	private String preLoginButton = null;
	private String preLoginMsg = null;
	private int preLoginEnabled = 0;
	private String paymentNotice = null;
	private String twitter = null;
	private String facebook = null;
	private boolean showForceMsg = false;
	private String forceBtnText = null;
	private String forceMsg = null;
	private int underMaintaince = 0;
	private String locLastUpdate = null;
	private String coopName = null;
	private int param614 = 0;
	private int param619 = 0;
	private boolean checkLicense = false;
	private int int_COOPPARM_14 = 0;
	private int paymntArrngmnts = 0;
	private int viewArrngmnts = 0;
	private int paramPPM22 = 0;
	/**
	 * The social and custom URL fields have no initializer, so each getter returns null until its
	 * setter is called.
	 */
	private String InstagramUrl;
	private String LinkedInUrl;
	private String YouTubeUrl;
	private String PinterestUrl;
	private String RedditUrl;

	private String arrContext;
	private String peakKW;
	/**
	 * This list is only ever assigned the filtered result of checkQuickLinksTobShown. It can
	 * therefore be null, hold a subset of what the server sent, or be null after a failed filter.
	 */
	private ArrayList<String> quickLinksList;
	private String dailyToggle;
	private String intervalDefault;
	private String intervalList;
	private String DiscNonPayMsg;
	private String EBillOptions;
	private String EDelqOptions;
	private String aggValue;
	private String CustomURL1;
	private String CustomURL2;
	private String CustomURL3;
	private String CustomURL4;
	private String CustomURL5;
	private String SpouseName;

	private String usageMarkerLabel;
	private boolean ShowNewsLetter;
	/**
	 * Several booleans are declared per line here with no initializer, so they default to false.
	 */
	private boolean fromCCDraft = false, EmailRequiredDraft = false;
	private boolean ShowCutoffDate, ShowPastDuePayNow, ShowDisconnectDate;
	/**
	 * These three ints and INT_COOPPARM_1 below use uppercase names. Their accessors keep that
	 * spelling, as in getINT_COOPPARM_42.
	 */
	private int INT_COOPPARM_38 = 0, INT_COOPPARM_42 = 0,
			INT_COOPPARM_43 = 0;
	/**
	 * The password rules are kept as strings, including the day count and the length. Readers must
	 * parse them before doing any numeric comparison.
	 */
	private String AllowPasswordPaste, ResPassword10, ChangePasswordDays,
			PasswordComplexity, PasswordLength;
	private int INT_COOPPARM_1 = 0;

	private int PPMBillDisplay = 0, CCProfileEnabled = 0,
			ECProfileEnabled = 0, CCProfileParamConfg = 0;

	/**
	 * cmMsgEnabled defaults to false and convinienceFlag to 0 because neither has an initializer.
	 */
	private String cmMsg;
	private boolean cmMsgEnabled;
	private int convinienceFlag;

	/**
	 * These navigation markers are set and cleared by other code through their setters. This class
	 * never resets them itself, not even in clearAppSettings, which only drops the reference.
	 */
	private boolean fromPaymentProfile = false;
	/**
	 * The login menu switch starts at 1, while the power-out switch on the next line starts at 0.
	 */
	private int LoginMenuEnabled = 1;
	private int IsYourPowerOut = 0;

	/**
	 * AllowSchedulePay is false and SchedulePayEditMsg is null until the server values are stored.
	 */
	private boolean AllowSchedulePay;
	private String SchedulePayEditMsg;
	private boolean fromAccInfo = false;

	/**
	 * The constructor is private and does no work, so a new instance carries only the field
	 * defaults declared above.
	 */
	private AppSettingsPOJO() {
	}


	/**
	 * The instance is created lazily. The first call builds it with the declared defaults, and
	 * every later call returns that object until clearAppSettings() sets the static field back to
	 * null. The call after that then builds a fresh instance, and every setting reverts to its
	 * default.
	 */
	public static AppSettingsPOJO getAppSetings(){
		if (null == appSetings){
			appSetings = new AppSettingsPOJO();
		}
		return appSetings;
	}

	/**
	 * Only the static reference is cleared. Any caller still holding the old object keeps seeing
	 * its values. Code that needs current settings should call getAppSetings() again instead of
	 * caching the returned instance.
	 */
	public void clearAppSettings(){
		appSetings = null;
	}

	public int getInt_coopParam_1() {
		return int_coopParam_1;
	}

	public void setInt_coopParam_1(int int_coopParam_1) {
		this.int_coopParam_1 = int_coopParam_1;
	}

	public int getInt_coopParam_2() {
		return int_coopParam_2;
	}

	public void setInt_coopParam_2(int int_coopParam_2) {
		this.int_coopParam_2 = int_coopParam_2;
	}

	public int getInt_coopParam_3() {
		return int_coopParam_3;
	}

	public void setInt_coopParam_3(int int_coopParam_3) {
		this.int_coopParam_3 = int_coopParam_3;
	}

	public int getInt_coopParam_4() {
		return int_coopParam_4;
	}

	public void setInt_coopParam_4(int int_coopParam_4) {
		this.int_coopParam_4 = int_coopParam_4;
	}

	public int getPPMBillDisplay() {
		return PPMBillDisplay;
	}

	public void setPPMBillDisplay(int iPPMBillDisplay) {
		PPMBillDisplay = iPPMBillDisplay;
	}

	public boolean isEmailRequiredDraft() {
		return EmailRequiredDraft;
	}

	public void setEmailRequiredDraft(boolean emailRequiredDraft) {
		EmailRequiredDraft = emailRequiredDraft;
	}

	public boolean isFromCCDraft() {
		return fromCCDraft;
	}

	public void setFromCCDraft(boolean fromCCDraft) {
		this.fromCCDraft = fromCCDraft;
	}

	public boolean isShowNewsLetter() {
		return ShowNewsLetter;
	}

	public void setShowNewsLetter(boolean showNewsLetter) {
		ShowNewsLetter = showNewsLetter;
	}

	public String getGateway_Url_Android() {
		return gateway_Url_Android;
	}

	public void setGateway_Url_Android(String gateway_Url_Android) {
		this.gateway_Url_Android = gateway_Url_Android;
	}

	public String getGateway_Url() {
		return gateway_Url;
	}

	public void setGateway_Url(String gateway_Url) {
		this.gateway_Url = gateway_Url;
	}

	public String getWebify_port() {
		return webify_port;
	}

	public void setWebify_port(String webify_port) {
		this.webify_port = webify_port;
	}

	public String getWebify_host() {
		return webify_host;
	}

	public void setWebify_host(String webify_host) {
		this.webify_host = webify_host;
	}

	public String getCa_schema() {
		return ca_schema;
	}

	public void setCa_schema(String ca_schema) {
		this.ca_schema = ca_schema;
	}

	public String gethpUserName() {
		return hpUserName;
	}

	public void sethpUserName(String hpUserName) {
		this.hpUserName = hpUserName;
	}

	public String gethpUserId() {
		return hpUserId;
	}

	public void sethpUserId(String hpUserId) {
		this.hpUserId = hpUserId;
	}

	/**
	 * Despite the "is" prefix, this returns the stored int unchanged, so callers compare it
	 * numerically.
	 */
	public int isConvinienceFlag() {
		return convinienceFlag;
	}

	public void setConvinienceFlag(int convinienceFlag) {
		this.convinienceFlag = convinienceFlag;
	}

	public String getCOOP_NUMBER() {
		return COOP_NUMBER;
	}

	public void setCOOP_NUMBER(String cOOP_NUMBER) {
		COOP_NUMBER = cOOP_NUMBER;
	}

	public boolean isCmMsgEnabled() {
		return cmMsgEnabled;
	}

	public void setCmMsgEnabled(boolean ICmMsgFlag) {
		this.cmMsgEnabled = ICmMsgFlag;
	}

	public String getCmMsg() {
		return cmMsg;
	}

	public void setCmMsg(String cmMsg) {
		this.cmMsg = cmMsg;
	}

	public boolean isFromPaymentProfile() {
		return fromPaymentProfile;
	}

	public void setFromPaymentProfile(boolean fromPaymentProfile) {
		this.fromPaymentProfile = fromPaymentProfile;
	}

	public int getLoginMenuEnabled() {
		return LoginMenuEnabled;
	}

	public void setLoginMenuEnabled(int loginMenuEnabled) {
		this.LoginMenuEnabled = loginMenuEnabled;
	}

	public boolean isFromAccInfo() {
		return fromAccInfo;
	}

	public void setFromAccInfo(boolean fromAccInfo) {
		this.fromAccInfo = fromAccInfo;
	}

	public int getPastDueEnbld() {
		return pastDueEnbld;
	}

	public void setPastDueEnbld(int pastDueEnbld) {
		this.pastDueEnbld = pastDueEnbld;
	}

	public String getPastDueMsg() {
		return pastDueMsg;
	}

	public void setPastDueMsg(String pastDueMsg) {
		this.pastDueMsg = pastDueMsg;
	}

	public void setInvoiceParam(int invoiceParam) {

		this.invoiceParam = invoiceParam;
	}

	public int getInvoiceParam() {

		return invoiceParam;
	}

	public int getAccProfileEnabled() {
		return accProfileEnabled;
	}

	public void setAccProfileEnabled(int accProfileEnabled) {
		this.accProfileEnabled = accProfileEnabled;
	}

	public int getThirdParam_86() {
		return thirdParam_86;
	}

	public void setThirdParam_86(int thirdParam_86) {
		this.thirdParam_86 = thirdParam_86;
	}

	public int getInt_coopParm_35() {
		return int_coopParm_35;
	}

	public void setInt_coopParm_35(int int_coopParm_35) {
		this.int_coopParm_35 = int_coopParm_35;
	}

	public int getInt_coopParm_36() {
		return int_coopParm_36;
	}

	public void setInt_coopParm_36(int int_coopParm_36) {
		this.int_coopParm_36 = int_coopParm_36;
	}

	public int getInt_coopParm_47() {
		return int_coopParm_47;
	}

	public void setInt_coopParm_47(int int_coopParm_47) {
		this.int_coopParm_47 = int_coopParm_47;
	}

	public int getAccLedgerEnabled() {
		return accLedgerEnabled;
	}

	public void setAccLedgerEnabled(int accLedgerEnabled) {
		this.accLedgerEnabled = accLedgerEnabled;
	}

	public int getMaxAccLedgerPeriod() {
		return maxAccLedgerPeriod;
	}

	public void setMaxAccLedgerPeriod(int maxAccLedgerPeriod) {
		this.maxAccLedgerPeriod = maxAccLedgerPeriod;
	}

	public int getENotificationFlag() {
		return eNotificationFlag;
	}

	/**
	 * The parameter name differs, but this setter writes eNotificationFlag, the value
	 * getENotificationFlag returns.
	 */
	public void setENotificationFlag(int angularFlag) {
		eNotificationFlag = angularFlag;
	}

	public int getEBillEnabled() {
		return eBillEnabled;
	}

	public void setEBillEnabled(int eBillEnabled) {
		this.eBillEnabled = eBillEnabled;
	}

	public int getEDelinquentEnabled() {
		return eDelinquentEnabled;
	}

	public void setEDelinquentEnabled(int eDelinquentEnabled) {
		this.eDelinquentEnabled = eDelinquentEnabled;
	}

	public String getSecondParm_105() {
		return secondParm_105;
	}

	public void setSecondParm_105(String secondParm_105) {
		this.secondParm_105 = secondParm_105;
	}

	public String getSecondParm_108() {
		return secondParm_108;
	}

	public void setSecondParm_108(String secondParm_108) {
		this.secondParm_108 = secondParm_108;
	}

	public int getBillingHistory() {
		return billingHistory;
	}

	public void setBillingHistory(int billingHistory) {
		this.billingHistory = billingHistory;
	}

	/**
	 * The stored list itself is returned, not a copy. A caller that modifies the list changes what
	 * every other reader sees, and the result is null before setCardTypes runs.
	 */
	public ArrayList<String> getCardTypes() {
		return cardTypes;
	}

	/**
	 * The caller's list reference is kept as is. Later changes the caller makes to that list show
	 * through getCardTypes.
	 */
	public void setCardTypes(ArrayList<String> cardTypes) {
		this.cardTypes = cardTypes;
	}

	/**
	 * This uses a "get" prefix for a boolean, as do getShowForceMsg and getCheckLicense. Those
	 * names are what callers must use.
	 */
	public boolean getDisableCreditCard() {
		return disableCreditCard;
	}

	public void setDisableCreditCard(boolean disableCreditCard) {
		this.disableCreditCard = disableCreditCard;
	}

	public int getInt_coopParm_26() {
		return int_coopParm_26;
	}

	public void setInt_coopParm_26(int int_coopParm_26) {
		this.int_coopParm_26 = int_coopParm_26;
	}

	public int getParam24() {
		return param24;
	}

	public void setParam24(int param24) {
		this.param24 = param24;
	}

	public int getEcheck() {
		return echeck;
	}

	public void setEcheck(int echeck) {
		this.echeck = echeck;
	}

	public int getPaymentCCEnabled() {
		return paymentCCEnabled;
	}

	public void setPaymentCCEnabled(int paymentCCEnabled) {
		this.paymentCCEnabled = paymentCCEnabled;
	}

	public int getPaymentECEnabled() {
		return paymentECEnabled;
	}

	public void setPaymentECEnabled(int paymentECEnabled) {
		this.paymentECEnabled = paymentECEnabled;
	}

	public int getParam431() {
		return param431;
	}

	public void setParam431(int param431) {
		this.param431 = param431;
	}

	public int getParam403() {
		return param403;
	}

	public void setParam403(int param403) {
		this.param403 = param403;
	}

	public int getAutoPayFlag() {
		return autoPayFlag;
	}

	public void setAutoPayFlag(int autoPayFlag) {
		this.autoPayFlag = autoPayFlag;
	}

	public String getAutoPayFlagMsg() {
		return autoPayFlagMsg;
	}

	public void setAutoPayFlagMsg(String autoPayFlagMsg) {
		this.autoPayFlagMsg = autoPayFlagMsg;
	}

	public int getAutoPayCCEnabled() {
		return autoPayCCEnabled;
	}

	public void setAutoPayCCEnabled(int autoPayCCEnabled) {
		this.autoPayCCEnabled = autoPayCCEnabled;
	}

	public int getAutoPayECEnabled() {
		return autoPayECEnabled;
	}

	public void setAutoPayECEnabled(int autoPayECEnabled) {
		this.autoPayECEnabled = autoPayECEnabled;
	}

	public int getOneTimePayFlag() {
		return oneTimePayFlag;
	}

	public void setOneTimePayFlag(int onetimePayFlag) {
		this.oneTimePayFlag = onetimePayFlag;
	}

	public int getOneTimePayECEnabled() {
		return oneTimePayECEnabled;
	}

	public void setOneTimePayECEnabled(int oneTimePayECEnabled) {
		this.oneTimePayECEnabled = oneTimePayECEnabled;
	}

	public int getOneTimePayCCEnabled() {
		return oneTimePayCCEnabled;
	}

	public void setOneTimePayCCEnabled(int oneTimePayCCEnabled) {
		this.oneTimePayCCEnabled = oneTimePayCCEnabled;
	}

	public int getMaxOneTimePaymentDays() {
		return maxOneTimePaymentDays;
	}

	public void setMaxOneTimePaymentDays(int maxOneTimePaymentDays) {
		this.maxOneTimePaymentDays = maxOneTimePaymentDays;
	}

	/**
	 * This reads oneTimePayFlagMessage. Its default failure text remains until
	 * setOneTimeFlagMessage is called.
	 */
	public String getOneTimeFlagMessage() {
		return oneTimePayFlagMessage;
	}

	public void setOneTimeFlagMessage(String oneTimeFlagMessage) {
		this.oneTimePayFlagMessage = oneTimeFlagMessage;
	}

	public int getPayHistEnabled() {
		return payHistEnabled;
	}

	public void setPayHistEnabled(int payHistEnabled) {
		this.payHistEnabled = payHistEnabled;
	}

	/**
	 * The getter is named getGWUsageEnable, without a trailing "d", while the setter is
	 * setGWUsageEnabled. Both act on gwUsageEnabled.
	 */
	public int getGWUsageEnable() {
		return gwUsageEnabled;
	}

	public void setGWUsageEnabled(int gWUsageEnabled) {
		this.gwUsageEnabled = gWUsageEnabled;
	}

	public int getUsageGraphsEnabled() {
		return usageGraphsEnabled;
	}

	public void setUsageGraphsEnabled(int usageGraphsEnabled) {
		this.usageGraphsEnabled = usageGraphsEnabled;
	}

	public int getMaxDailyGraphPeriod() {
		return maxDailyGraphPeriod;
	}

	public void setMaxDailyGraphPeriod(int maxDailyGraphPeriod) {
		this.maxDailyGraphPeriod = maxDailyGraphPeriod;
	}

	public int getMaxMonthlyGraphPeriod() {
		return maxMonthlyGraphPeriod;
	}

	public void setMaxMonthlyGraphPeriod(int maxMonthlyGraphPeriod) {
		this.maxMonthlyGraphPeriod = maxMonthlyGraphPeriod;
	}

	public int getWeatherDataEnabled() {
		return weatherDataEnabled;
	}

	public void setWeatherDataEnabled(int weatherDataEnabled) {
		this.weatherDataEnabled = weatherDataEnabled;
	}

	public int getIntervalUsageDataEnabled() {
		return intervalUsageDataEnabled;
	}

	public void setIntervalUsageDataEnabled(int intervalUsageDataEnabled) {
		this.intervalUsageDataEnabled = intervalUsageDataEnabled;
	}

	public String getUsageAMIVerfEditMsg() {
		return usageAMIVerfEditMsg;
	}

	public void setUsageAMIVerfEditMsg(String usageAMIVerfEditMsg) {
		this.usageAMIVerfEditMsg = usageAMIVerfEditMsg;
	}

	/**
	 * This returns text, "0" by default, so numeric callers must parse it.
	 */
	public String getDailyCostEnabled() {
		return dailyCostEnabled;
	}

	public void setDailyCostEnabled(String dailyCostEnabled) {
		this.dailyCostEnabled = dailyCostEnabled;
	}

	public int getShowMonthlyUsage() {
		return showMonthlyUsage;
	}

	public void setShowMonthlyUsage(int showMonthlyUsage) {
		this.showMonthlyUsage = showMonthlyUsage;
	}

	public int getUserGraphs() {
		return userGraphs;
	}

	public void setUserGraphs(int userGraphs) {
		this.userGraphs = userGraphs;
	}

	/**
	 * The outage getters end in "Enable" while their setters end in "Enabled". Both pairs act on
	 * the same fields.
	 */
	public int getGWOutageEnable() {
		return gwOutageEnabled;
	}

	public void setGWOutageEnabled(int gWOutageEnabled) {
		this.gwOutageEnabled = gWOutageEnabled;
	}

	public int getEleOutageEnable() {
		return eleOutageEnabled;
	}

	public void setEleOutageEnabled(int eleOutageEnabled) {
		this.eleOutageEnabled = eleOutageEnabled;
	}

	public int getOutageCallBackFlag() {
		return outageCallBackFlag;
	}

	public void setOutageCallBackFlag(int outageCallBackFlag) {
		this.outageCallBackFlag = outageCallBackFlag;
	}

	public String getOutageViewerURL() {
		return outageViewerURL;
	}

	public void setOutageViewerURL(String outageViewerURL) {
		this.outageViewerURL = outageViewerURL;
	}

	public int getOutageViewerEnabled() {
		return outageViewerEnabled;
	}

	public void setOutageViewerEnabled(int outageViewerEnabled) {
		this.outageViewerEnabled = outageViewerEnabled;
	}

	public int getOutageRequired() {
		return outageRequired;
	}

	public void setOutageRequired(int outageRequired) {
		this.outageRequired = outageRequired;
	}

	public boolean isOutageContactEnabled() {
		return outageContactEnabled;
	}

	public void setOutageContactEnabled(boolean outageContactEnabled) {
		this.outageContactEnabled = outageContactEnabled;
	}

	public String getOutageContact() {
		return outageContact;
	}

	public void setOutageContact(String outageContact) {
		this.outageContact = outageContact;
	}

	public int getAlertsEnabled() {
		return alertsEnabled;
	}

	public void setAlertsEnabled(int alertsEnabled) {
		this.alertsEnabled = alertsEnabled;
	}

	public int getThirdParam_128() {
		return thirdParam_128;
	}

	public void setThirdParam_128(int thirdParam_128) {
		this.thirdParam_128 = thirdParam_128;
	}

	public int getParam498() {
		return param498;
	}

	public void setParam498(int param498) {
		this.param498 = param498;
	}

	public int getAlerts() {
		return alerts;
	}

	public void setAlerts(int alerts) {
		this.alerts = alerts;
	}

	public int getMeterReadingEnabled() {
		return meterReadingEnabled;
	}

	public void setMeterReadingEnabled(int meterReadingEnabled) {
		this.meterReadingEnabled = meterReadingEnabled;
	}

	public int getInt_coopParm_19() {
		return int_coopParm_19;
	}

	public void setInt_coopParm_19(int int_coopParm_19) {
		this.int_coopParm_19 = int_coopParm_19;
	}

	public int getEstimateBillEnabled() {
		return estimateBillEnabled;
	}

	public void setEstimateBillEnabled(int estimateBillEnabled) {
		this.estimateBillEnabled = estimateBillEnabled;
	}

	public int getLevelBlngEnabled() {
		return levelBlngEnabled;
	}

	public void setLevelBlngEnabled(int levelBlngEnabled) {
		this.levelBlngEnabled = levelBlngEnabled;
	}

	public int getBudgetBlngEnabled() {
		return budgetBlngEnabled;
	}

	public void setBudgetBlngEnabled(int budgetBlngEnabled) {
		this.budgetBlngEnabled = budgetBlngEnabled;
	}

	public String getCoopParm_15() {
		return coopParm_15;
	}

	public void setCoopParm_15(String coopParm_15) {
		this.coopParm_15 = coopParm_15;
	}

	public String getCoopParm_150() {
		return coopParm_150;
	}

	public void setCoopParm_150(String coopParm_150) {
		this.coopParm_150 = coopParm_150;
	}

	public String getCoopParm_156() {
		return coopParm_156;
	}

	public void setCoopParm_156(String coopParm_156) {
		this.coopParm_156 = coopParm_156;
	}

	public int getUserIdEnabled() {
		return userIdEnabled;
	}

	public void setUserIdEnabled(int userIdEnabled) {
		this.userIdEnabled = userIdEnabled;
	}

	public String getCustomMenuName() {
		return customMenuName;
	}

	public void setCustomMenuName(String customMenuName) {
		this.customMenuName = customMenuName;
	}

	public int getCustomPageNavBar() {
		return customPageNavBar;
	}

	public void setCustomPageNavBar(int customPageNavBar) {
		this.customPageNavBar = customPageNavBar;
	}

	public int getCustomWebEnabled() {
		return customWebEnabled;
	}

	public void setCustomWebEnabled(int customWebEnabled) {
		this.customWebEnabled = customWebEnabled;
	}

	public int getCustomPageLoadEnabled() {
		return customPageLoadEnabled;
	}

	public void setCustomPageLoadEnabled(int customPageLoadEnabled) {
		this.customPageLoadEnabled = customPageLoadEnabled;
	}

	public int getCustomPageCloseEnabled() {
		return customPageCloseEnabled;
	}

	public void setCustomPageCloseEnabled(int customPageCloseEnabled) {
		this.customPageCloseEnabled = customPageCloseEnabled;
	}

	public int getCustomWebNavigation() {
		return customWebNavigation;
	}

	public void setCustomWebNavigation(int customWebNavigation) {
		this.customWebNavigation = customWebNavigation;
	}

	public String getCustomWebURL() {
		return customWebURL;
	}

	public void setCustomWebURL(String customWebURL) {
		this.customWebURL = customWebURL;
	}

	public String getPostLoginURL() {
		return postLoginURL;
	}

	public void setPostLoginURL(String postLoginURL) {
		this.postLoginURL = postLoginURL;
	}

	public String getPostLoginButton() {
		return postLoginButton;
	}

	public void setPostLoginButton(String postLoginButton) {
		this.postLoginButton = postLoginButton;
	}

	public String getPostLoginMsg() {
		return postLoginMsg;
	}

	public void setPostLoginMsg(String postLoginMsg) {
		this.postLoginMsg = postLoginMsg;
	}

	public int getPostLoginEnabled() {
		return postLoginEnabled;
	}

	public void setPostLoginEnabled(int postLoginEnabled) {
		this.postLoginEnabled = postLoginEnabled;
	}

	public String getPreLoginURL() {
		return preLoginURL;
	}

	public void setPreLoginURL(String preLoginURL) {
		this.preLoginURL = preLoginURL;
	}

	public String getPreLoginButton() {
		return preLoginButton;
	}

	public void setPreLoginButton(String preLoginButton) {
		this.preLoginButton = preLoginButton;
	}

	public String getPreLoginMsg() {
		return preLoginMsg;
	}

	public void setPreLoginMsg(String preLoginMsg) {
		this.preLoginMsg = preLoginMsg;
	}

	public int getPreLoginEnabled() {
		return preLoginEnabled;
	}

	public void setPreLoginEnabled(int preLoginEnabled) {
		this.preLoginEnabled = preLoginEnabled;
	}

	public String getPaymentNotice() {
		return paymentNotice;
	}

	public void setPaymentNotice(String paymentNotice) {
		this.paymentNotice = paymentNotice;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public boolean getShowForceMsg() {
		return showForceMsg;
	}

	public void setShowForceMsg(boolean showForceMsg) {
		this.showForceMsg = showForceMsg;
	}

	public String getForceBtnText() {
		return forceBtnText;
	}

	public void setForceBtnText(String forceBtnText) {
		this.forceBtnText = forceBtnText;
	}

	public String getForceMsg() {
		return forceMsg;
	}

	public void setForceMsg(String forceMsg) {
		this.forceMsg = forceMsg;
	}

	public int getUnderMaintaince() {
		return underMaintaince;
	}

	public void setUnderMaintaince(int underMaintaince) {
		this.underMaintaince = underMaintaince;
	}

	public String getLocLastUpdate() {
		return locLastUpdate;
	}

	public void setLocLastUpdate(String locLastUpdate) {
		this.locLastUpdate = locLastUpdate;
	}

	public String getCoopName() {
		return coopName;
	}

	public void setCoopName(String coopName) {
		this.coopName = coopName;
	}

	public boolean getCheckLicense() {
		return checkLicense;
	}

	public void setCheckLicense(boolean checkLicense) {
		this.checkLicense = checkLicense;
	}

	public int getParam619() {
		return param619;
	}

	public void setParam619(int param619) {
		this.param619 = param619;
	}

	public int getParam614() {
		return param614;
	}

	public void setParam614(int param614) {
		this.param614 = param614;
	}

	public int getInt_COOPPARM_14() {
		return int_COOPPARM_14;
	}

	public void setInt_COOPPARM_14(int int_COOPPARM_14) {
		this.int_COOPPARM_14 = int_COOPPARM_14;
	}

	public int getPaymntArrngmnts() {
		return paymntArrngmnts;
	}

	public void setPaymntArrngmnts(int paymntArrngmnts) {
		this.paymntArrngmnts = paymntArrngmnts;
	}

	public int getViewArrngmnts() {
		return viewArrngmnts;
	}

	public void setViewArrngmnts(int viewArrngmnts) {
		this.viewArrngmnts = viewArrngmnts;
	}

	public int getINT_COOPPARM_1() {
		return INT_COOPPARM_1;
	}

	public void setINT_COOPPARM_1(int iNT_COOPPARM_1) {
		INT_COOPPARM_1 = iNT_COOPPARM_1;
	}

	public int getCCProfileEnabled() {
		return CCProfileEnabled;
	}

	public void setCCProfileEnabled(int cCProfileEnabled) {
		CCProfileEnabled = cCProfileEnabled;
	}

	public int getECProfileEnabled() {
		return ECProfileEnabled;
	}

	public void setECProfileEnabled(int eCProfileEnabled) {
		ECProfileEnabled = eCProfileEnabled;
	}

	public int getCCProfileParamConfg() {
		return CCProfileParamConfg;
	}

	public void setCCProfileParamConfg(int cCProfileParamConfg) {
		CCProfileParamConfg = cCProfileParamConfg;
	}

	public String getInstagramUrl() {
		return InstagramUrl;
	}

	public void setInstagramUrl(String instagramUrl) {
		InstagramUrl = instagramUrl;
	}

	public String getLinkedInUrl() {
		return LinkedInUrl;
	}

	public void setLinkedInUrl(String linkedInUrl) {
		LinkedInUrl = linkedInUrl;
	}

	public String getYouTubeUrl() {
		return YouTubeUrl;
	}

	public void setYouTubeUrl(String youTubeUrl) {
		YouTubeUrl = youTubeUrl;
	}

	public String getPinterestUrl() {
		return PinterestUrl;
	}

	public void setPinterestUrl(String pinterestUrl) {
		PinterestUrl = pinterestUrl;
	}

	public String getRedditUrl() {
		return RedditUrl;
	}

	public void setRedditUrl(String redditUrl) {
		RedditUrl = redditUrl;
	}

	public String getCustomURL1() {
		return CustomURL1;
	}

	public void setCustomURL1(String customURL1) {
		CustomURL1 = customURL1;
	}

	public int getCustomWebEnabled1() {
		return customWebEnabled1;
	}

	public void setCustomWebEnabled1(int customWebEnabled1) {
		this.customWebEnabled1 = customWebEnabled1;
	}

	/**
	 * This returns customMenuName1. The number sits in the middle of the method name but at the
	 * end of the field name.
	 */
	public String getCustom1MenuName() {
		return customMenuName1;
	}

	public void setCustom1MenuName(String customMenuName1) {
		this.customMenuName1 = customMenuName1;
	}

	public String getCustomURL2() {
		return CustomURL2;
	}

	public void setCustomURL2(String customURL2) {
		CustomURL2 = customURL2;
	}

	public int getCustomWebEnabled2() {
		return customWebEnabled2;
	}

	public void setCustomWebEnabled2(int customWebEnabled2) {
		this.customWebEnabled2 = customWebEnabled2;
	}

	/**
	 * This returns customMenuName2, which is null until setCustom2MenuName is called.
	 */
	public String getCustom2MenuName() {
		return customMenuName2;
	}

	public void setCustom2MenuName(String customMenuName2) {
		this.customMenuName2 = customMenuName2;
	}

	public String getCustomURL3() {
		return CustomURL3;
	}

	public void setCustomURL3(String customURL3) {
		CustomURL3 = customURL3;
	}

	public String getCustomURL4() {
		return CustomURL4;
	}

	public void setCustomURL4(String customURL4) {
		CustomURL4 = customURL4;
	}

    public void setParamPPM22(int paramPPM22) {
        this.paramPPM22 = paramPPM22;
    }

    public int getParamPPM22() {
        return paramPPM22;
    }

	public int getIsYourPowerOut() {
		return IsYourPowerOut;
	}

	public void setIsYourPowerOut(int isYourPowerOut) {
		IsYourPowerOut = isYourPowerOut;
	}

	public int getCcDraftEnabled() {
		return ccDraftEnabled;
	}

	public void setCcDraftEnabled(int ccDraftEnabled) {
		this.ccDraftEnabled = ccDraftEnabled;
	}

	public int getBankDraftEnabled() {
		return bankDraftEnabled;
	}

	public void setBankDraftEnabled(int bankDraftEnabled) {
		this.bankDraftEnabled = bankDraftEnabled;
	}

	public int getINT_COOPPARM_42() {
		return INT_COOPPARM_42;
	}

	public void setINT_COOPPARM_42(int iNT_COOPPARM_42) {
		INT_COOPPARM_42 = iNT_COOPPARM_42;
	}

	public int getINT_COOPPARM_43() {
		return INT_COOPPARM_43;
	}

	public void setINT_COOPPARM_43(int iNT_COOPPARM_43) {
		INT_COOPPARM_43 = iNT_COOPPARM_43;
	}

	public int getINT_COOPPARM_38() {
		return INT_COOPPARM_38;
	}

	public void setINT_COOPPARM_38(int iNT_COOPPARM_38) {
		INT_COOPPARM_38 = iNT_COOPPARM_38;
	}

	public boolean isShowCutoffDate() {
		return ShowCutoffDate;
	}

	public void setShowCutoffDate(boolean showCutoffDate) {
		ShowCutoffDate = showCutoffDate;
	}

	public boolean isShowPastDuePayNow() {
		return ShowPastDuePayNow;
	}

	public void setShowPastDuePayNow(boolean showPastDuePayNow) {
		ShowPastDuePayNow = showPastDuePayNow;
	}

	public boolean isShowDisconnectDate() {
		return ShowDisconnectDate;
	}

	public void setShowDisconnectDate(boolean showDisconnectDate) {
		ShowDisconnectDate = showDisconnectDate;
	}

    /**
     * A null argument is ignored, so the previously stored list, or null, stays in place. Any
     * other list is filtered first, and only the filtered copy is stored. For example, passing an
     * empty list stores an empty list, and a filter failure stores null, replacing whatever was
     * there.
     */
    public void setQuickLinksList(ArrayList<String> quickLinksList) {
        if (quickLinksList!=null){
            this.quickLinksList = checkQuickLinksTobShown(quickLinksList);
        }
    }

    /**
     * This returns the filtered list. It is null if the setter was never called with a non-null
     * list, or if the last filter attempt threw.
     */
    public ArrayList<String> getQuickLinksList() {
        return quickLinksList;
    }

    /**
     * Returns a new list with the input names that map to an active submenu, keeping their input
     * order. For each name it walks every root menu and each of its submenus until it finds a
     * submenu whose action type equals MenuUtils.getQuickLinkDisplayName(name), ignoring case, and
     * that is active. For example, with ["A","B"], where "A" maps to an active submenu and "B"
     * only to inactive ones, the result is ["A"]. Any exception during the walk is caught, and the
     * method returns null.
     */
    ArrayList<String> checkQuickLinksTobShown(ArrayList<String> quickLinksList) {
        try {
            // A separate list is built, so the caller's list is never modified.
            ArrayList<String> quickLinksToShowList = new ArrayList<String>();
            // The menu data is fetched once per call. The result order still follows the input
            // list rather than the insertion order of this map.
            LinkedHashMap<String, RootMenu> allmenusHashMap = Menus.getMenusData().getMenus();
            // The label lets the inner loop jump straight to the next input name once a match is
            // found. A duplicate name in the input is checked again on its own, so duplicates that
            // match are kept twice.
            main:for(String quickLinkName:quickLinksList){

                //Menus
                for(Map.Entry<String, RootMenu> menusEntry:allmenusHashMap.entrySet()) {
                    String rootMenuId = menusEntry.getKey();
                    RootMenu rootMenu = menusEntry.getValue();

                    //Submenus
                    for(Map.Entry<String, SubMenu> submenusEntry : rootMenu.getSubmenus().entrySet()){
                        String subMenuId = submenusEntry.getKey();
                        SubMenu submenuObj = submenusEntry.getValue();
                        // keep the link once an active submenu has its action type
                        if (MenuUtils.getQuickLinkDisplayName(quickLinkName).equalsIgnoreCase(submenuObj.getActionType()) &&
                                submenuObj.isActive()) {
                            quickLinksToShowList.add(quickLinkName);
                            // Without this jump, a name matching several active submenus would be
                            // added once per match.
                            continue main;
                        }
                    }
                }
            }
            // If no name matches, the result is an empty list rather than null.
            return quickLinksToShowList;
        }catch (Exception e){
            // The error is printed and null is returned. Through setQuickLinksList, that null
            // replaces any previously stored list.
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * The arrangement context is stored as given and never checked in this class.
	 */
	public String getArrContext() {
		return arrContext;
	}

	public void setArrContext(String arrContext) {
		this.arrContext = arrContext;
	}

	public String getDiscNonPayMsg() {
		return DiscNonPayMsg;
	}

	public void setDiscNonPayMsg(String discNonPayMsg) {
		DiscNonPayMsg = discNonPayMsg;
	}

	public String getEBillOptions() {
		return EBillOptions;
	}

	public void setEBillOptions(String eBillOptions) {
		EBillOptions = eBillOptions;
	}

	public String getEDelqOptions() {
		return EDelqOptions;
	}

	public void setEDelqOptions(String eDelqOptions) {
		EDelqOptions = eDelqOptions;
	}

	/**
	 * The interval list and interval default are single strings. Any splitting or lookup happens
	 * in the code that reads them.
	 */
	public String getIntervalList() {
		return intervalList;
	}

	public void setIntervalList(String intervalList) {
		this.intervalList = intervalList;
	}

	public String getPeakKW() {
		return peakKW;
	}

	public void setPeakKW(String peakKW) {
		this.peakKW = peakKW;
	}

	public String getDailyToggle() {
		return dailyToggle;
	}

	public void setDailyToggle(String dailyToggle) {
		this.dailyToggle = dailyToggle;
	}

	public String getIntervalDefault() {
		return intervalDefault;
	}

	public void setIntervalDefault(String intervalDefault) {
		this.intervalDefault = intervalDefault;
	}

	public String getUsageMarkerLabel() {
		return usageMarkerLabel;
	}

	public void setUsageMarkerLabel(String usageMarkerLabel) {
		this.usageMarkerLabel = usageMarkerLabel;
	}

	public String getAggValue() {
		return aggValue;
	}

	public void setAggValue(String aggValue) {
		this.aggValue = aggValue;
	}

	/**
	 * AllowPasswordPaste is text, not a boolean, so callers must compare its string value to
	 * decide whether pasting is allowed.
	 */
	public String getAllowPasswordPaste() {
		return AllowPasswordPaste;
	}

	public void setAllowPasswordPaste(String allowPasswordPaste) {
		AllowPasswordPaste = allowPasswordPaste;
	}

	public String getResPassword10() {
		return ResPassword10;
	}

	public void setResPassword10(String resPassword10) {
		ResPassword10 = resPassword10;
	}

	public String getChangePasswordDays() {
		return ChangePasswordDays;
	}

	public void setChangePasswordDays(String changePasswordDays) {
		ChangePasswordDays = changePasswordDays;
	}

	public String getPasswordComplexity() {
		return PasswordComplexity;
	}

	public void setPasswordComplexity(String passwordComplexity) {
		PasswordComplexity = passwordComplexity;
	}

	public String getPasswordLength() {
		return PasswordLength;
	}

	public void setPasswordLength(String passwordLength) {
		PasswordLength = passwordLength;
	}

	/**
	 * Uses the "is" prefix for the boolean that defaults to false when the server never supplies
	 * it.
	 */
	public boolean isAllowSchedulePay() {
		return AllowSchedulePay;
	}

	public void setAllowSchedulePay(boolean allowSchedulePay) {
		AllowSchedulePay = allowSchedulePay;
	}

	public String getSchedulePayEditMsg() {
		return SchedulePayEditMsg;
	}

	public void setSchedulePayEditMsg(String schedulePayEditMsg) {
		SchedulePayEditMsg = schedulePayEditMsg;
	}

	/**
	 * The last accessor pair stores the value as given, and it is null until set, like the other
	 * string fields without an initializer.
	 */
	public String getSpouseName() {
		return SpouseName;
	}

	public void setSpouseName(String spouseName) {
		SpouseName = spouseName;
	}

}
