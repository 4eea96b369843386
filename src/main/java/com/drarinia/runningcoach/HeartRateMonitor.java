package com.drarinia.runningcoach;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.drarinia.runningcoach.databasehandler.DatabaseHandler;
import com.drarinia.runningcoach.model.HeartRate;

import java.io.IOException;
import java.util.GregorianCalendar;

/**
 * Measures the heart rate with a fingertip on the back camera: each pulse raises the red level of
 * the preview frames, so every time that level rises through its running mean counts as a beat.
 * After a 10-second window the beats per minute are shown and saved as a HeartRate.
 */
public class HeartRateMonitor extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Beats are scaled by the real elapsed time, not by this value: 12 beats over 10033 ms give
     * round(71.76) = 72 bpm.
     */
    static final long WINDOW_MILLIS = 10000;
    /** Average red below this means no lit fingertip covers the lens. */
    static final int DARK_RED_LEVEL = 60;

    Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder previewHolder;
    protected TextView lblHeartRate;

    private long windowStart;
    private int frames;
    private double redSum;
    private boolean aboveMean;
    private int beats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate);
        lblHeartRate = (TextView) findViewById(R.id.lblHeartRate);
        previewHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        previewHolder.addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened here and released in onPause, so the camera is held only while this screen is in
        // front.
        camera = Camera.open();
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        restartWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is cleared first so no frame reaches onPreviewFrame while the camera is
        // being released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Uses the camera opened in onResume; this must not run while camera is null.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            lblHeartRate.setText("The camera preview could not start");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Drops the partial count and starts the 10-second window again from now.
     */
    private void restartWindow() {
        windowStart = SystemClock.elapsedRealtime();
        frames = 0;
        redSum = 0;
        aboveMean = false;
        beats = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        double red = averageRed(data, previewSize.width, previewSize.height);
        // Any dark frame restarts the window, so a reading needs 10 unbroken seconds of lit
        // frames.
        if (red < DARK_RED_LEVEL) {
            restartWindow();
            lblHeartRate.setText("Too dark: cover the camera with your fingertip");
            return;
        }
        // Only a rise through the mean of the earlier frames counts, so each pulse is one beat.
        if (frames > 0) {
            boolean above = red > redSum / frames;
            if (above && !aboveMean) {
                beats++;
            }
            aboveMean = above;
        }
        // Added after the comparison, so the first frame only seeds the mean.
        redSum += red;
        frames++;

        long elapsed = SystemClock.elapsedRealtime() - windowStart;
        if (elapsed < WINDOW_MILLIS) {
            // Whole seconds left, rounded down: 7400 ms left shows "7 s".
            lblHeartRate.setText("Measuring... " + (WINDOW_MILLIS - elapsed) / 1000 + " s");
            return;
        }
        // elapsed is at least WINDOW_MILLIS here, so the division is never by zero.
        int bpm = (int) Math.round(beats * 60000.0 / elapsed);
        lblHeartRate.setText(bpm + " bpm");
        // The reading is saved with an empty comment and the current time.
        new DatabaseHandler(this).createHeartRate(new HeartRate(bpm, "", new GregorianCalendar()));
        // One reading per measurement.
        cam.setPreviewCallback(null);
    }

    /**
     * The mean red value, 0 to 255, of an NV21 frame: a full-size Y plane, then V and U
     * interleaved for each 2x2 block of pixels.
     */
    static double averageRed(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        long sum = 0;
        for (int j = 0; j < height; j++) {
            // Row j reads chroma row j/2, which holds width bytes per row after the Y plane: row 5
            // of a 640-wide frame starts at 307200 + 2 * 640.
            int vu = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // Masking turns the signed byte into 0 to 255; luma below 16 is clamped to 0.
                int y = Math.max((0xff & nv21[j * width + i]) - 16, 0);
                // The even byte of each pair is V in NV21; subtracting 128 centres it on zero.
                int v = (0xff & nv21[vu + (i & ~1)]) - 128;
                // Fixed point scaled by 1024 (1192 ≈ 1.164 and 1634 ≈ 1.596 times 1024); clamping
                // to 262143 keeps r >> 10 within 0 to 255. With V at 0, luma 175 gives 1192 * 159
                // >> 10 = 185.
                int r = Math.min(Math.max(1192 * y + 1634 * v, 0), 262143);
                sum += r >> 10;
            }
        }
        // width * height must be positive, and the array at least 1.5 times that long; a zero size
        // gives NaN.
        return (double) sum / frameSize;
    }

    /**
     * The fragment cleared the task to come here, so Back reopens the main page on the Heart Rate
     * section instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        Intent nextScreen = new Intent(this, MainActivity.class);
        // 3 is the Heart Rate position in MainActivity.displayView.
        nextScreen.putExtra(HeartRateFragment.ARG_SECTION_NUMBER, 3);
        // NEW_TASK with CLEAR_TASK replaces the task, this activity included, with a fresh main
        // page; super.onBackPressed is not called.
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextScreen);
    }
}
