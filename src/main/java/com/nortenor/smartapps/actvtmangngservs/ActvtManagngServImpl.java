/*
 * Drives the shared options menu. prepareMenuOptions shows or hides items by their fixed position,
 * using app settings and the class of the calling screen. configureMenuItemEvents turns a tap into
 * either a started activity or a background process. Visibility depends on comparing
 * context.getClass() with each screen class, so the context passed in must be the activity itself.
 * Every launch goes through the service passed in, whose addIntentExtras can change the intent,
 * and screen size and the pending-location flag come from static Data.Account state shared across
 * screens.
 */
package com.nortenor.smartapps.actvtmangngservs;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.nortenor.smartapps.CustomWebPage;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MenuFacebook;
import com.nortenor.smartapps.MenuInformation;
import com.nortenor.smartapps.MenuLocations;
import com.nortenor.smartapps.MenuSettings;
import com.nortenor.smartapps.MenuTwitter;
import com.nortenor.smartapps.OutageViewer;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MenuHostSettings;

import java.util.HashMap;

public class ActvtManagngServImpl implements ActivityManagngService{
	/**
	 * The settings and config singletons are fetched once, when this object is built.
	 */
	private AppSettingsPOJO appSettings=AppSettingsPOJO.getAppSetings(); 
	private AppConfig appConfig=AppConfig.getAppConfig();
	@Override
	public void setVisibileOrInvisble(MenuItem item, Context context){
		// Hides an item when the current screen is the one it opens, so a screen does not offer a
		// link to itself; this method only ever hides and never makes an item visible, and items
		// not matched keep their current visibility.
		switch(item.getItemId()){
			case R.id.outageViewr:
				if((Class<?>)OutageViewer.class==context.getClass())
					item.setVisible(false);
				break;
			case R.id.facebook:
				if((Class<?>)MenuFacebook.class==context.getClass())
					item.setVisible(false);
				break;
			case R.id.twitter:
				if((Class<?>)MenuTwitter.class==context.getClass())
					item.setVisible(false);
				break;
			case R.id.url:
				if((Class<?>)CustomWebPage.class==context.getClass())
					item.setVisible(false);
				break;
			// Settings is hidden on every content screen listed here. On Login or Splash it shows
			// only if the host-settings flag is on, and on any other screen it is left as it is.
			case R.id.settings:
				if((Class<?>)MenuSettings.class==context.getClass() || (Class<?>)MenuLocations.class==context.getClass()
						||(Class<?>)MenuInformation.class==context.getClass()||(Class<?>)MenuFacebook.class==context.getClass()||(Class<?>)MenuTwitter.class==context.getClass()||
						(Class<?>)OutageViewer.class==context.getClass() || (Class<?>)CustomWebPage.class==context.getClass())
					item.setVisible(false);
				else if((Class<?>)Login.class==context.getClass() || Splash.class==context.getClass())
				{	if(!appConfig.getHostSettingVisible())
						item.setVisible(false);
				}
				break;
			// Locations and info are hidden on every screen, whatever the context.
			case R.id.locations:
				item.setVisible(false);
				break;
			case R.id.info:
				item.setVisible(false);
				break;
		}	
	}
	
	@Override
	public Intent configureMenuItemEvents(MenuItem item, Context context, HashMap<String,Object> event, ActivityManagngService actvtyMngngService){
		// Stays null for ids not handled and when a background process runs instead of a launch,
		// so callers get null in those cases.
		Intent intent=null;
		switch (item.getItemId())
		{
			case R.id.settings:
				// On xlarge screens the Login page opens host settings, and every other case opens
				// the normal settings screen.
				if(Data.Account.xlargeScreen){
					if((Class<?>)Login.class==context.getClass())
						intent = new Intent(context,MenuHostSettings.class);
					else
						intent = new Intent(context,MenuSettings.class);	
				}else
					intent =new Intent(context,MenuSettings.class);
				// Each intent goes through the service passed in, so that service's
				// addIntentExtras, not this object's, decides the extras.
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
			case R.id.location:
				// When a location fetch is pending, the tap runs the background process with the
				// event map instead of opening a screen. The shared static button field records
				// which item was tapped, so it must be set before execute.
				if(Data.Account.callGetLocation)
				{
					OnProgrsBakgrndProcess.button="loc";
					new OnProgrsBakgrndProcess(context,event).execute(0L);
				}
				else
				{
					Data.Account.callGetLocation=false;
					intent = Data.Account.xlargeScreen ? new Intent(context,MenuLocations.class): new Intent(context,MenuLocations.class);
					intent=actvtyMngngService.addIntentExtras(intent);
					context.startActivity(intent);
				}
				break;
			case R.id.info:
				// Same flow as location, tagged "info" for the background process.
				if(Data.Account.callGetLocation)
				{
					OnProgrsBakgrndProcess.button="info";
					new OnProgrsBakgrndProcess(context,event).execute(0L);	
				}
				else
				{
					Data.Account.callGetLocation=false;
					intent = Data.Account.xlargeScreen ? new Intent(context,MenuInformation.class):new Intent(context,MenuInformation.class);
					intent=actvtyMngngService.addIntentExtras(intent);
					context.startActivity(intent);
				}
				break;
			case R.id.facebook:
				intent = Data.Account.xlargeScreen ?  new Intent(context,MenuFacebook.class) : new Intent(context,MenuFacebook.class);
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
			case R.id.twitter:
				intent = Data.Account.xlargeScreen ? new Intent(context,MenuTwitter.class): new Intent(context,MenuTwitter.class);
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
			case R.id.outageViewr:
				intent = Data.Account.xlargeScreen ? new Intent(context,OutageViewer.class): new Intent(context,OutageViewer.class);
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
			case R.id.url:
				intent = Data.Account.xlargeScreen ? new Intent(context,CustomWebPage.class) : new Intent(context,CustomWebPage.class);
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
			case R.id.account:
				// Account opens the screen mapped from the stored current-activity code, using the
				// large-screen mapping when xlargeScreen is set.
				intent =Data.Account.xlargeScreen ? new Intent (context,FindCurrentActivity.findcurrentActivity_xlarge(Data.Account.currentActivity)):new Intent (context, FindCurrentActivity.findcurrentActivity(Data.Account.currentActivity));
				intent=actvtyMngngService.addIntentExtras(intent);
				context.startActivity(intent);
				break;
		}
		return intent;
	}
	
	@Override
	public void prepareMenuOptions(Menu menu, Context context, ActivityManagngService serv) {
		// Positions are fixed: 0 account, 1 location, 2 information, 3 facebook, 4 twitter, 6
		// settings, 7 outage viewer and 8 custom web page. Reordering the menu resource breaks
		// this mapping, and a menu with fewer than nine items throws.
		if(serv.isAccountMenuItemVisble(context)){
			menu.getItem(0).setVisible(true);
		}else{
			menu.getItem(0).setVisible(false);
		}
		
		//setting location invisible
		menu.getItem(1).setVisible(false);
			
		//setting information invisible
		menu.getItem(2).setVisible(false);
			
		// Item 5 is hidden on every call.
		menu.getItem(5).setVisible(false);
			
		//outage viewer
		try{
			// The outage viewer shows only when its enabled value is 1 and a URL is set, and then
			// only away from its own screen; any exception from the settings hides it.
			if(appSettings.getOutageViewerEnabled()==1 && appSettings.getOutageViewerURL()!=null ){
				//setting visible or invisible
				if(appSettings.getOutageViewerEnabled()==1 && appSettings.getOutageViewerURL()!=null){
						setVisibileOrInvisble(menu.getItem(7), context);
				}
			}else
				menu.getItem(7).setVisible(false);
		}catch(Exception e){
			menu.getItem(7).setVisible(false);	
		}
			
		//setting information
		setVisibileOrInvisble(menu.getItem(2), context);
			
		//setting facebook
		String fbURL=appSettings.getFacebook();
		// A null Facebook URL hides the item; otherwise the per-screen rule applies.
		if(fbURL==null)
			menu.getItem(3).setVisible(false);
		else
			if(fbURL!=null)
				setVisibileOrInvisble(menu.getItem(3), context);
				
		//setting twitter
		String twitterURL=appSettings.getTwitter();
		// Twitter follows the same rule, using its own URL.
		if(twitterURL==null)
			menu.getItem(4).setVisible(false);
		else if(twitterURL!=null)
				setVisibileOrInvisble(menu.getItem(4), context);

		//setting settings
		setVisibileOrInvisble(menu.getItem(6), context);
		
		try{
			// A custom-web flag of 0 hides item 8 and 1 applies the per-screen rule; any other
			// value leaves the item as it is.
			if(appSettings.getCustomWebEnabled()==0)
				menu.getItem(8).setVisible(false);
			else if(appSettings.getCustomWebEnabled()==1)
				setVisibileOrInvisble(menu.getItem(8), context);
			//custom  web page
			if(appSettings.getCustomWebEnabled()==1){
				try{
					// The title comes from settings, and if reading it throws, a fixed default
					// title is used instead.
					menu.getItem(8).setTitle(appSettings.getCustomMenuName());
				}catch(Exception e){
					menu.getItem(8).setTitle("PowerHub");
				}
			}	
		}catch(Exception e){
			// An exception while reading the flag hides the item.
			menu.getItem(8).setVisible(false);	
		}
		
	}
	
	@Override
	public boolean isAccountMenuItemVisble(Context context){
		// On screens that are not xlarge the account item always shows. On xlarge screens it shows
		// only on the seven content screens listed below, so it is hidden on Login, Splash and any
		// other screen.
		if(!Data.Account.xlargeScreen){
			return true;
		}
		if(Data.Account.xlargeScreen){
			 if((Class<?>)MenuFacebook.class==context.getClass()  || 
					 (Class<?>)MenuInformation.class==context.getClass() || 
					 (Class<?>)MenuSettings.class==context.getClass() ||
					 (Class<?>)MenuTwitter.class==context.getClass() ||
					 (Class<?>)CustomWebPage.class==context.getClass() ||
					 (Class<?>)OutageViewer.class==context.getClass() ||
					 (Class<?>)MenuLocations.class==context.getClass())
				 return true;
		}
		return false;
	}
	
	@Override
	public Intent addIntentExtras(Intent intent){
		// Returns the same intent with nothing added; a subclass can override this to attach
		// extras.
		return intent;
	}
}
