/*
 * Runs the launch screen. It resets the shared settings and account singletons, reads device
 * details and the Firebase messaging token, and then runs GetMenusTask. Only when that task
 * reports no communication error does it run the GetAppSettings request. The response listener
 * copies about a hundred server keys into AppSettingsPOJO, falling back to a default for each key
 * that is missing or unreadable. It then decides whether cached location details can be reused and
 * deletes the cached pdf folder. When the request completes, the listener shows an alert, shows
 * the maintenance text, or opens AcctListActvity. The steps in onCreate must keep their order,
 * because later steps use fields that earlier steps assign.
 */
package com.nortenor.smartapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.DeviceConfig;
import com.nortenor.smartapps.services.GetMenus;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.MenuBgrdColor;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Launch activity whose fields are shared between the lifecycle methods and the anonymous request
 * listener. The listener reads the views and singletons that onCreate sets up, so none of them may
 * be null by the time a response arrives.
 */
public class Splash extends Activity{

	/**
	 * Text of the testingText view, copied in readDeviceConfig. The options-menu code compares it
	 * with "xlarge", so it has to be assigned before the menu is built.
	 */
	private String layoutVal;
	/**
	 * Each state view exists twice, once per layout. Every show or hide call updates both copies,
	 * so whichever layout arrangeUI leaves visible shows the same state.
	 */
	private Button retry, retry_gallatin;
	private TextView layout, maint, maint_gallatin;
	/**
	 * Built in onCreate but executed only from GetMenusTask.onPostExecute, so the settings request
	 * always starts after the menus request has finished.
	 */
	private RequestService requestService;
	/**
	 * Singleton that clearAppData resets and parseResponse refills. Any setter that parseResponse
	 * skips leaves the value that the reset produced.
	 */
	private AppSettingsPOJO appSettings;
	private AccountDtls accountDtls;
	private AppConfig appConfig;
	private DeviceConfig deviceConfig;
	private AppSharedPreferences sharedPreferences;
	/**
	 * Location last-update stamp and cached location details, both read from shared preferences in
	 * loadData. parseResponse compares them with the server's locLastUpdate value.
	 */
	private String setLOC, setLocations;
	private GetMenus getMenus;
	private LinearLayout linearLayout_splash;
	private RelativeLayout relativeLayout_gallatin;
	private ImageView imageView;

	/**
	 * Starts a new Splash instance, which repeats the whole startup sequence: reset, menus, then
	 * settings. This instance is not finished.
	 */
	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The try block keeps a failure to start the activity from crashing the click handler;
			// the error is only printed.
			try {
				Intent intent = new Intent(Splash.this, Splash.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Callback handed to RequestService. parseResponse fills the settings, onCommunicationFailure
	 * reports a network problem, and onRequestComplete chooses the next screen.
	 */
	private RequestService.ResponseListener appSettingsListener = new RequestService.ResponseListener() {
		// Set only when the response lacks "data". Because it lives on this listener object, a
		// value set once stays for later calls of onRequestComplete on the same listener.
		private String alertMsg=null;

		@Override
		public void parseResponse(String response) {
			try{
				// Every key below is looked up separately in the raw response string through
				// getTheNodeValue.
				UtilMethods utilMethods=new UtilMethods(getApplicationContext());
				String val;
				// The substring check is the only test that the response is a settings payload.
				// Without "data" nothing is parsed and the maintenance branch runs instead.
				if (response.contains("data")) {
					try{
						// Text keys follow one pattern. The value is trimmed and stored only when
						// non-empty, so an empty value leaves the reset default. If the lookup
						// returns null, trim() throws and the catch stores null.
						val=utilMethods.getTheNodeValue(response, "facebook").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setFacebook(val);
						}
					}
					catch (Exception e) {
						// Any exception, including a failed lookup, clears the value instead of
						// keeping stale data.
						appSettings.setFacebook(null);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "twitter").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setTwitter(val);
						}
					}
					catch (Exception e) {
						appSettings.setTwitter(null);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "InstagramUrl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setInstagramUrl(val);
						}
					}
					catch (Exception e) {
						appSettings.setInstagramUrl(null);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "LinkedInUrl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setLinkedInUrl(val);
						}
					}
					catch (Exception e) {
						appSettings.setLinkedInUrl(null);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "YouTubeUrl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setYouTubeUrl( val );
						}
					}
					catch (Exception e) {
						appSettings.setYouTubeUrl( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "PinterestUrl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPinterestUrl( val );
						}
					}
					catch (Exception e) {
						appSettings.setPinterestUrl( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "RedditUrl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setRedditUrl( val );
						}
					}
					catch (Exception e) {
						appSettings.setRedditUrl( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "customweburl1").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomURL1( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustomURL1(null);
					}

					// Numeric flags follow the parse-or-zero pattern. For example, "1" becomes 1,
					// while "" or "yes" throws NumberFormatException and the catch stores 0.
					try{
						appSettings.setCustomWebEnabled1( Integer.parseInt( utilMethods.getTheNodeValue( response, "customwebenabled1" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomWebEnabled1(0);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "custommenuname1").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustom1MenuName( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustom1MenuName(null);
					}

					try{
						val=utilMethods.getTheNodeValue(response, "customweburl2").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomURL2( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustomURL2(null);
					}

					try{
						appSettings.setCustomWebEnabled2( Integer.parseInt( utilMethods.getTheNodeValue(response, "customwebenabled2").trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomWebEnabled2(0);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "custommenuname2").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustom2MenuName( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustom2MenuName(null);
					}

					try{
						val=utilMethods.getTheNodeValue(response, "CustomURL3").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomURL3( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustomURL3(null);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "CustomURL4").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomURL4( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustomURL4( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "locLastUpdate").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setLocLastUpdate( val );
						}
					}
					catch (Exception e) {
						appSettings.setLocLastUpdate( null );
					}
					try{
						// This key is not trimmed before parsing, so a value with surrounding
						// spaces such as " 1" fails Integer.parseInt and falls back to 0.
						appSettings.setOutageRequired( Integer.parseInt( utilMethods.getTheNodeValue( response, "outageRequired") ) );
					}
					catch (Exception e) {
						appSettings.setOutageRequired( 0 );
					}
					try{
						appSettings.setUserGraphs( Integer.parseInt( utilMethods.getTheNodeValue( response, "userGraphs") ) );
					}
					catch (Exception e) {
						appSettings.setUserGraphs( 0 );
					}
					try{
						appSettings.setUnderMaintaince( Integer.parseInt( utilMethods.getTheNodeValue( response, "underMaintaince") ) );
					}
					catch (Exception e) {
						appSettings.setUnderMaintaince( 0 );
					}
					try{
						appSettings.setAlerts( Integer.parseInt( utilMethods.getTheNodeValue( response, "alerts") ) );
					}
					catch (Exception e) {
						appSettings.setAlerts( 0 );
					}
					try{
						appSettings.setEcheck( Integer.parseInt( utilMethods.getTheNodeValue( response, "echeck") ) );
					}
					catch (Exception e) {
						appSettings.setEcheck( 0 );
					}
					try{
						appSettings.setParam403( Integer.parseInt( utilMethods.getTheNodeValue( response, "param403") ) );
					}
					catch (Exception e) {
						appSettings.setParam403( 0 );
					}
					try{
						appSettings.setParam431( Integer.parseInt( utilMethods.getTheNodeValue( response, "param431") ) );
					}
					catch (Exception e) {
						appSettings.setParam431( 0 );
					}
					try{
						appSettings.setParam24( Integer.parseInt( utilMethods.getTheNodeValue( response, "param24") ) );
					}
					catch (Exception e) {
						appSettings.setParam24( 0 );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "CoopName").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCoopName( val );
						}
					}
					catch (Exception e) {
						appSettings.setCoopName( null );
					}

					try{
						val=utilMethods.getTheNodeValue(response, "PaymentNotice").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPaymentNotice(val);
						}
					}
					catch (Exception e) {
						appSettings.setPaymentNotice(null);
					}
					try{
						appSettings.setOutageViewerEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "outageViewerEnabled") ) );
					}
					catch (Exception e) {
						appSettings.setOutageViewerEnabled( 0 );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "outageViewerURL").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setOutageViewerURL(val);
						}
					}
					catch (Exception e) {
						appSettings.setOutageViewerURL(null);
					}
					try{
						appSettings.setParam498( Integer.parseInt( utilMethods.getTheNodeValue( response, "Param498") ) );
					}
					catch (Exception e) {
						appSettings.setParam498( 0 );
					}
					try{
						appSettings.setCcDraftEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "CCDraftEnabled") ) );
					}
					catch (Exception e) {
						appSettings.setCcDraftEnabled( 0 );
					}
					try{
						appSettings.setBankDraftEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "BankDraftEnabled") ) );
					}
					catch (Exception e) {
						appSettings.setBankDraftEnabled( 0 );
					}
					try{
						appSettings.setPreLoginEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "preloginenabled") ) );
					}
					catch (Exception e) {
						appSettings.setPreLoginEnabled( 0 );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "preloginmsg").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPreLoginMsg( val );
						}
					}
					catch (Exception e) {
						appSettings.setPreLoginMsg( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "preloginbutton").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPreLoginButton( val );
						}
					}
					catch (Exception e) {
						appSettings.setPreLoginButton( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "preloginurl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPreLoginURL( val );
						}
					}
					catch (Exception e) {
						appSettings.setPreLoginURL( null );
					}
					try{
						appSettings.setPostLoginEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "postloginenabled") ) );
					}
					catch (Exception e) {
						appSettings.setPostLoginEnabled( 0 );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "postloginmsg").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPostLoginMsg( val );
						}
					}
					catch (Exception e) {
						appSettings.setPostLoginMsg( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "postloginbutton").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPostLoginButton( val );
						}
					}
					catch (Exception e) {
						appSettings.setPostLoginButton( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "postloginurl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setPostLoginURL( val );
						}
					}
					catch (Exception e) {
						appSettings.setPostLoginURL( null );
					}
					try{
						val=utilMethods.getTheNodeValue(response, "customweburl").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomWebURL( val );
						}
					}
					catch (Exception e) {
						appSettings.setCustomWebURL( null );
					}
					try{
						appSettings.setCustomWebNavigation( Integer.parseInt( utilMethods.getTheNodeValue( response, "customwebnavigation" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomWebNavigation(0);
					}
					try{
						appSettings.setCustomPageCloseEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "custompagecloseenabled" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomPageCloseEnabled(0);
					}
					try{
						appSettings.setCustomPageLoadEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "custompageloadenabled" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomPageLoadEnabled(0);
					}
					try{
						appSettings.setParamPPM22( Integer.parseInt( utilMethods.getTheNodeValue( response, "PPM_22" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setParamPPM22(0);
					}
					try{
						appSettings.setCustomWebEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "customwebenabled" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomWebEnabled(0);
					}
					try{
						appSettings.setCustomPageNavBar( Integer.parseInt( utilMethods.getTheNodeValue( response, "custompagenavbar" ).trim()) );
					}
					catch (Exception e) {
						appSettings.setCustomPageNavBar(0);
					}
					try{
						val=utilMethods.getTheNodeValue(response, "custommenuname").trim();
						if ((val != null) && (!val.isEmpty())) {
							appSettings.setCustomMenuName(val);
						}
					}
					catch (Exception e) {
						appSettings.setCustomMenuName(null);
					}

					// These text values have empty catch blocks. When a lookup fails, the setter
					// is never called, and the field keeps whatever clearAppSettings left.
					try {
						appSettings.setCOOP_NUMBER( utilMethods.getTheNodeValue( response, "CoopNumber").trim() );
					}catch (Exception e){
					}
					try {
						appSettings.setGateway_Url( utilMethods.getTheNodeValue( response, "PaymentGatewayApiUrl").trim() );
					}catch (Exception e){
					}

					try {
						appSettings.setGateway_Url_Android( utilMethods.getTheNodeValue( response, "PaymentGatewayApiUrlAndriod").trim() );
					}catch (Exception e){
					}

					try {
						appSettings.setWebify_host( utilMethods.getTheNodeValue( response, "WebifyHost").trim() );
					}catch (Exception e){
					}
					try {
						appSettings.setWebify_port( utilMethods.getTheNodeValue( response, "WebifyPort").trim() );
					}catch (Exception e){
					}
					try {
						appSettings.setCa_schema( utilMethods.getTheNodeValue( response, "CASchema").trim() );
					}catch (Exception e){
					}
					try {
						appSettings.sethpUserName( utilMethods.getTheNodeValue( response, "HPUserName").trim() );
					}catch (Exception e){
					}
					try {
						appSettings.sethpUserId( utilMethods.getTheNodeValue( response, "HPUserID").trim() );
					}catch (Exception e){
					}
					try {
						// A missing or non-numeric INT_COOPPARM_23 leaves the convenience flag
						// unchanged instead of forcing 0.
						appSettings.setConvinienceFlag( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_23").trim()) );
					}catch (Exception e){
					}

					// Builds the card list shown for payment, always starting with "Select". Each
					// of INT_COOPPARM_1 to 4 equal to 1 adds its card. For example, 1 absent and
					// 2="1" gives ["Select","Master"].
					ArrayList<String> cardTypes = new ArrayList<String>();
					try{

						cardTypes.add("Select");

						// Each lookup runs twice, once for the null test and once for the parse. A
						// value that is present but not numeric throws here and jumps to the
						// catch.
						if((utilMethods.getTheNodeValue( response, "INT_COOPPARM_1")!= null) && (Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_1")) == 1))
							cardTypes.add("Visa");
						if((utilMethods.getTheNodeValue( response, "INT_COOPPARM_2")!= null) && (Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_2")) == 1))
							cardTypes.add("Master");
						if((utilMethods.getTheNodeValue( response, "INT_COOPPARM_3")!= null) && (Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_3")) == 1))
							cardTypes.add("Discover");
						if((utilMethods.getTheNodeValue( response, "INT_COOPPARM_4")!= null) && (Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_4")) == 1))
							cardTypes.add("American Express");

						// When all four keys are absent, every card is offered, the same as if all
						// four were 1.
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_1")== null && utilMethods.getTheNodeValue( response, "INT_COOPPARM_2")== null && utilMethods.getTheNodeValue( response, "INT_COOPPARM_3")== null && utilMethods.getTheNodeValue( response, "INT_COOPPARM_4")== null){
							cardTypes.add("Visa");
							cardTypes.add("Master");
							cardTypes.add("Discover");
							cardTypes.add("American Express");
						}

						// Only when all four keys are present and all equal 0 is credit card
						// payment disabled; the list then stays ["Select"]. A mix of absent and
						// present keys matches neither this rule nor the one above.
						if((utilMethods.getTheNodeValue( response, "INT_COOPPARM_1")!= null) && ( utilMethods.getTheNodeValue( response, "INT_COOPPARM_2")!= null) && ( utilMethods.getTheNodeValue( response, "INT_COOPPARM_3")!= null) && (utilMethods.getTheNodeValue( response, "INT_COOPPARM_4")!= null)){
							if(Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_1")) == 0 && Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_2")) == 0 && Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_3")) == 0 && Integer.parseInt(utilMethods.getTheNodeValue(response, "INT_COOPPARM_4")) == 0 ){
								appSettings.setDisableCreditCard(true);
							}
						}

					}
					catch(Exception e){
						// The catch appends all four cards after any entries already added before
						// the exception.
						cardTypes.add("Visa");
						cardTypes.add("Master");
						cardTypes.add("Discover");
						cardTypes.add("American Express");
					}
					// Card types offered for payment
					appSettings.setCardTypes(cardTypes);
					// Stores the raw INT_COOPPARM_1 to 4 values on their own. An absent key skips
					// its setter, and a non-numeric one is ignored by the empty catch.
					try{
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_1")!= null)
							appSettings.setInt_coopParam_1(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_1")));
					}catch(Exception e){}
					try{
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_2")!= null)
							appSettings.setInt_coopParam_2(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_2")));
					}catch(Exception e){}
					try{
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_3")!= null)
							appSettings.setInt_coopParam_3(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_3")));
					}catch(Exception e){}
					try{
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_4")!= null)
							appSettings.setInt_coopParam_4(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_4")));
					}catch(Exception e){}
					try{
						if(utilMethods.getTheNodeValue( response, "INT_COOPPARM_47")!= null)
							appSettings.setInt_coopParm_47(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_47")));
					}catch(Exception e){}
					try{
						// The force message is shown only when both androidmessage and
						// androidbutton are present. Their values are stored untrimmed, exactly as
						// returned.
						if(utilMethods.getTheNodeValue( response, "androidmessage")!= null && (utilMethods.getTheNodeValue( response, "androidbutton")!= null)){
							appSettings.setShowForceMsg( true );
							appSettings.setForceBtnText(utilMethods.getTheNodeValue( response, "androidbutton"));
							appSettings.setForceMsg(utilMethods.getTheNodeValue( response, "androidmessage"));
						}else{
							appSettings.setShowForceMsg(false);
						}

					}catch(Exception e) {
						// Any failure clears all three force-message fields, so no partial message
						// is left behind.
						appSettings.setShowForceMsg(false);
						appSettings.setForceMsg(null);
						appSettings.setForceBtnText(null);
					}

					try{
						// Set only when present and numeric; otherwise the reset value stays.
						if(utilMethods.getTheNodeValue( response, "OutageCallBackFlag")!= null ){
							appSettings.setOutageCallBackFlag(Integer.parseInt(utilMethods.getTheNodeValue( response, "OutageCallBackFlag")));
						}
					}catch(Exception e) {}
					try{
						appSettings.setInt_coopParm_19(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_19")));
					}catch(Exception e){
						appSettings.setInt_coopParm_19(0);
					}
					// Two keys share one try. If the second fails after the first parsed, both are
					// reset to 0. For example, INT_COOPPARM_35="2" with THIRDPARM_86 missing
					// leaves both at 0.
					try{
						appSettings.setInt_coopParm_35(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_35")));
						appSettings.setThirdParam_86( Integer.parseInt( utilMethods.getTheNodeValue( response, "THIRDPARM_86" ) ) );
					}catch(Exception e){
						appSettings.setInt_coopParm_35(0);
						appSettings.setThirdParam_86( 0 );
					}
					try{
						// Both text values are trimmed. If either lookup fails, both get the
						// fallback "NOT".
						appSettings.setSecondParm_105(  utilMethods.getTheNodeValue( response, "SECONDPARM_105").trim() );
						appSettings.setSecondParm_108(	 utilMethods.getTheNodeValue( response, "SECONDPARM_108").trim() );
					}catch(Exception e){
						appSettings.setSecondParm_105( "NOT" );
						appSettings.setSecondParm_108( "NOT" );
					}
					try{
						appSettings.setInt_coopParm_36(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_36")));
						appSettings.setInt_coopParm_26(Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_26")));
					}catch(Exception e){
						appSettings.setInt_coopParm_36(0);
						appSettings.setInt_coopParm_26(0);
					}
					try{
						// These three values are stored untrimmed as returned, so a missing key
						// can store null without reaching the catch.
						appSettings.setCoopParm_15( utilMethods.getTheNodeValue( response, "COOPPARM_15"));
						appSettings.setCoopParm_156( utilMethods.getTheNodeValue( response, "COOPPARM_156"));
						appSettings.setCoopParm_150( utilMethods.getTheNodeValue( response, "COOPPARM_150"));
					}catch(Exception e){
						appSettings.setCoopParm_15( null );
						appSettings.setCoopParm_156( null );
						appSettings.setCoopParm_150( null );
					}
					try{
						appSettings.setThirdParam_128( Integer.parseInt( utilMethods.getTheNodeValue( response, "THIRDPARM_128")));
					}catch(Exception e){
						appSettings.setThirdParam_128( 0);
					}
					// The two billing flags share one try, so one bad value zeroes both.
					try{
						appSettings.setLevelBlngEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "LevelizedBillingEnabled")));
						appSettings.setBudgetBlngEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "BudgetBillingEnabled")));
					}catch(Exception e){
						appSettings.setLevelBlngEnabled( 0 );
						appSettings.setBudgetBlngEnabled(0);
					}
					try{
						appSettings.setENotificationFlag( Integer.parseInt(utilMethods.getTheNodeValue( response, "ENotificationFlag" ) ) );
					}catch(Exception e){
						appSettings.setENotificationFlag(0);
					}
					try{
						appSettings.setEBillEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "EBillEnabled" ) ) );
						appSettings.setEDelinquentEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "EDelinquentEnabled" ) ) );
					}catch(Exception e){
						appSettings.setEBillEnabled(0);
						appSettings.setEDelinquentEnabled(0);
					}
					// Three profile and history flags share one try. A failure in any of them
					// zeroes all three, including any that had already parsed.
					try{
						appSettings.setAccProfileEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "AccountProfileEnabled" ) ) );
						appSettings.setPayHistEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "PaymentHistoryEnabled" ) ) );
						appSettings.setBillingHistory( Integer.parseInt(utilMethods.getTheNodeValue( response, "billingHistory" ) ) );
					}catch(Exception e){
						appSettings.setAccProfileEnabled(0);
						appSettings.setPayHistEnabled(0);
						appSettings.setBillingHistory(0);
					}
					try{
						appSettings.setAlertsEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "AlertsEnabled" ) ) );
					}catch(Exception e){
						appSettings.setAlertsEnabled(0);
					}
					try{
						appSettings.setMeterReadingEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "MeterReadingEnabled" ) ) );
						appSettings.setEstimateBillEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "EstimateBillEnabled" ) ) );
					}catch(Exception e){
						appSettings.setMeterReadingEnabled(0);
						appSettings.setEstimateBillEnabled( 0 );
					}
					try{
						appSettings.setPaymentCCEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "PaymentCCEnabled" ) ) );
						appSettings.setPaymentECEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "PaymentECEnabled" ) ) );
					}catch(Exception e){
						appSettings.setPaymentCCEnabled(0);
						appSettings.setPaymentECEnabled(0);
					}
					try{
						// The fallback is 0, which is not -1, so after a failed parse the message
						// below is not read.
						appSettings.setAutoPayFlag( Integer.parseInt( utilMethods.getTheNodeValue(response, "AutoPayFlag" ) ) );
					}catch(Exception e){
						appSettings.setAutoPayFlag(0);
					}
					try{
						// The message is fetched only when the flag is -1. The catch text is
						// stored only when that lookup throws.
						if(appSettings.getAutoPayFlag()==-1){
							appSettings.setAutoPayFlagMsg( utilMethods.getTheNodeValue(response, "AutoPayFlagMessage" ) );
						}
					}catch (Exception e) {
						appSettings.setAutoPayFlagMsg( "Communication failure with Server." );
					}
					try{
						appSettings.setAutoPayCCEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "AutoPayCCEnabled" ) ) );
						appSettings.setAutoPayECEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "AutoPayECEnabled" ) ) );
					}catch(Exception e){
						appSettings.setAutoPayCCEnabled(0);
						appSettings.setAutoPayECEnabled(0);
					}
					try{
						appSettings.setOneTimePayCCEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "OneTimePayCCEnabled" ) ) );
						appSettings.setOneTimePayECEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "OneTimePayECEnabled" ) ) );
					}catch(Exception e){
						appSettings.setOneTimePayCCEnabled(0);
						appSettings.setOneTimePayECEnabled(0);
					}
					try{
						// Unlike most flags, a missing or invalid OneTimePayFlag defaults to 1.
						appSettings.setOneTimePayFlag( Integer.parseInt(utilMethods.getTheNodeValue( response, "OneTimePayFlag" ) ));
					}catch(Exception e){
						appSettings.setOneTimePayFlag(1);
					}
					try{
						// Same rule as the auto-pay flag: the message is read only when the flag
						// equals -1.
						if(appSettings.getOneTimePayFlag()==-1){
							appSettings.setOneTimeFlagMessage( utilMethods.getTheNodeValue( response, "OneTimeFlagMessage" ) );
						}
					}catch (Exception e) {
						appSettings.setOneTimeFlagMessage( "Communication failure with Server." );
					}
					try{
						// Missing or invalid limits fall back to fixed numbers: 90 for one-time
						// payment days here, and 60 for each graph period below.
						appSettings.setMaxOneTimePaymentDays( Integer.parseInt( utilMethods.getTheNodeValue( response, "MaxOneTimePaymentDays" ) ));
					}catch(Exception e){
						appSettings.setMaxOneTimePaymentDays(90);
					}
					try{
						appSettings.setUsageGraphsEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "UsageGraphsEnabled" ) ));
					}catch(Exception e){
						appSettings.setUsageGraphsEnabled(0);
					}
					try{
						appSettings.setIntervalUsageDataEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "IntervalUsageDataEnabled" ) ));
					}catch(Exception e){
						appSettings.setIntervalUsageDataEnabled(0);
					}
					try{
						appSettings.setWeatherDataEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "WeatherDataEnabled" ) ));
					}catch(Exception e){
						appSettings.setWeatherDataEnabled(0);
					}
					try{
						// Kept as text, with the string "0" as the fallback instead of an int.
						appSettings.setDailyCostEnabled( utilMethods.getTheNodeValue( response, "DailyCostEnabled" ));
					}catch(Exception e){
						appSettings.setDailyCostEnabled("0");
					}
					try{
						appSettings.setUsageAMIVerfEditMsg( utilMethods.getTheNodeValue( response, "UsageAMIVerfEditMsg" ) );
					}catch(Exception e){
						appSettings.setUsageAMIVerfEditMsg( null );
					}
					try{
						appSettings.setMaxDailyGraphPeriod( Integer.parseInt( utilMethods.getTheNodeValue( response, "MaxDailyGraphPeriod" ) ));
					}catch(Exception e){
						appSettings.setMaxDailyGraphPeriod(60);
					}
					try{
						appSettings.setMaxMonthlyGraphPeriod( Integer.parseInt( utilMethods.getTheNodeValue( response, "MaxMonthlyGraphPeriod" ) ));
					}catch(Exception e){
						appSettings.setMaxMonthlyGraphPeriod(60);
					}
					try{
						appSettings.setShowMonthlyUsage( Integer.parseInt( utilMethods.getTheNodeValue( response, "ShowMonthlyUsage" ) ));
					}catch(Exception e){
						appSettings.setShowMonthlyUsage(0);
					}
					try{
						// The ledger flag and its period share one try, so an invalid period also
						// zeroes the flag.
						appSettings.setAccLedgerEnabled( Integer.parseInt( utilMethods.getTheNodeValue( response, "AccountLedgerEnabled" ) ));
						appSettings.setMaxAccLedgerPeriod( Integer.parseInt( utilMethods.getTheNodeValue( response, "MaxAccountLedgerPeriod" ) ));
					}catch(Exception e){
						appSettings.setAccLedgerEnabled(0);
						appSettings.setMaxAccLedgerPeriod(0);
					}
					try{
						// A missing or non-numeric PastDueEnabled sets the flag to 0, and the
						// settings after this block are still read.
						appSettings.setPastDueEnbld(Integer.parseInt(utilMethods.getTheNodeValue(response, "PastDueEnabled" ) ) );
						// The message is read only after the flag has parsed. A bad flag skips
						// this line and leaves the message as clearAppSettings left it.
						appSettings.setPastDueMsg(utilMethods.getTheNodeValue(response, "PastDueMessage" ) );
					}catch(Exception e){
						appSettings.setPastDueEnbld(0);
					}
					try{
						// These three outage and usage flags fall back to 0 and print the stack
						// trace, unlike the silent catches elsewhere.
						appSettings.setGWOutageEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "GWOutageEnabled" ) ) );
					}catch(Exception e){
						appSettings.setGWOutageEnabled(0);
						e.printStackTrace();
					}
					try{
						appSettings.setGWUsageEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "GWUsageEnabled" ) ) );
					}catch(Exception e){
						appSettings.setGWUsageEnabled(0);
						e.printStackTrace();
					}
					try{
						appSettings.setEleOutageEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "EleOutageEnabled" ) ) );
					}catch(Exception e){
						appSettings.setEleOutageEnabled(0);
						e.printStackTrace();
					}
					try{
						appSettings.setUserIdEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "UserIdEnabled" ) ) );
					}catch(Exception e){
						appSettings.setUserIdEnabled(0);
					}
					try{
						appSettings.setViewArrngmnts( Integer.parseInt(utilMethods.getTheNodeValue( response, "ViewArrangements" ) ) );
					}catch(Exception e){
						appSettings.setViewArrngmnts(0);
					}
					try{
						appSettings.setPaymntArrngmnts( Integer.parseInt(utilMethods.getTheNodeValue( response, "PaymentArrangements" ) ) );
					}catch(Exception e){
						appSettings.setPaymntArrngmnts(0);
					}
					try{
						appSettings.setInt_COOPPARM_14( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_14" ) ) );
					}catch(Exception e){
						appSettings.setInt_COOPPARM_14(0);
					}
					try{
						appSettings.setParam614( Integer.parseInt(utilMethods.getTheNodeValue( response, "Param614" ) ) );
					}catch(Exception e){
						appSettings.setParam614(0);
					}
					try{
						appSettings.setParam619( Integer.parseInt(utilMethods.getTheNodeValue( response, "Param619" ) ) );
					}catch(Exception e){
						appSettings.setParam619(0);
					}
					try{
						// Boolean.parseBoolean returns true only for "true" in any letter case and
						// returns false for null without throwing. The catch therefore covers only
						// a lookup that throws.
						appSettings.setCheckLicense(Boolean.parseBoolean(utilMethods.getTheNodeValue( response, "CheckLicense" ) ) );
					}catch(Exception e){
						appSettings.setCheckLicense(false);
					}
					try {
						appSettings.setShowNewsLetter(Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "ShowNewsLetter")));
					} catch (Exception e) {
						appSettings.setShowNewsLetter(false);
					}
					try {
						appSettings.setPPMBillDisplay(Integer.parseInt(utilMethods.getTheNodeValue(response, "PPMBillDisplay")));
					} catch (Exception e) {
						appSettings.setPPMBillDisplay(0);
					}
					try {
						appSettings.setEmailRequiredDraft( (Boolean.parseBoolean( utilMethods.getTheNodeValue( response, "EmailRequiredDraft" ) ) ));
					} catch (Exception e) {
						appSettings.setEmailRequiredDraft( (false));
					}
					try {
						// Defaults to 1 (enabled) when missing or invalid, as does INT_COOPPARM_38
						// below.
						appSettings.setLoginMenuEnabled( (Integer.parseInt( utilMethods.getTheNodeValue( response, "LoginMenuEnabled" ) ) ));
					} catch (Exception e) {
						appSettings.setLoginMenuEnabled( 1 );
					}
					try{
						appSettings.setCCProfileParamConfg( Integer.parseInt(utilMethods.getTheNodeValue( response, "CCProfileParamConfg" ) ) );
					}catch(Exception e){
						appSettings.setCCProfileParamConfg(0);
					}
					try{
						// INT_COOPPARM_1 is read a second time into a separate setter, with 0 as
						// its fallback.
						appSettings.setINT_COOPPARM_1( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_1" ) ) );
					}catch(Exception e){
						appSettings.setINT_COOPPARM_1(0);
					}
					try{
						appSettings.setCCProfileEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "CCProfileEnabled" ) ) );
					}catch(Exception e){
						appSettings.setCCProfileEnabled(0);
					}
					try{
						appSettings.setECProfileEnabled( Integer.parseInt(utilMethods.getTheNodeValue( response, "ECProfileEnabled" ) ) );
					}catch(Exception e){
						appSettings.setECProfileEnabled(0);
					}

					try{
						appSettings.setINT_COOPPARM_42( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_42" ) ) );
					}catch(Exception e){
						appSettings.setINT_COOPPARM_42(0);
					}

					try{
						appSettings.setINT_COOPPARM_43( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_43" ) ) );
					}catch(Exception e){
						appSettings.setINT_COOPPARM_43(0);
					}
					try{
						appSettings.setINT_COOPPARM_38( Integer.parseInt(utilMethods.getTheNodeValue( response, "INT_COOPPARM_38" ) ) );
					}catch(Exception e){
						appSettings.setINT_COOPPARM_38(1);
					}
					try{
						// Only "v" in either case gives 1; any other text gives 0. A null lookup
						// throws on equalsIgnoreCase and also ends at 0.
						if(utilMethods.getTheNodeValue( response, "InvoiceParam").equalsIgnoreCase("v")){
							appSettings.setInvoiceParam(1);
						}else{
							appSettings.setInvoiceParam(0);
						}
					}catch(Exception e){
						appSettings.setInvoiceParam(0);
					}
					try{
						// Only the number 1 enables outage contact. Other numbers give false, and
						// non-numeric text throws and also gives false.
						if(Integer.parseInt(utilMethods.getTheNodeValue( response, "OutageContactEnabled" ) ) == 1){
							appSettings.setOutageContactEnabled( true );
						}else{
							appSettings.setOutageContactEnabled( false );
						}
					}catch(Exception e){
						appSettings.setOutageContactEnabled( false );
					}
					try{
						appSettings.setOutageContact(utilMethods.getTheNodeValue( response, "OutageContact"));
					}catch(Exception e){
						appSettings.setOutageContact("");
					}
					try{
						// A plain string comparison: only the exact text "1" enables the flag, so
						// " 1" or "01" leaves it false.
						if(utilMethods.getTheNodeValue( response, "CSMsgEnabled").equals("1")){
							appSettings.setCmMsgEnabled(true);
						}else{
							appSettings.setCmMsgEnabled(false);
						}
					}catch (Exception e) {
						appSettings.setCmMsgEnabled( false );
					}
					try{
						appSettings.setCmMsg(utilMethods.getTheNodeValue( response, "CSMsg"));
					}catch(Exception e){
						appSettings.setCmMsg("");
					}
					try{
						if(utilMethods.getTheNodeValue( response, "ShowCutoffDate").equals("1")){
							appSettings.setShowCutoffDate(true);
						}else{
							appSettings.setShowCutoffDate( false );
						}
					}catch (Exception e) {
						appSettings.setShowCutoffDate( false );
					}
					try{
						if(utilMethods.getTheNodeValue( response, "ShowPastDuePayNow").equals("1")){
							appSettings.setShowPastDuePayNow(true);
						}else{
							appSettings.setShowPastDuePayNow( false );
						}
					}catch (Exception e) {
						appSettings.setShowPastDuePayNow( false );
					}
					try{
						if(utilMethods.getTheNodeValue( response, "ShowDisconnectDate").equals("1")){
							appSettings.setShowDisconnectDate(true);
						}else{
							appSettings.setShowDisconnectDate( false );
						}
					}catch (Exception e) {
						appSettings.setShowDisconnectDate( false );
					}
					try{
						// Splits the comma list and trims each entry. For example, "Pay, Outage
						// ,Usage" gives ["Pay","Outage","Usage"]. An empty string stores null, and
						// a null lookup throws and also stores null.
						String quickLinks=utilMethods.getTheNodeValue( response, "QuickLinks");
						if(!quickLinks.isEmpty()){
							String[] quickLinksArray=quickLinks.split(",");
							ArrayList<String> arrayList=new ArrayList<>();
							for(int i=0;i<quickLinksArray.length;i++)
								arrayList.add(quickLinksArray[i].trim());
							appSettings.setQuickLinksList(arrayList);
						}else{
							appSettings.setQuickLinksList(null);
						}
					}catch (Exception e) {
						appSettings.setQuickLinksList(null);
					}
					try{
						appSettings.setIsYourPowerOut(Integer.parseInt(utilMethods.getTheNodeValue( response, "IsYourPowerOut")));
					}catch(Exception e){
						appSettings.setIsYourPowerOut(0);
					}
					try{
						appSettings.setDiscNonPayMsg( utilMethods.getTheNodeValue( response, "DiscNonPayMsg") );
					}catch(Exception e){
						appSettings.setDiscNonPayMsg( "" );
					}
					// Decides whether cached locations can be reused. If the stored stamp equals
					// the server's locLastUpdate and cached details exist, they are copied and
					// callGetLocation becomes false. In every other case callGetLocation is true.
					// For example, stored stamp A with server stamp B stores B and sets true.
					if(setLOC != null)
					{
						if(setLOC.equals(appSettings.getLocLastUpdate()))
						{
							if(setLocations != null)
							{
								Data.Account.locationDetails = setLocations;
								Data.Account.callGetLocation = false;
							}
							else
							{
								Data.Account.callGetLocation = true;
							}
						}
						else
						{
							// The new stamp is saved right away, so on the next launch an
							// unchanged server stamp matches.
							setLOC = appSettings.getLocLastUpdate();
							sharedPreferences.setPrefLocLastUpdate(setLOC);
							Data.Account.callGetLocation = true;
						}
					}
					else
					{
						setLOC = appSettings.getLocLastUpdate();
						sharedPreferences.setPrefLocLastUpdate(setLOC);
						Data.Account.callGetLocation = true;
					}

					// Remove previously cached PDF files
					File file = new File(getFilesDir(), "pdf");

					if (file.exists() && file.isDirectory()) {
						String[] children = file.list();
						// The children are deleted first because File.delete removes a directory
						// only when it is empty.
						for (int i = 0; i < children.length; i++)
						{
							File thisFile = new File(file, children[i]);
							if (thisFile.exists())
								thisFile.delete();
						}
						file.delete();
					}
					try{
						// The remaining text settings are stored as returned, with "" as the
						// fallback, except SpouseName, which falls back to "0".
						appSettings.setEBillOptions(utilMethods.getTheNodeValue( response, "EBillOptions"));
					}catch(Exception e){
						appSettings.setEBillOptions("");
					}
					try{
						appSettings.setEDelqOptions(utilMethods.getTheNodeValue( response, "EDelqOptions"));
					}catch(Exception e){
						appSettings.setEDelqOptions("");
					}
					try{
						appSettings.setIntervalDefault(utilMethods.getTheNodeValue( response, "IntervalDefault"));
					}catch(Exception e){
						appSettings.setIntervalDefault("");
					}
					try{
						appSettings.setAggValue(utilMethods.getTheNodeValue( response, "AggValue"));
					}catch(Exception e){
						appSettings.setAggValue("");
					}
					try{
						appSettings.setIntervalList(utilMethods.getTheNodeValue( response, "IntervalList"));
					}catch(Exception e){
						appSettings.setIntervalList("");
					}
					try{
						appSettings.setPeakKW(utilMethods.getTheNodeValue( response, "PeakKW"));
					}catch(Exception e){
						appSettings.setPeakKW("");
					}
					try{
						appSettings.setDailyToggle(utilMethods.getTheNodeValue( response, "DailyToggle"));
					}catch(Exception e){
						appSettings.setDailyToggle("");
					}
					try{
						appSettings.setUsageMarkerLabel(utilMethods.getTheNodeValue( response, "UsageMarkerLabel"));
					}catch(Exception e){
						appSettings.setUsageMarkerLabel("");
					}
					try{
						appSettings.setPasswordComplexity(utilMethods.getTheNodeValue( response, "PasswordComplexity"));
					}catch(Exception e){
						appSettings.setPasswordComplexity("");
					}
					try{
						appSettings.setPasswordLength(utilMethods.getTheNodeValue( response, "PasswordLength"));
					}catch(Exception e){
						appSettings.setPasswordLength("");
					}
					try{
						appSettings.setAllowPasswordPaste( utilMethods.getTheNodeValue( response, "AllowPasswordPaste"));
					}catch(Exception e){
						appSettings.setAllowPasswordPaste("");
					}
					try{
						appSettings.setResPassword10(utilMethods.getTheNodeValue( response, "ResPassword10"));
					}catch(Exception e){
						appSettings.setResPassword10("");
					}
					try{
						appSettings.setChangePasswordDays(utilMethods.getTheNodeValue( response, "ChangePasswordDays"));
					}catch(Exception e){
						appSettings.setChangePasswordDays("");
					}
					try{
						appSettings.setAllowSchedulePay(Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "AllowSchedulePay")));
					}catch (Exception e){
						appSettings.setAllowSchedulePay(false);
					}
					try{
						appSettings.setSchedulePayEditMsg(utilMethods.getTheNodeValue(response, "SchedulePayEditMsg"));
					}catch (Exception e){
						appSettings.setSchedulePayEditMsg("");
					}try{
						appSettings.setSpouseName(utilMethods.getTheNodeValue(response, "SpouseName"));
					}catch (Exception e){
						appSettings.setSpouseName("0");
					}
				} else {
					// Without "data", the maintenance text is shown and alertMsg is set, so
					// onRequestComplete shows the dialog instead of moving on.
					maint.setVisibility(View.VISIBLE);
					maint_gallatin.setVisibility(View.VISIBLE);
					alertMsg = "Application is Under Maintenance.";
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCommunicationFailure() {
			// Reads an error message stored under the "GoogleServices" preferences and prefers it
			// over the generic text.
			SharedPreferences gmsPrefs = getApplicationContext().getSharedPreferences("GoogleServices", MODE_PRIVATE);
			SharedPreferences.Editor editor=gmsPrefs.edit();
			String errorMsg=gmsPrefs.getString("errorMessage",null);
			Integer error_code=gmsPrefs.getInt("errorCode",-1);
			maint.setText("Communication failure with server!");
			maint_gallatin.setText("Communication failure with server!");
			maint.setVisibility(View.VISIBLE);
			maint_gallatin.setVisibility(View.VISIBLE);
			// The retry buttons appear only on this failure path; arrangeUI hides them at start.
			retry.setVisibility(View.VISIBLE);
			retry_gallatin.setVisibility(View.VISIBLE);
			if(errorMsg!=null && errorMsg.length()>0){
				alertmessage(errorMsg);
				// Clearing removes every key in that preferences file, so a stored message is
				// shown once.
				editor.clear();
				editor.apply();
			}
			else
				alertmessage("Communication failure with server. Please try later.");
		}

		@Override
		public void onRequestComplete() {
			// Three outcomes: a pending alert is shown and the screen stays put; the
			// under-maintenance flag (1) shows the maintenance text; otherwise the account list
			// opens.
			if(alertMsg!=null)
				alertmessage(alertMsg);
			else {
				if (appSettings.getUnderMaintaince() == 1) {
					maint.setVisibility(View.VISIBLE);
					maint_gallatin.setVisibility(View.VISIBLE);
				} else {
					// These two shared values are set before the account list starts so that the
					// next screen sees them.
					Data.Account.fromLogin1 = true;
					deviceConfig.setIsXlargeScreen(false);
					Intent accList = new Intent(Splash.this, AcctListActvity.class);
					startActivity(accList);
				}
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Sets the shared currentActivity marker to -1 while this screen is active.
		Data.Account.currentActivity=-1;
		// Must run first, because it assigns sharedPreferences, appSettings and deviceConfig,
		// which loadData, readDeviceConfig and the listener all use.
		clearAppData();
		float scale = this.getResources().getDisplayMetrics().density;
		// The views must be looked up before arrangeUI, setListeners and readDeviceConfig touch
		// them.
		initReferences();
		loadData();
		arrangeUI();
		setListeners();
		try{
			// A failure to create the notification channel is printed and does not stop startup.
			createNotificationChannel();
		}catch (Exception e) {
			e.printStackTrace();
		}
		Data.Account.showAllChk = false;
		try {
			// Stores the version name and package name. A lookup failure is ignored and leaves the
			// earlier values.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Data.Account.appVersion = packageInfo.versionName;
			Data.Account.pkgName = packageInfo.packageName;
		} catch (Exception e) {
		}
		readDeviceConfig();
		getMenus = new GetMenusTask(this);
		// requestService must exist before getMenus runs, because GetMenusTask.onPostExecute
		// executes it. The extra labels are passed unchanged to RequestService.
		requestService = new RequestService(this, appSettingsListener, "GetAppSettings", null, null, "Loading...");
		getMenus.execute();
		// Touch ID is marked inactive on every launch of this screen.
		AppSharedPreferences.getSharedPreferences(getApplicationContext()).setTouchIDActive(false);
	}

	/**
	 * Resets the settings and account singletons, then calls each getter again so that the fields
	 * point at whatever instance the getter returns after the reset.
	 */
	private void clearAppData(){
		appSettings=AppSettingsPOJO.getAppSetings();
		appSettings.clearAppSettings();
		appSettings=AppSettingsPOJO.getAppSetings();

		accountDtls=AccountDtls.getAccountDtls();
		accountDtls.clearAccountDtls();
		accountDtls=AccountDtls.getAccountDtls();
		appConfig=AppConfig.getAppConfig();
		deviceConfig=DeviceConfig.getDeviceConfig();
		sharedPreferences=AppSharedPreferences.getSharedPreferences(getApplicationContext());
	}
	
	private void initReferences(){
		layout = (TextView) findViewById(R.id.testingText);
		maint = (TextView) findViewById(R.id.maintenance);
		maint_gallatin = (TextView) findViewById(R.id.maintenance_);
		retry = (Button) findViewById(R.id.restart);
		retry_gallatin = (Button) findViewById(R.id.restart_);
		linearLayout_splash = (LinearLayout) findViewById(R.id.layout_splash);
		relativeLayout_gallatin = (RelativeLayout) findViewById(R.id.layout_gallatin);
		imageView = (ImageView) findViewById(R.id.image);
		// The testingText content tells which resource layout was loaded. "normal" locks the
		// screen to portrait and records the device as normal; any other text records it as
		// xlarge.
		if(layout.getText().toString().equals("normal")){
			this.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Data.Account.str_check_device="normal";
		}else{
			Data.Account.str_check_device="xlarge";
		}
	}
	
	private void loadData(){
		// Both cached values are needed by parseResponse's location decision, so they are read
		// before any request starts.
		setLOC = sharedPreferences.getPrefLocLastUpdate();
		setLocations = sharedPreferences.getPrefLocations();
		// The token arrives asynchronously, possibly after onCreate returns. On failure a warning
		// is logged and Data.Account.fcmToken is left untouched.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							Log.w("TAG", "Fetching FCM registration token failed", task.getException());
							return;
						}
						// Get new FCM registration token
						String token = task.getResult();
						String oldToken=sharedPreferences.getFCM_Token();

						// A fetched token replaces the stored one only when both are non-empty and
						// differ; in every other case the stored token is used.
						if(token!=null && !token.isEmpty() && oldToken!=null && !oldToken.isEmpty() && !oldToken.equals(token)) {
							AppSharedPreferences.getSharedPreferences( getApplicationContext() ).setFCM_Token( token );
						}else {
							token=oldToken;
						}
						if(token!=null)
							Data.Account.fcmToken=token;
					}
				});
	}

	private void arrangeUI(){
		// When the package name matches this one fixed name, the alternate relative layout is
		// shown instead of the default splash layout.
		if(getPackageName().equalsIgnoreCase("com.gallatinelectric.smartapps")){
			linearLayout_splash.setVisibility(View.GONE);
			relativeLayout_gallatin.setVisibility(View.VISIBLE);
		}
		// The retry buttons stay hidden until onCommunicationFailure shows them.
		retry_gallatin.setVisibility(View.GONE);
		retry.setVisibility(View.GONE);
	}

	private void setListeners(){
		// Both layouts' retry buttons share one listener, which starts a fresh Splash.
		retry.setOnClickListener(retryListener);
		retry_gallatin.setOnClickListener(retryListener);
	}
	
	private void readDeviceConfig(){
		
		layoutVal = layout.getText().toString();
		
		// Turns the release string into a number. Strings longer than three characters lose any
		// "v" or "V" and are cut to three characters. For example, "8.1.0" becomes 8.1, "13.0"
		// becomes "13.", which parses to 13.0, and "10" parses directly to 10.0.
		String temp = Build.VERSION.RELEASE;
		try {
			if(temp.length()>3){
				temp = temp.replace("v", "");
				temp = temp.replace("V", "");
				temp = temp.substring(0,3);
			}
		} catch (Exception e) {
			Data.Account.osVersion = Double.parseDouble("");
		}
		Data.Account.osVersion = Double.parseDouble(temp);
				
		// Stores the device's ANDROID_ID value in Data.Account.hardware.
		Data.Account.hardware = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Raw pixel size of the default display, used in the orientation-dependent range checks
		// below.
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated

		if(layoutVal.equalsIgnoreCase("xlarge")){
		}else{
			if (width < height){

				if ((width > 700 && width < 800)
						&& (height > 940 && height < 1200) && layoutVal.equalsIgnoreCase("xlarge"))
				{
					deviceConfig.setIsArchosRes( true );
				}else if((width <= 1550 && width >= 1430)
						&& (height <= 2048 && height > 1940) && layoutVal.equalsIgnoreCase("xlarge")){ //2048x1536
					deviceConfig.setIsArchosRes( true );
				}

			}else{
				if ((height > 700 && height < 800)
						&& (width > 940 && width < 1200) && layoutVal.equalsIgnoreCase("xlarge"))
				{
					deviceConfig.setIsArchosRes( true );
				}else if((width <= 2048 && width > 1940)
						&& (height <= 1550 && height >= 1430) && layoutVal.equalsIgnoreCase("xlarge")){ //2048x1536

					deviceConfig.setIsArchosRes( true );
				}
			}
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The menu appears only when host settings are visible. Versions below 3.0 use R.menu.menu
		// with a custom background; all others use menu_large.
		if(appConfig.getHostSettingVisible()){
			MenuInflater inflater = getMenuInflater();
			
			if (!layoutVal.equalsIgnoreCase("xlarge") &&  Data.Account.osVersion<3.0){
				inflater.inflate(R.menu.menu, menu);
				new MenuBgrdColor().setMenuBackground(this);
			}else if (Data.Account.osVersion<3.0){
				inflater.inflate(R.menu.menu, menu);
				new MenuBgrdColor().setMenuBackground(this);
			}else {
				inflater.inflate(R.menu.menu_large, menu);
			}
			
			return true;
		}else{
			return super.onCreateOptionsMenu(menu);
		}
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Only the settings entry stays visible on this screen; every account, social and link
		// entry is hidden.
		if(appConfig.getHostSettingVisible()){
			menu.findItem(R.id.settings).setVisible(true);
			menu.findItem(R.id.account).setVisible(false);
			menu.findItem(R.id.location).setVisible(false);
			menu.findItem(R.id.info).setVisible(false);
			menu.findItem(R.id.facebook).setVisible(false);
			menu.findItem(R.id.twitter).setVisible(false);
			menu.findItem(R.id.billanalysis).setVisible(false);
			menu.findItem(R.id.outageViewr).setVisible(false);
			menu.findItem(R.id.url).setVisible(false);
			return true;
		}else{
			return super.onPrepareOptionsMenu(menu);
		}
				
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The settings entry opens MenuHostSettings. Every selection returns true, so no item
		// falls through to default handling.
		if(item.getItemId()==R.id.settings){
			Intent intent;
			if (!layoutVal.equalsIgnoreCase("xlarge")){
				 intent = new Intent(this, MenuHostSettings.class);
			}else {
				 intent = new Intent(this, MenuHostSettings.class);
			}
			startActivity(intent);

		}
		return true;
		
	}
	
	/**
	 * Back presses are swallowed, so the user cannot leave this screen with the back key.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Shows a dialog titled with the application name that cannot be cancelled. Its OK button only
	 * dismisses it; it never retries or navigates.
	 */
	private void alertmessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
		builder.setCancelable(false);
		builder.setTitle(Utils.getApplicationName(this));
		builder.setMessage(message);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	/**
	 * Wraps GetMenus to show a progress dialog and to chain the settings request after it. The
	 * commErr flag inherited from GetMenus picks between executing requestService and the failure
	 * path.
	 */
	class GetMenusTask extends GetMenus {
		/**
		 * Created with this activity when the task is constructed, which happens inside onCreate.
		 */
		ProgressDialog progressDialog = new ProgressDialog(Splash.this);

		public GetMenusTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... str) {
			// The background work is passed unchanged to GetMenus.
			return super.doInBackground(str);
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dismiss call is guarded so that a dialog that is already closed is not dismissed
			// again.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On success the settings request starts. On failure the listener's failure handler
			// runs directly and shows the retry buttons and an alert.
			if(!commErr)
				requestService.execute();
			else
				appSettingsListener.onCommunicationFailure();

		}
	}
	/**
	 * Notification channels exist only on API 26 and later, so older versions skip this method's
	 * work.
	 */
	public void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			//Checking channel
			if(notificationManager.getNotificationChannel(channelId)==null) {
				// Importance 4 is the value of NotificationManager.IMPORTANCE_HIGH. The channel
				// also turns on vibration, lights and the badge, and shows on the lock screen
				// publicly.
				NotificationChannel channel = new NotificationChannel( channelId,getApplicationContext().getString( R.string.channel_name ), 4 );
				channel.enableVibration(true);
				channel.enableLights(true);
				channel.setShowBadge(true);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}
	
}
