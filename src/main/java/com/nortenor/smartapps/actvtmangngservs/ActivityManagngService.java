/*
 * Declares the shared options-menu contract for screens: which items show for a given screen, what
 * a tap on an item starts, and a hook for adding extras to each launch intent.
 */
package com.nortenor.smartapps.actvtmangngservs;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;

public interface ActivityManagngService {
	Intent configureMenuItemEvents(MenuItem item, Context context, HashMap<String, Object> event, ActivityManagngService serv);
	Intent addIntentExtras(Intent intent);
	void prepareMenuOptions(Menu menu, Context context,ActivityManagngService serv);
	boolean isAccountMenuItemVisble(Context context);
	void setVisibileOrInvisble(MenuItem item, Context context);
}
