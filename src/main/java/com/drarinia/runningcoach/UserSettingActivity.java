package com.drarinia.runningcoach;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Voice announcements and their interval, kept in the default preferences that
 * LetsRunFragment.loadPref reads.
 */
public class UserSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys in this resource, such as pref_key_speech and pref_sync_frequency, are the ones
        // the running screen reads.
        addPreferencesFromResource(R.xml.preferences);
    }
}
