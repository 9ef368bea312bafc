/*
 * Handles clicks on the home and sign-out buttons. It names the pressed button in the static
 * OnProgrsBakgrndProcess.button, then starts a new OnProgrsBakgrndProcess with the values map
 * given to the constructor. The constructor also reads the "position" entry into pos and caches
 * the app settings, account details, shared preferences and a MenuConfigs_Navigations built for
 * the same context. Click ids other than home and signout do nothing.
 */
package com.nortenor.smartapps.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import java.util.HashMap;

public class NavigationListener implements View.OnClickListener {
    private Context context;
    HashMap<String, Object> intntValues;
    public MenuConfigs_Navigations menuConfigsNavigations;
    public int pos;
    AlertBoxes alBoxes;
    public String mbrsep = null;
    public String srvRespns =null;
    public boolean comerr = false,bppMaintence=false;
    public ProgressDialog bppPgrs=null;
    public AlertBoxes alerts1 = null;
    PaymentValidator payValidator;
    private AppSettingsPOJO appSettings;
    private AccountDtls accountDtls;
    private AppSharedPreferences sharedPreferences;
    private AlertDialog alertDialog;

    public NavigationListener(Context context , HashMap<String, Object> values) {
            try {
                this.context = context;
                // A null map skips the lookup, leaving intntValues null and pos at 0. An absent or
                // non-Integer "position" also leaves pos at 0, and the outer catch prints the
                // exception.
                if(values!=null) {
                    intntValues = values;
                    try {
                        pos = (Integer) intntValues.get("position");
                    } catch (NullPointerException npe) {
                        pos = (Integer) intntValues.get("position");
                    } catch (ClassCastException cce) {
                        pos = (Integer) intntValues.get("position");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These run outside the try, so the helpers are built even when reading the map fails.
            payValidator = new PaymentValidator();
            appSettings = AppSettingsPOJO.getAppSetings();
            accountDtls = AccountDtls.getAccountDtls();
            menuConfigsNavigations = new MenuConfigs_Navigations(this.context);
            sharedPreferences = AppSharedPreferences.getSharedPreferences(this.context);
    }

    @Override
    public void onClick(View v) {

       switch (v.getId())
       {
           case R.id.home :
               // The button name goes into the shared static field before each new task starts.
               OnProgrsBakgrndProcess.button = "home";
               new OnProgrsBakgrndProcess(context,intntValues).execute(0L);
               break;
           case R.id.signout : {
               OnProgrsBakgrndProcess.button = "signout";
               new OnProgrsBakgrndProcess(context, intntValues).execute(0L);
               break;
           }

       }
    }
            }
