package com.nortenor.smartapps;

import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import java.util.ArrayList;

/**
 * E-Delinquent form, the second tab of ENotificationTab: Ebill's form for the delinquency notices,
 * with the enabled notice types (ENotificationTab.edilnqTypes, switched on by the E-Delinquent
 * options) and the e-mail addresses read from the GetEbilldetails reply (code2, delinqEmail1,
 * delinqEmail2), submitted as an "E-DELINQUENT" update.
 */
public class EDelinquent extends Ebill
{
	@Override
	protected String enabledOptions() { return AppSettingsPOJO.getAppSetings().getEDelqOptions(); }

	@Override
	protected ArrayList<String[]> types() { return ENotificationTab.edilnqTypes; }

	/**
	 * n is 1 or 2, giving "delinqEmail1" and "delinqEmail2".
	 */
	@Override
	protected String emailTag(int n) { return "delinqEmail" + n; }

	/**
	 * The reply tag that holds this form's code.
	 */
	@Override
	protected String codeTag() { return "code2"; }

	@Override
	protected String notificationType() { return "E-DELINQUENT"; }
}
