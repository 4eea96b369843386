/*
 * Robolectric tests of heart-rate storage, the Heart Rate section's list and HeartRateMonitor's
 * beat counting. The monitor is opened from section 3's button and fed NV21 frames of a single
 * luma value through the shadow camera. After each frame the main looper clock moves 33 ms, and
 * under Robolectric SystemClock.elapsedRealtime reads that clock, so the 10 s window passes in
 * simulated time. The row-count assertions rely on each test starting with an empty database.
 */
package com.drarinia.runningcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarinia.runningcoach.databasehandler.DatabaseHandler;
import com.drarinia.runningcoach.model.HeartRate;
import com.drarinia.runningcoach.model.Record;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    private static final int FRAME_MILLIS = 33;
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    /**
     * The NV21 size of a 640x480 preview: 307200 luma bytes plus half as many chroma bytes. The
     * monitor takes its size from the camera parameters, so they must report 640x480 for these
     * frames to be read as intended.
     */
    private final byte[] frame = new byte[640 * 480 * 3 / 2];

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the monitor from the Heart Rate section's button. */
    private HeartRateMonitor openMonitor() {
        MainActivity main = LoginAndMainPageTest.mainPage(3);
        main.findViewById(R.id.btnHeartRate).performClick();
        // Takes the intent the button started; setup() runs the monitor through creation and
        // resume, which opens the camera that feed reaches through monitor.camera.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HeartRateMonitor.class, intent).setup().get();
    }

    /** Feeds a preview frame whose pixels all have this luma (neutral chroma), then lets time pass. */
    private void feed(HeartRateMonitor monitor, int luma) {
        Arrays.fill(frame, 0, 640 * 480, (byte) luma);
        // Chroma 128 makes v zero in averageRed, so red is ((luma - 16) * 1192) >> 10 per pixel:
        // luma 175 gives 185, and luma 16 gives 0, below the dark level of 60.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        shadowOf(monitor.camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
    }

    /** A fingertip whose red level pulses at this rate for a little over the window. */
    private void measure(HeartRateMonitor monitor, double bpm, int millis) {
        for (int t = 0; t <= millis; t += FRAME_MILLIS) {
            // Luma swings from 155 to 195, so red runs from about 161 to 208, starting at a peak;
            // at 72 bpm that is 1.2 cycles a second, or roughly 12 rises through the mean in the
            // window.
            feed(monitor, (int) (175 + 20 * Math.cos(2 * Math.PI * bpm / 60 * t / 1000)));
        }
    }

    private String label(HeartRateMonitor monitor) {
        return ((TextView) monitor.findViewById(R.id.lblHeartRate)).getText().toString();
    }

    @Test
    public void emptyDatabaseListsTheFiveSampleRowsAndHidesTheTitle() {
        MainActivity main = LoginAndMainPageTest.mainPage(3);
        ListView list = (ListView) main.findViewById(R.id.heartrate_list);

        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1500", rowText(list, 0, R.id.textHeartRate));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.heartratehistorytitle).getVisibility());
    }

    @Test
    public void savedReadingsAreListedWithTheTitle() {
        // Calendar months are zero-based, so month 2 is stored as 03.
        db.createHeartRate(new HeartRate(72, "after warm-up", new GregorianCalendar(2014, 2, 15, 7, 5, 9)));
        db.createHeartRate(new HeartRate(150, "sprint", new GregorianCalendar(2014, 2, 16, 18, 40, 0)));

        MainActivity main = LoginAndMainPageTest.mainPage(3);
        ListView list = (ListView) main.findViewById(R.id.heartrate_list);

        assertEquals(2, list.getAdapter().getCount());
        // getAllHeartRates orders by id, so the second insert is row 1.
        assertEquals("150", rowText(list, 1, R.id.textHeartRate));
        assertEquals("sprint", rowText(list, 1, R.id.textHeartRateComment));
        assertEquals("2014-03-16 18:40:00", rowText(list, 1, R.id.textDateTime));
        assertEquals("after warm-up", rowText(list, 0, R.id.textHeartRateComment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.heartratehistorytitle).getVisibility());
    }

    @Test
    public void aRecordIsStoredWithItsValuesAndDate() {
        db.createRecord(new Record(368, 30, 5.5f, new GregorianCalendar(2014, 4, 2, 6, 15, 0)));

        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT calories, time, distance, created_at FROM records", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(368, cursor.getInt(0));
        assertEquals(30, cursor.getInt(1));
        assertEquals(5.5f, cursor.getFloat(2), 0);
        assertEquals("2014-05-02 06:15:00", cursor.getString(3));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aReadingAtHalfPastMidnightKeepsItsDay() {
        // The models' kk pattern counts hours 1 to 24, so the hour after midnight is written as
        // 24; reading it back must still give an equal calendar.
        GregorianCalendar date = new GregorianCalendar(2014, 2, 15, 0, 30, 0);
        db.createHeartRate(new HeartRate(60, "", date));

        assertEquals(date, db.getAllHeartRates().get(0).getCreated_at());
    }

    @Test
    public void pulsingFramesGiveTheirRateShownAndSaved() {
        HeartRateMonitor monitor = openMonitor();
        // Frame k sees about 33k ms elapsed, so frame 304, at 10032 ms, closes the window, and
        // 10100 ms of frames reaches it. One beat more or less moves the rate by 60000 / 10032,
        // about 6, which is the tolerance below.
        measure(monitor, 72, 10100);

        int shown = Integer.parseInt(label(monitor).replace(" bpm", ""));
        assertEquals(72, shown, 6);
        List<HeartRate> saved = db.getAllHeartRates();
        assertEquals(1, saved.size());
        assertEquals(shown, saved.get(0).getHeartRate());
    }

    @Test
    public void aDarkFrameRestartsTheWindowAndSaysSo() {
        HeartRateMonitor monitor = openMonitor();
        measure(monitor, 72, 5000);
        feed(monitor, 16);
        assertTrue(label(monitor).startsWith("Too dark"));

        // The dark frame restarted the window, and these frames end about 9009 ms into it, short
        // of 10000, so nothing is saved and the table stays empty.
        measure(monitor, 72, 9000);
        assertNull(db.getAllHeartRates());
    }

    @Test
    public void eachRiseThroughTheMeanIsOneBeat() {
        HeartRateMonitor monitor = openMonitor();
        // One step up that then stays high is a single beat in the window: 6 per minute.
        for (int t = 0; t <= 10100; t += FRAME_MILLIS) {
            // Luma 150 gives red 155 and luma 200 gives red 214. Frames equal to the mean never
            // count as above it, since the comparison is strict, so only the step adds a beat, and
            // round(60000 / 10032) is 6.
            feed(monitor, t < 5000 ? 150 : 200);
        }
        assertEquals("6 bpm", label(monitor));
    }

    @Test
    public void backShowsTheHeartRateSectionWithTheNewReading() {
        HeartRateMonitor monitor = openMonitor();
        measure(monitor, 72, 10100);
        monitor.onBackPressed();

        Intent intent = shadowOf(monitor).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the posted fragment transaction so that the Heart Rate section and its list exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.heartrate_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(label(monitor).replace(" bpm", ""), rowText(list, 0, R.id.textHeartRate));
    }
}
