/*
 * Routes app launch by a saved login flag: onCreate reads the private preferences file and opens
 * either LoginActivity or MainActivity. Both navigation helpers start their target with NEW_TASK
 * and CLEAR_TASK, so the dashboard shows no screen of its own.
 */
package com.drarinia.runningcoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class DashboardActivity extends Activity {
	
    public static final String TAG = DashboardActivity.class.getSimpleName();
    protected Context context;
    boolean login_status;
    public SharedPreferences pref;
    /**
     * Boolean preference key; when it is absent it reads as false, so a fresh install goes to
     * login.
     */
    String logKey = "user_log";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Log user in, if they have previously logged in
        if (!pref.getBoolean(logKey, false)) {
        	navigateToLogin();
        }
        else{
        	navigateToMainPage();
        }
    }

    private void navigateToLogin() {
        Intent nextScreen = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current task, dashboard included, so Back cannot
        // return here.
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextScreen);
    }
    
    private void navigateToMainPage() {
        Intent nextScreen = new Intent(this, MainActivity.class);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextScreen);
    }
}
