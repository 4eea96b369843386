/*
 * Robolectric tests of the Let's Run section, section 2, driven through its buttons, simulated GPS
 * fixes and the main looper clock. Each test checks what the fragment shows or leaves behind:
 * labels, button states and colours, map polylines, speech, totals in the preference file named by
 * preference_file_key, rows in the records table, a snapshot file, dialogs, toasts and share
 * intents. Voice settings go to the default shared preferences, while weight, training status and
 * totals use the named file.
 */
package com.drarinia.runningcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.drarinia.runningcoach.databasehandler.DatabaseHandler;
import com.facebook.widget.WebDialog;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetsRunTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref =
            app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private MainActivity main;
    private LetsRunFragment run;
    /**
     * Time of the last fix in ms; each fix adds 1000, and JUnit makes a new instance for each
     * test, so every test starts from 0.
     */
    private long fixTime;

    private void open() {
        main = LoginAndMainPageTest.mainPage(2);
        run = (LetsRunFragment) LoginAndMainPageTest.shownSection(main);
    }

    private void settings(boolean voice, String interval) {
        // The interval is stored as a string: the announcement tests use "1000" as metres and "1"
        // as minutes.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_speech", voice).putString("pref_sync_frequency", interval).commit();
    }

    private static void idle(int seconds) {
        // Moves the simulated clock and runs every main-looper task that falls due on the way,
        // such as chronometer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the work the click posted, such as dialogs or fragment changes, without moving the
        // clock.
        idle(0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A GPS fix on the equator, this many metres east of longitude 0. */
    private void fix(double metres) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Divides the distance by a sphere radius of 6378137 m to get an angle in radians; with
        // latitude left at 0, fix(0) and fix(250) end up about 250 m apart, the 0.25 km the
        // distance test expects.
        location.setLongitude(Math.toDegrees(metres / 6378137.0));
        location.setTime(fixTime += 1000);
        // The elapsed-realtime stamp follows the same 1000 ms steps, given in nanoseconds, so both
        // clocks of a fix agree.
        location.setElapsedRealtimeNanos(fixTime * 1000000);
        shadowOf(locationManager).simulateLocation(location);
        idle(0);
    }

    private List<?> route() {
        return ((SupportMapFragment) run.getChildFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines();
    }

    private String spoken() {
        // The last text the fragment's text-to-speech object spoke, or null when it has spoken
        // nothing.
        return shadowOf(run.ttobj).getLastSpokenText();
    }

    private int color(int id) {
        // The cast holds only while the button's background is a plain ColorDrawable.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private long count(String table) {
        // Closes the helper after counting; queryNumEntries counts every row of the table.
        try (DatabaseHandler db = new DatabaseHandler(app)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
        }
    }

    /** Runs 1234 m in 3 min 10 s, pauses and stops; returns the result dialog. */
    private AlertDialog runAndStop() {
        // Weight 70 is the value behind the 37 kcal that the stop tests expect.
        pref.edit().putFloat("user_weight", 70).commit();
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        open();
        click(R.id.startButton);
        // Three fixes one second apart cover 1234 m, and the 190 s idle that follows makes the
        // time 0:3:10.
        fix(0);
        fix(600);
        fix(1234);
        idle(190);
        // Pausing comes first because stop is enabled only while the run is paused, as
        // pauseEnablesResetAndStop shows.
        click(R.id.startButton);
        click(R.id.stopButton);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void share(int button) {
        runAndStop().findViewById(button).performClick();
        idle(0);
    }

    @Test
    public void withGpsOffTheAlertOffersTheSettingsPage() {
        // With GPS off the section asks when it opens, and the positive button must start the
        // location settings screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void startRunsTheChronometerWithResetAndStopGreyed() {
        open();
        click(R.id.startButton);
        idle(5);

        assertEquals("Pause", text(R.id.startButton));
        // Five idle seconds show as 00:05, while reset and stop stay disabled and grey during the
        // run.
        assertEquals("00:05", text(R.id.Chronometer01));
        assertFalse(main.findViewById(R.id.resetButton).isEnabled());
        assertFalse(main.findViewById(R.id.stopButton).isEnabled());
        assertEquals(app.getColor(R.color.lets_run_button_grey), color(R.id.stopButton));
    }

    @Test
    public void pauseEnablesResetAndStop() {
        open();
        click(R.id.startButton);
        click(R.id.startButton);

        assertEquals("Start", text(R.id.startButton));
        assertTrue(main.findViewById(R.id.resetButton).isEnabled());
        assertTrue(main.findViewById(R.id.stopButton).isEnabled());
        assertEquals(app.getColor(R.color.lets_run_button_red), color(R.id.resetButton));
    }

    @Test
    public void fixesAddTheirDistanceAndRouteSegments() {
        open();
        click(R.id.startButton);
        fix(0);
        fix(100);
        fix(250);

        // 250 m shows as 0.25, so the label is in kilometres.
        assertEquals("0.25", text(R.id.textTotalDistance));
        assertEquals(3, route().size());
    }

    @Test
    public void aDistanceIntervalIsAnnounced() {
        settings(true, "1000");
        open();
        click(R.id.startButton);
        fix(0);
        fix(998);

        // 998 m is two metres short of the 1000 m interval and is announced.
        assertEquals("You have passed 1000 Meters", spoken());
    }

    @Test
    public void distanceIsAnnouncedOnlyTwoMetresShortOfTheIntervalInDistanceModeWithVoiceOn() {
        // Each case stays silent: 999 m against an interval of 1000, 998 m against an interval of
        // 1, and 998 m with voice off. Each pass reopens the main page and restarts the run.
        String[][] cases = {{"true", "1000", "999"}, {"true", "1", "998"}, {"false", "1000", "998"}};
        for (String[] c : cases) {
            settings(Boolean.parseBoolean(c[0]), c[1]);
            open();
            click(R.id.startButton);
            fix(0);
            fix(Integer.parseInt(c[2]));
            assertNull(spoken());
        }
    }

    @Test
    public void timeIsAnnouncedOnTheSecondBeforeEachIntervalWithAMinuteOfCalories() {
        settings(true, "1");
        pref.edit().putFloat("user_weight", 70).commit();
        open();
        click(R.id.startButton);
        fix(0);
        idle(30);
        fix(10);
        assertNull(spoken());

        // 29 s more puts the clock at 59 s, one second before the one-minute interval, and this
        // fix triggers the announcement and a calorie total of 12 at 70 kg.
        idle(29);
        fix(20);
        assertEquals("You have passed 1 Minutes ", spoken());
        assertEquals("12", text(R.id.textTotalCalories));
    }

    @Test
    public void resetAnsweredYesZeroesTheTotalsAndClearsTheRoute() {
        open();
        click(R.id.startButton);
        fix(0);
        idle(59);
        fix(100);
        click(R.id.startButton);
        // Reset is enabled only while paused, so the run is paused first; answering yes must zero
        // the label, the fragment's distance and calories, and clear the route.
        click(R.id.resetButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals("0", text(R.id.textTotalDistance));
        assertEquals(0, run.testTotalDistance, 0);
        assertEquals(0, run.calories, 0);
        assertTrue(route().isEmpty());
    }

    @Test
    public void stopInTrainingShowsTheResultAddsTheTotalsAndSavesARecordAndTheSnapshot() throws Exception {
        // Training status 1 is the in-training state; stop then adds 37 kcal, 3 minutes from 190
        // s, and 1.23 km from 1234 m to the totals.
        pref.edit().putInt(app.getString(R.string.training_status_key), 1).commit();
        AlertDialog result = runAndStop();

        assertEquals("You have successfully run 1234 meters in 0:3:10. Estimation 37 Kilo calories burned ",
                ((TextView) result.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(37, pref.getInt(app.getString(R.string.accum_calories_key), 0));
        assertEquals(3, pref.getInt(app.getString(R.string.accum_time_key), 0));
        assertEquals(1.23f, pref.getFloat(app.getString(R.string.accum_distance_key), 0), 0);
        assertEquals(1, count("records"));
        try (FileInputStream snapshot = new FileInputStream(run.tempFileLocation)) {
            // Checks the first two bytes of the snapshot file written at stop.
            assertEquals(0xFF, snapshot.read());
            assertEquals(0xD8, snapshot.read());
        }
        assertTrue(route().isEmpty());
    }

    @Test
    public void stopOutOfTrainingAddsNoTotalsAndNoRecord() {
        runAndStop();

        assertEquals(0, pref.getInt(app.getString(R.string.accum_calories_key), 0));
        assertEquals(0, count("records"));
    }

    @Test
    public void stopUnderACommaDecimalLocaleStillAddsTheDistance() {
        pref.edit().putInt(app.getString(R.string.training_status_key), 1).commit();
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma, yet the total must still be stored
        // as 1.23; the old locale is restored in finally so later tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            runAndStop();
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(1.23f, pref.getFloat(app.getString(R.string.accum_distance_key), 0), 0);
    }

    @Test
    public void facebookShowsTheFeedDialog() {
        share(R.id.imageButton1);

        // The first share button opens a WebDialog rather than starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
    }

    @Test
    public void anAbsentAppGivesAToast() {
        int[] buttons = {R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
        String[] apps = {"Twitter", "instagram", "Google+"};
        // With no packages installed, each of the three app buttons shows a toast naming its app
        // and starts nothing; share goes through a whole new run on each pass.
        for (int i = 0; i < buttons.length; i++) {
            share(buttons[i]);
            assertEquals("you does not have " + apps[i] + " apps yet", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void anInstalledAppIsSentTheRun() {
        int[] buttons = {R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
        String[] packages = {"com.twitter.android", "com.instagram.android", "com.google.android.apps.plus"};
        for (int i = 0; i < buttons.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            // Installing the package makes the button send ACTION_SEND straight to it; the second
            // app gets the snapshot file as a stream, and the others get the run text.
            shadowOf(app.getPackageManager()).installPackage(info);
            share(buttons[i]);
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            if (i == 1) {
                assertEquals("file://" + run.tempFileLocation, sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            } else {
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, I have run 1234 meters in 0:3:10"));
            }
        }
    }

    @Test
    public void shareSendsTheMessage() {
        // The fifth button sends the full message text; this test does not check a target package.
        share(R.id.imageButton5);

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Hey, I have run 1234 meters in 0:3:10, and burned 37 Kilo calories- Using 910 Running Coach",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
