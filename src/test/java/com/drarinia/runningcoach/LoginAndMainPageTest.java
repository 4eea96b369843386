/*
 * Drives the login screen, the drawer and the settings screen through Robolectric and checks which
 * activity or section each step reaches. launch builds the dashboard and returns the intent it
 * starts. loginScreen follows that intent to the login activity and submits the form. mainPage
 * opens the main activity at a given section. After any step that commits a fragment, the main
 * looper must be idled before the shown section or title is read.
 */
package com.drarinia.runningcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndMainPageTest {

    /** Launches DashboardActivity and returns the intent that it starts. */
    static Intent launch() {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    static MainActivity mainPage(int section) {
        // The section index travels as an extra under HeartRateFragment.ARG_SECTION_NUMBER; by the
        // drawer test's arrays, 0 is Personal Coach and 2 is Let's Run.
        Intent intent = new Intent().putExtra(HeartRateFragment.ARG_SECTION_NUMBER, section);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Fragment transactions run on the main looper, so this idle lets the chosen section
        // attach before callers look it up in the frame container.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static Object shownSection(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private LoginActivity loginScreen(String email, String password) {
        Intent intent = launch();
        // Guards the precondition of both login tests: with fresh app state the dashboard must
        // route to the login screen, not the main page.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void emptyPasswordShowsTheErrorAndStays() {
        LoginActivity login = loginScreen("runner@example.com", "");

        assertEquals(login.getString(R.string.login_error_message),
                ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        // No started activity means the failed form kept the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.getSharedPreferences(login.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean("user_log", false));
    }

    @Test
    public void filledFormOpensTheMainPageAndARelaunchGoesStraightThere() {
        LoginActivity login = loginScreen("runner@example.com", "secret");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so going back from the main page
        // cannot land on the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownSection(main) instanceof PersonalCoachFragment);
        assertEquals("Personal Coach", main.getTitle().toString());

        // A second dashboard launch in the same test sees the state left by the successful login
        // and starts MainActivity directly.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemShowsItsSection() {
        MainActivity main = mainPage(0);
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        Class<?>[] sections = {PersonalCoachFragment.class, MyTrainingFragment.class, LetsRunFragment.class,
                HeartRateFragment.class};
        String[] titles = {"Personal Coach", "My Training", "Let's Run", "Heart Rate"};
        // Walks the items from last to first because section 0 is already shown; clicking item 0
        // first would pass even if the click changed nothing.
        for (int i = sections.length - 1; i >= 0; i--) {
            shadowOf(drawer).performItemClick(i);
            // Each click commits a new fragment, which only attaches once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sections[i], shownSection(main).getClass());
            assertEquals(titles[i], main.getTitle().toString());
        }
    }

    @Test
    public void settingsShowBothPreferencesAndAMetreValuePutsLetsRunInDistanceMode() {
        MainActivity main = mainPage(0);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), intent.getComponent().getClassName());
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();

        CheckBoxPreference speech = (CheckBoxPreference) settings.findPreference("pref_key_speech");
        ListPreference interval = (ListPreference) settings.findPreference("pref_sync_frequency");
        // The defaults before any change are speech on and an interval of "1".
        assertTrue(speech.isChecked());
        assertEquals("1", interval.getValue());
        interval.setValue("1000");

        // A fresh main page at section 2 builds a new LetsRunFragment that reads the changed
        // interval; the value 1000 turns time mode off and is kept as settingDistanceVoice.
        LetsRunFragment letsRun = (LetsRunFragment) shownSection(mainPage(2));
        assertFalse(letsRun.isTime);
        assertEquals("1000", letsRun.settingDistanceVoice);
    }
}
