/*
 * Lets the user pick a login background from a grid of drawable names and saves the choice as a
 * preference. The candidate names depend on the app's package name and go to
 * ChangeBackgroundAdapter. Tapping a cell records the name, Save stores it through Utils and then
 * starts Splash, and Cancel calls backPressed. Orientation is locked to portrait when the device
 * check string is "normal".
 */
package com.nortenor.smartapps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.adapters.ChangeBackgroundAdapter;
import com.nortenor.smartapps.util.MyLog;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChangeBackground extends CountTimer {

	/**
	 * An empty string means no cell has been tapped yet. Save checks this before storing anything.
	 */
	private String imagePref = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changebackground);
		
		// The null check comes first so that equals is never called on a missing value.
		if(Data.Account.str_check_device != null && Data.Account.str_check_device.equals("normal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		TextView actionbarTitleTV = (TextView) this.findViewById(R.id.tv_action_bar);
		if(actionbarTitleTV != null){
			actionbarTitleTV.setText(R.string.title_activity_changebackground);
		}
        
		try{
			// Show icon
			ImageView leftImgView = (ImageView) this.findViewById(R.id.imgRightIcon);
			
			if(leftImgView != null){
				// Context.getDrawable(int) needs API level 21. Any failure here is only logged and
				// the icon stays hidden.
				leftImgView.setImageDrawable(this.getDrawable(R.drawable.ich_background));
				leftImgView.setVisibility(View.VISIBLE);
			}
			
		}catch(Exception ex){
			MyLog.print(ex);
		}
		
		try{
			// Hide account number layout
			LinearLayout linlayout = (LinearLayout) this.findViewById(R.id.accNoLay);
			if (linlayout != null) {
				linlayout.setVisibility(View.GONE);
			}
			
		}catch(Exception ex){
			MyLog.print(ex);
		}
		
		// Final so the click listener can read it. Its order defines the grid positions, so
		// position N in the grid is entry N of this list.
		final List<String> imageList = new ArrayList<String>();
		
		// Add picture path
		if(getPackageName().equalsIgnoreCase("com.greenvillewc.smartapps") || 
				getPackageName().equalsIgnoreCase("com.knoxchapman.smartapps") || 
				getPackageName().equalsIgnoreCase("com.westknox.smartapps")) {
			imageList.add("@drawable/bg_login_water_1");
			imageList.add("@drawable/bg_login_water_2");
			imageList.add("@drawable/bg_login_water_3");
			imageList.add("@drawable/bg_login_water_4");
			imageList.add("@drawable/bg_login_water_5");
			imageList.add("@drawable/bg_login_water_6");
			imageList.add("@drawable/bg_login_water_7");
			imageList.add("@drawable/bg_login_water_8");
			imageList.add("@drawable/bg_login_water_9");
		} else if(getPackageName().equalsIgnoreCase("com.lcnga.smartapps") || 
				getPackageName().equalsIgnoreCase("com.chestergas.smartapps")) {
			imageList.add("@drawable/bg_login_gas_1");
			imageList.add("@drawable/bg_login_gas_2");
			imageList.add("@drawable/bg_login_gas_3");
			imageList.add("@drawable/bg_login_gas_4");
			imageList.add("@drawable/bg_login_gas_5");
			imageList.add("@drawable/bg_login_gas_6");
			imageList.add("@drawable/bg_login_gas_7");
		} else if(getPackageName().equalsIgnoreCase("com.ycnga.smartapps")) {
			imageList.add("@drawable/york_gas_1");
			imageList.add("@drawable/york_gas_2");
			imageList.add("@drawable/york_gas_3");
			imageList.add("@drawable/york_gas_4");
			imageList.add("@drawable/york_gas_5");
			imageList.add("@drawable/york_gas_6");
			imageList.add("@drawable/york_gas_7");
			imageList.add("@drawable/york_gas_8");
			imageList.add("@drawable/york_gas_9");
			imageList.add("@drawable/york_gas_10");
			imageList.add("@drawable/york_gas_11");
			imageList.add("@drawable/york_gas_12");
			
		} else if(getPackageName().equalsIgnoreCase("com.jocarroll.smartapps")) {			
			imageList.add("@drawable/jo_carroll_gas_1");
			imageList.add("@drawable/jo_carroll_gas_2");
			imageList.add("@drawable/bg_login_3_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_7_small");
			imageList.add("@drawable/bg_login_8_small");
			imageList.add("@drawable/bg_login_9_small");
		} else if(getPackageName().equalsIgnoreCase("com.speci.smartapps")) {						
			imageList.add("@drawable/bg_login_10_small");			
		} else if(getPackageName().equalsIgnoreCase("com.bluegrass.smartapps")) {
			imageList.add("@drawable/bg_login_2_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_6_small");
			imageList.add("@drawable/bg_login_7_small");
			imageList.add("@drawable/bg_login_8_small");
			imageList.add("@drawable/bg_login_9_small");						
		} else if(getPackageName().equalsIgnoreCase("com.tricountyemcfl.smartapps")) {
			imageList.add("@drawable/tricountyfl_1");
			
			imageList.add("@drawable/tricountyfl_4");
			
			imageList.add("@drawable/tricountyfl_5");
			
			imageList.add("@drawable/tricountyfl_6");
			
			imageList.add("@drawable/tricountyfl_7");
			
			imageList.add("@drawable/tricountyfl_8");
			
			imageList.add("@drawable/tricountyfl_9");
			
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_9_small");
		} else if(getPackageName().equalsIgnoreCase("com.unitedremc.smartapps")) {  			
			imageList.add("@drawable/bg_login_1_small");
			imageList.add("@drawable/bg_login_2_small");			
			imageList.add("@drawable/bg_login_3_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_5_small");
			imageList.add("@drawable/bg_login_6_small");
			imageList.add("@drawable/bg_login_7_small");	
			imageList.add("@drawable/heartland");
			imageList.add("@drawable/bg_login_9_small");							
		} else if(getPackageName().equalsIgnoreCase("com.bcec.smartapps")) {
			imageList.add("@drawable/bg_login_1_small");
			imageList.add("@drawable/bg_login_2_small");
			imageList.add("@drawable/bg_login_3_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_5_small");
			imageList.add("@drawable/bg_login_6_small");
			imageList.add("@drawable/bg_login_7_small");
			imageList.add("@drawable/bg_login_8_small");			
			imageList.add("@drawable/bowiecass");
		} else if(getPackageName().equalsIgnoreCase("com.barcelectric.smartapps")) {			
			imageList.add("@drawable/bg_login_1_small");
			imageList.add("@drawable/bg_login_2_small");
			imageList.add("@drawable/bg_login_3_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_5_small");
			imageList.add("@drawable/bg_login_6_small");
			imageList.add("@drawable/bg_login_7_small");
			imageList.add("@drawable/bg_login_8_small");
			imageList.add("@drawable/bg_login_9_barc");
		} else {
			imageList.add("@drawable/bg_login_1_small");
			imageList.add("@drawable/bg_login_2_small");
			imageList.add("@drawable/bg_login_3_small");
			imageList.add("@drawable/bg_login_4_small");
			imageList.add("@drawable/bg_login_5_small");
			imageList.add("@drawable/bg_login_6_small");
			imageList.add("@drawable/bg_login_7_small");
			imageList.add("@drawable/bg_login_8_small");			
			imageList.add("@drawable/bg_login_9_small");	
		}
		
		// Set Grid view
		GridView myGalleryView = (GridView) findViewById(R.id.gridview);
		ChangeBackgroundAdapter adapter = new ChangeBackgroundAdapter(this, imageList);
		myGalleryView.setAdapter(adapter);

		// Add onitem selected and clicked method
		myGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Store image path
				String imagePath = imageList.get(position);
				// In this package's branch, the grid shows "@drawable/heartland" at index 7 but
				// stores "@drawable/heartland_original" instead. Every other package and entry
				// stores the name exactly as listed.
				if(getPackageName().equalsIgnoreCase("com.unitedremc.smartapps") && imagePath.equals("@drawable/heartland")) {
					imagePref = "@drawable/heartland_original";					
				} else {
					imagePref = imagePath;					
				}				
			}
		});

		// Click Event : Cancel			
		TextView cancelBtn = (TextView)findViewById(R.id.btn_sticky_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Leaves without touching the stored preference, even if a cell was tapped.
				backPressed();
			}
		});

		// Click Event : Save				
		TextView saveBtn = (TextView)findViewById(R.id.btn_sticky_submit);
		saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// If nothing was tapped, the saved background is left unchanged but Splash is
				// still started.
				if(imagePref.length() > 0) {
					Utils.getInstance().setPrefBackground(getApplicationContext(), imagePref);
				}

				// Restart from the splash screen
				Intent intent = new Intent(getApplicationContext(), Splash.class);
				startActivity(intent);
			}
		});
	}
}
