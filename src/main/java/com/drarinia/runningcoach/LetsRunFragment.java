/*
 * Tracks a run on a map screen. A start button toggles between running and paused, and location
 * fixes from a location client add distance and draw a red track only while running. A chronometer
 * supplies elapsed time for spoken announcements and a per-minute calorie count. The button's tag
 * holds the shared run state (0 idle or paused, 1 running), which both the click handlers and the
 * location callback read. Pausing enables reset and stop; stop snapshots the map to a JPEG, totals
 * the run, optionally saves it to stored totals and a database record, resets every counter and
 * opens a result dialog with share buttons. The map fragment must be attached in onActivityCreated
 * before onResume reads it, and updates are requested only once the client reports it is
 * connected.
 */
package com.drarinia.runningcoach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.runningcoach.databasehandler.DatabaseHandler;
import com.drarinia.runningcoach.model.Record;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.android.Facebook;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LetsRunFragment extends Fragment implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener{

    public final static String TAG = LetsRunFragment.class.getSimpleName();
    /**
     * One shared high-accuracy request for a fix each second, which the per-second announcements
     * and calorie count rest on. The 16 ms fastest interval lets fixes arrive as often as the
     * provider delivers them.
     */
    private final static LocationRequest REQUEST = LocationRequest.create()
            .setInterval(1000)
            .setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * View context taken in onCreateView, used later to build the progress and result dialogs from
     * the stop handler.
     */
    protected Context context;
    Location mCurrentLocation;
    Chronometer chronometer;
    /**
     * Set only by stopChronometer to the run length at the latest pause, e.g. 60,000 after one
     * minute of running; the stop handler turns it into whole minutes.
     */
    protected long elapsedMillis;
    protected int hours, minutes, seconds;
    private SupportMapFragment fragment;
    private GoogleMap mMap;
    protected
    ArrayList<Location> runningLogLocation = new ArrayList<Location>();
    protected
    ArrayList<Float> runningResults = new ArrayList<Float>();
    protected float totalDistance = 0;
    /**
     * Meters run since the last reset or stop, summed from the gaps between consecutive fixes
     * while the start tag is 1.
     */
    protected float testTotalDistance = 0;
    /**
     * Kilocalories counted live during the run, growing by one minute's worth at a time in
     * onLocationChanged and cleared together with the distance.
     */
    protected double calories = 0;
    /**
     * True when the announcement setting is below 1000, which makes it a number of minutes; at
     * 1000 or more it counts meters.
     */
    boolean isTime = false;
    int settingsSeconds;
    /**
     * Remainder from the distance milestone check in onLocationChanged; zero means a milestone was
     * hit.
     */
    int tempDistance;
    /**
     * Announcement setting kept as the preference string and parsed to int at each place it is
     * used.
     */
    String settingDistanceVoice;
    TextToSpeech ttobj;
    boolean settingVoiceEnable;
    LocationClient mLocationClient;
    /**
     * Previous fix. Each distance step is measured from it, and it is replaced on every fix,
     * running or not, so movement while paused is never added.
     */
    Location mLastLocation;
    TextView mTextTotalDistance;
    TextView mTextTotalCalories;
    LatLng mLastLatLng;
    /**
     * Body weight used in the calorie formula; 1 when nothing is stored.
     */
    float user_weight;
    /**
     * The app's own preference file, separate from the default preferences read in loadPref; it
     * holds weight and the training totals.
     */
    SharedPreferences pref;
    Button mStartButton;
    Button mResetButton;
    Button mStopButton;
    /**
     * Chronometer base minus real time at the last pause, so it is zero or negative;
     * startChronometer adds it back so the clock resumes where it stopped.
     */
    long timeWhenStopped = 0;
    ProgressDialog progress;
    DatabaseHandler db;
    /**
     * The file name is fixed once per fragment instance, so every snapshot taken by this instance
     * overwrites the same JPEG, and the share actions read that same path.
     */
    final long tempMilis = System.currentTimeMillis();
    final String path = Environment.getExternalStorageDirectory().getPath();
    String tempFileLocation = (path + "/Pictures/RunningMap" + tempMilis + ".jpeg");
    private Facebook facebook = new Facebook(APP_ID);
    //For Results Dialog Layout
    ImageButton mImageButton1, mImageButton2, mImageButton3, mImageButton4, mImageButton5;
    TextView mTextMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lets_run, container, false);
        LocationManager locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Stored because the stop handler builds dialogs later, outside this method.
        context = rootView.getContext();
        pref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Loaded here so weight and announcement settings exist before any fix arrives; onResume
        // loads them again to pick up changes made elsewhere.
        loadPref();
        db = new DatabaseHandler(this.getActivity());
        //Here you check if GPS is enable in the device or NOT
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        } else {
            Toast.makeText(getActivity(), "GPS is Enabled in your devide",
                    Toast.LENGTH_SHORT).show();
        }
        mStartButton = (Button) rootView.findViewById(R.id.startButton);
        mResetButton = (Button) rootView.findViewById(R.id.resetButton);
        mStopButton = (Button) rootView.findViewById(R.id.stopButton);
        chronometer = (Chronometer) rootView.findViewById(R.id.Chronometer01);
        mTextTotalDistance = (TextView) rootView.findViewById(R.id.textTotalDistance);
        mTextTotalCalories = (TextView) rootView.findViewById(R.id.textTotalCalories);
        chronometer.setBase(SystemClock.elapsedRealtime());
        // Tag 0 marks the run as idle. It must be set before any click or location callback casts
        // it to Integer, because unboxing a null tag would throw.
        mStartButton.setTag(0);
        // Reset and stop start out disabled and grey; only a pause enables them.
        setUIButtonFalse();
        ttobj = new TextToSpeech(getActivity(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // UK English is applied only when the engine reports success.
                        if (status != TextToSpeech.ERROR) {
                            ttobj.setLanguage(Locale.UK);
                        }
                    }
                });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is fetched once, here rather than in onCreateView, because the child map
        // fragment is only attached in onActivityCreated.
        if (mMap == null) {
            mMap = fragment.getMap();
            mMap.setMyLocationEnabled(true);
        }
        setUpLocationClientIfNeeded();
        // Connecting is asynchronous: updates begin in onConnected, and onPause disconnects, so
        // fixes stop while the screen is hidden.
        mLocationClient.connect();
        // Rebinds the start listener through the activity's view tree, which contains this
        // fragment's layout by the time the fragment resumes.
        onClickStartButton();
        loadPref();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made if the view is
        // rebuilt.
        ttobj.shutdown();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment restored by the child manager and creates one only when none
        // exists, so restoring state doesn't add a second map.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, fragment).commit();
        }
    }

    /**
     * Offers the system location settings screen. Because the dialog is not cancelable, back and
     * outside taps don't close it; only its two buttons do.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        }
                );
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    protected void onClickStartButton() {
        mStartButton = (Button) getActivity().findViewById(R.id.startButton);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRunning();
            }
        });
    }

    /**
     * Toggles on the start button's tag. Tag 0 resumes the chronometer and marks the run active;
     * tag 1 pauses it and arms the reset and stop handlers. The three buttons are looked up again
     * from the activity on each call.
     */
    public void startRunning() {
        mStartButton = (Button) getActivity().findViewById(R.id.startButton);
        mResetButton = (Button) getActivity().findViewById(R.id.resetButton);
        mStopButton = (Button) getActivity().findViewById(R.id.stopButton);
        int startStatus = (Integer) mStartButton.getTag();
        if (startStatus == 0) {
            // Resumes from the offset saved at the last pause, or from zero after a reset.
            startChronometer();
            mMap.setMyLocationEnabled(true);
            mStartButton.setText("Pause");
            mStartButton.setBackgroundColor(getResources().getColor(R.color.lets_run_button_orange));
            mStartButton.setTag(1);
            // Reset and stop stay off while running, so a run can only be ended or cleared from
            // the paused state.
            setUIButtonFalse();
        } else if (startStatus == 1) {
            stopChronometer();
            mStartButton.setText("Start");
            mStartButton.setBackgroundColor(getResources().getColor(R.color.running_blue_color));
            setUIButtonTrue();
            mStartButton.setTag(0);
            // Reset asks for confirmation first; the shared listener acts only on Yes.
            mResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure?")
                            .setPositiveButton("Yes", dialogResetClickListener)
                            .setNegativeButton("No", dialogResetClickListener)
                            .show();
                }
            });
            // Stop snapshots the map, totals the paused run, stores it when training is on, clears
            // all counters and shows the result dialog with share buttons.
            mStopButton.setOnClickListener(new View.OnClickListener() {
                // Training flag read from the app preferences; 1 means the results also go into
                // the stored totals and the database.
                private int startTrainingStatus;

                public void onClick(View v) {
                    progress = new ProgressDialog(context);
                    progress.setMessage("Loading...");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    // The snapshot is delivered later to its callback, so the spinner is dismissed
                    // right after the request is made, not after the JPEG is written.
                    CaptureMapScreen();
                    progress.dismiss();
                    LayoutInflater li = LayoutInflater.from(context);
                    View promptsView = li.inflate(R.layout.prompts_run_result, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(promptsView);
                    // Distances under one meter are raised to 1.01 m, so the reported figure
                    // rounds to at least 1 meter.
                    if (testTotalDistance < 1) {
                        testTotalDistance = (float) 1.01;
                    }
                    // Whole minutes from the time saved at the pause, floored at 1: 59,000 ms
                    // gives 0 and becomes 1, and 150,000 ms gives 2. This same minute count feeds
                    // the calories, the stored time total and the record.
                    int tempMinutes = (int) (elapsedMillis / 60000);
                    if (tempMinutes < 1) {
                        tempMinutes = 1;
                    }
                    // Calories here come from the whole run length, not from the live per-minute
                    // sum shown during the run; weight 70 and 30 minutes give 367.5, which rounds
                    // to 368.
                    double tempCalories = calculateCalories(user_weight, tempMinutes);
                    Integer calories = (int) Math.round(tempCalories);
                    Float resultDistance = (float) (testTotalDistance * 0.001);
                    // US symbols force a '.' separator so parseFloat can read the text back in any
                    // locale: 1234.5 m becomes 1.2345 km, which is formatted to 1.23.
                    DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                    Float result = Float.parseFloat(df.format(resultDistance));
                    // Measured from the chronometer's base to now and split for the messages:
                    // 3,725,000 ms gives 1, 2 and 5, printed without padding as 1:2:5.
                    long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer.getBase());
                    int hours = (int) (elapsedMillis / 3600000);
                    int minutes = (int) (elapsedMillis - 3600000 * hours) / 60000;
                    int seconds = (int) ((elapsedMillis - (3600000 * hours) - (minutes * 60000)) / 1000);
                    final String message = "You have successfully run " + Math.round(testTotalDistance)
                            + " meters in " + hours + ":" + minutes + ":" + seconds + ". Estimation "
                            + calories + " Kilo calories burned ";
                    final String shareMessage = "Hey, I have run " + Math.round(testTotalDistance)
                            + " meters in " + hours + ":" + minutes + ":" + seconds + ", and burned "
                            + calories + " Kilo calories" + "- Using 910 Running Coach";
                    // Spoken and toasted only when voice is enabled in settings.
                    speakTextOnStop(message);
                    startTrainingStatus = pref.getInt(getString(R.string.training_status_key), 0);
                    // Adds this run's calories, minutes and kilometers to the running totals in
                    // the app preferences; commit writes them synchronously before the handler
                    // continues.
                    if (startTrainingStatus == 1) {
                        int accumCalories = calories + pref.getInt(getString(R.string.accum_calories_key), 0);
                        int accumTime = tempMinutes + pref.getInt(getString(R.string.accum_time_key), 0);
                        float accumDistance = result + pref.getFloat(getString(R.string.accum_distance_key), 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt(getString(R.string.accum_calories_key), accumCalories);
                        editor.putInt(getString(R.string.accum_time_key), accumTime);
                        editor.putFloat(getString(R.string.accum_distance_key), accumDistance);
                        editor.commit();
                    }

                    // The flag is read again, and the record is stored under the same condition as
                    // the totals.
                    int startTrainingStatus = pref.getInt(getString(R.string.training_status_key), 0);
                    if (startTrainingStatus == 1) {
                        addToDatabase(tempMinutes, calories, result);
                    }
                    // Clears the clock, the distance and the fragment-level calorie field (the
                    // local Integer named calories hides it here), then returns the buttons to the
                    // idle state so the next start begins a fresh run.
                    resetChronometer();
                    testTotalDistance = 0;
                    LetsRunFragment.this.calories = 0;
                    mStartButton.setTag(0);
                    setUIButtonFalse();
                    mTextTotalDistance.setText("0");
                    mTextTotalCalories.setText("0");
                    // These views belong to the result dialog's layout, so they are looked up in
                    // promptsView rather than in the fragment.
                    mTextMessage = (TextView) promptsView.findViewById(R.id.textMessage);
                    mImageButton1 = (ImageButton) promptsView.findViewById(R.id.imageButton1);
                    mImageButton2 = (ImageButton) promptsView.findViewById(R.id.imageButton2);
                    mImageButton3 = (ImageButton) promptsView.findViewById(R.id.imageButton3);
                    mImageButton4 = (ImageButton) promptsView.findViewById(R.id.imageButton4);
                    mImageButton5 = (ImageButton) promptsView.findViewById(R.id.imageButton5);
                    mTextMessage.setText(message);
                    // Each share button passes its index to shareIntent, 0 to 4 in layout order.
                    mImageButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int buttonNumber = 0;
                            shareIntent(shareMessage, buttonNumber);
                        }
                    });
                    mImageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int buttonNumber = 1;
                            shareIntent(shareMessage, buttonNumber);
                        }
                    });
                    mImageButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int buttonNumber = 2;
                            shareIntent(shareMessage, buttonNumber);
                        }
                    });
                    mImageButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int buttonNumber = 3;
                            shareIntent(shareMessage, buttonNumber);
                        }
                    });
                    mImageButton5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int buttonNumber = 4;
                            shareIntent(shareMessage, buttonNumber);
                        }
                    });
                    // Close only dismisses the dialog; all saving has already been done.
                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }});
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                // Builds one record from the same values shown in the dialog, stamps it with the
                // current time and hands it to the database handler.
                private void addToDatabase(int tempMinutes, Integer calories, Float result) {
                    Record record = new Record();
                    record.setDistance(result);
                    record.setTime(tempMinutes);
                    record.setCalories(Math.round(calories));
                    record.setCreated_at(new GregorianCalendar());
                    db.createRecord(record);
                }

                // Index 0 opens the social feed dialog, and 1 to 3 send to one named app package
                // after checking that it is installed. Index 4, or any other value, sends plain
                // text to whatever app the system resolves.
                private void shareIntent(final String shareMessage, Integer i) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    sendIntent.setType("text/plain");
                    PackageManager pm = getActivity().getPackageManager();
                    boolean appsInstalled;
                    switch (i) {
                        case 0:
                            posttoFacebook(shareMessage, tempFileLocation);
                            break;
                        case 1:
                            // getApplicationInfo throws NameNotFoundException when the package is
                            // absent; that becomes a toast and a false flag, so no intent is
                            // started.
                            try {
                                pm.getApplicationInfo("com.twitter.android", 0);
                                appsInstalled = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                Toast.makeText(getActivity(),
                                        "you does not have Twitter apps yet",
                                        Toast.LENGTH_SHORT).show();
                                appsInstalled = false;
                                e.printStackTrace();
                            }
                            if (appsInstalled) {
                                Intent sendIntent2 = new Intent();
                                sendIntent2.setAction(Intent.ACTION_SEND);
                                sendIntent2.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                sendIntent2.setType("text/plain");
                                sendIntent2.setPackage("com.twitter.android");
                                getActivity().startActivity(sendIntent2);
                            }
                            break;
                        case 2:
                            try {
                                pm.getApplicationInfo("com.instagram.android", 0);
                                appsInstalled = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                Toast.makeText(getActivity(),
                                        "you does not have instagram apps yet",
                                        Toast.LENGTH_SHORT).show();
                                appsInstalled = false;
                                e.printStackTrace();
                            }
                            if (appsInstalled) {
                                Intent sendIntent3 = new Intent();
                                sendIntent3.setAction(Intent.ACTION_SEND);
                                // This target receives the map snapshot as a file URI instead of
                                // the text message.
                                sendIntent3.setType("image/jpeg");
                                sendIntent3.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + tempFileLocation));
                                sendIntent3.setPackage("com.instagram.android");
                                getActivity().startActivity(sendIntent3);
                            }
                            break;
                        case 3:
                            try {
                                pm.getApplicationInfo("com.google.android.apps.plus", 0);
                                appsInstalled = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                Toast.makeText(getActivity(),
                                        "you does not have Google+ apps yet",
                                        Toast.LENGTH_SHORT).show();
                                appsInstalled = false;
                                e.printStackTrace();
                            }
                            if (appsInstalled) {
                                Intent sendIntent4 = new Intent();
                                sendIntent4.setAction(Intent.ACTION_SEND);
                                sendIntent4.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                sendIntent4.setType("text/plain");
                                sendIntent4.setPackage("com.google.android.apps.plus");
                                getActivity().startActivity(sendIntent4);
                            }
                            break;
                        case 4:
                            // No package is set, so the system chooses among apps that accept
                            // text/plain.
                            startActivity(sendIntent);
                            break;
                        default:
                            startActivity(sendIntent);
                            break;
                    }
                }

                // Requests an asynchronous snapshot of the map. The callback writes it as a
                // quality-90 JPEG to the path fixed in tempFileLocation and then clears the drawn
                // track. On any failure the track stays and a toast reports missing storage.
                public void CaptureMapScreen() {
                    GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                        Bitmap bitmap;

                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            bitmap = snapshot;
                            try {
                                FileOutputStream out = new FileOutputStream(path + "/Pictures/RunningMap"
                                        + tempMilis + ".jpeg");
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.close();
                                mMap.clear();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(),
                                        "External Storage not found", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    };
                    mMap.snapshot(callback);
                }

            });
        }
    }

    /**
     * Runs for both dialog buttons but acts only on Yes, clearing the clock, distance, calories
     * and drawn track and returning the buttons to idle. No leaves the paused run as it was.
     */
    DialogInterface.OnClickListener dialogResetClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    resetChronometer();
                    mStartButton.setTag(0);
                    testTotalDistance = 0;
                    calories = 0;
                    mMap.clear();
                    Log.d(TAG, "Button Reset Pressed");
                    setUIButtonFalse();
                    mTextTotalDistance.setText("0");
                    mTextTotalCalories.setText("0");
                    break;
            }
        }
    };



    /**
     * Shows and speaks the end-of-run message when voice is on; QUEUE_FLUSH cuts off anything
     * still being spoken.
     */
    public void speakTextOnStop(String Message) {
        if (settingVoiceEnable == true) {
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
            ttobj.speak(Message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Speaks only in meter mode, when isTime is false, since onLocationChanged calls it from the
     * distance check in both modes.
     */
    public void speakDistancePassed() {
        if (settingVoiceEnable == true && isTime == false) {
            String Message = "You have passed " + settingDistanceVoice + " Meters";
            ttobj.speak(Message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Reads the setting as minutes and speaks it split into hours and minutes: 90 gives 1 hour and
     * 30 minutes, and 45 gives 45 minutes alone.
     */
    public void speakTimePassed() {
        if (settingVoiceEnable == true) {
            int SettingDistanceVoice = Integer.parseInt(settingDistanceVoice);
            int hour = SettingDistanceVoice / 60;
            int min = SettingDistanceVoice - (hour * 60);
            String Message;
            if (hour == 0) {
                Message = "You have passed " + min + " Minutes ";
            } else {
                Message = "You have passed " + hour + " Hour and " + min + " Minutes ";
            }
            ttobj.speak(Message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Uses a fixed MET of 3.5 times 0.05 per kilogram per minute, so weight 70 and one minute give
     * 12.25.
     */
    public double calculateCalories(float weight, float minTime) {
        double calories;
        double MET = 3.5;
        calories = MET * 0.05 * weight * minTime;
        return calories;
    }

    /**
     * Idle and running state: reset and stop are greyed out and ignore taps.
     */
    public void setUIButtonFalse() {
        mResetButton.setEnabled(false);
        mResetButton.setClickable(false);
        mResetButton.setBackgroundColor(getResources().getColor(R.color.lets_run_button_grey));
        mStopButton.setEnabled(false);
        mStopButton.setClickable(false);
        mStopButton.setBackgroundColor(getResources().getColor(R.color.lets_run_button_grey));
    }

    /**
     * Paused state: reset turns red and stop turns orange, and both accept taps.
     */
    public void setUIButtonTrue() {
        mResetButton.setEnabled(true);
        mResetButton.setClickable(true);
        mResetButton.setBackgroundColor(getResources().getColor(R.color.lets_run_button_red));
        mStopButton.setEnabled(true);
        mStopButton.setClickable(true);
        mStopButton.setBackgroundColor(getResources().getColor(R.color.lets_run_button_orange));
    }

    /**
     * timeWhenStopped is zero or negative, so the base moves back by the run time so far: after
     * 60,000 ms of running the base becomes now minus 60,000, and the display continues from 1:00.
     */
    public void startChronometer() {
        chronometer.setBase(SystemClock.elapsedRealtime()+ timeWhenStopped);
        chronometer.start();
    }

    /**
     * Moves the base to now and clears the saved offset, so the next start counts from zero.
     */
    public void resetChronometer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        timeWhenStopped = 0;
    }

    /**
     * Saves base minus now; e.g. base 10,000 and now 70,000 give -60,000 before the display stops.
     */
    public void stopChronometer() {
        timeWhenStopped =  chronometer.getBase() - SystemClock.elapsedRealtime();
        // The stop button reads the run's time from this field.
        elapsedMillis = -timeWhenStopped;
        chronometer.stop();
    }

    /**
     * Creates the client once, with this fragment as both connection and failure listener; later
     * resumes reuse it.
     */
    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getActivity(), this, this);
        }
    }

    /**
     * Reads voice and announcement settings from the default preferences, defaulting to voice on
     * and interval "1". Values under 1000 switch announcements to minutes, and parseInt throws on
     * a non-numeric value.
     */
    private void loadPref() {
        SharedPreferences mySharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        settingVoiceEnable = mySharedPreferences.getBoolean("pref_key_speech",
                true);
        settingDistanceVoice = mySharedPreferences.getString("pref_sync_frequency",
                "1");
        if (Integer.parseInt(settingDistanceVoice) < 1000) {
            isTime = true;
        } else {
            isTime = false;
        }
        // Weight comes from the app's own preference file as the float that PersonalCoachFragment
        // saves, defaulting to 1.
        user_weight = pref.getFloat("user_weight", 1);
    }

    /**
     * Every fix recenters the camera at zoom 17. Only when the tag is 1 does it draw the segment,
     * add distance, check announcements and calories, and refresh the distance text.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.animateCamera(cameraUpdate);
        int status = (Integer) mStartButton.getTag();

        // When the previous fix is empty, the new fix pairs with itself, adding 0 meters and a
        // zero-length segment.
        if (mLastLocation == null){
            mLastLocation = location;
        }
        LatLng mLastLatLng = locationToLatLng(mLastLocation);
        LatLng thisLatLng = locationToLatLng(location);

        if (status == 1) {
            mMap.addPolyline
                    (new PolylineOptions().add(mLastLatLng).add(thisLatLng).width(4.0f).color(Color.RED));
            float temp = mLastLocation.distanceTo(location);
            testTotalDistance += temp;
            int Distance = Math.round(testTotalDistance);
            int seconds = getTimeElapsed();
            int SettingDistanceVoice = Integer.parseInt(settingDistanceVoice);
            // Milestone check on the rounded distance shifted by 2 meters: with a setting of 1000,
            // the remainder is 0 at 998, 1998 and so on.
            tempDistance = (Distance + 2) % SettingDistanceVoice;
            if (tempDistance == 0) {
                speakDistancePassed();
            }
            // Time mode: a setting of 5 gives 300 seconds, and with total elapsed seconds plus one
            // the remainder is 0 at 299, 599 and so on.
            if (isTime) {
                int SettingTime = SettingDistanceVoice * 60;
                int tempSec = getSecTimeElapsed() + 1;
                int mod = tempSec % SettingTime;
                if (mod == 0) {
                    speakTimePassed();
                }
            }

            // Adds one minute's calories each time a fix lands in second 59 of a minute and more
            // than 1 meter has been covered; with one fix a second, that is about once per minute.
            if(seconds == 59 && testTotalDistance > 1){
                calories += calculateCalories(user_weight, 1);
                mTextTotalCalories.setText(String.valueOf(Math.round(calories)));
            }
            // Shows kilometers with at least two decimals in the device locale: 1500 m shows as
            // 1.50, and 1234 m as 1.234.
            double tempDistanceKM = Distance * 0.001;
            DecimalFormat df = new DecimalFormat("0.00##");
            String result = df.format(tempDistanceKM);
            mTextTotalDistance.setText(result);
        }
        // Updated on every fix, so the next step is measured from here even after a pause.
        mLastLocation = location;
    }

    /**
     * Returns only the seconds within the current minute, 0 to 59; 125,000 ms gives 5.
     */
    private int getTimeElapsed() {
        long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer
                .getBase());
        int hours = (int) (elapsedMillis / 3600000);
        int minutes = (int) (elapsedMillis - 3600000 * hours) / 60000;
        int seconds = (int) ((elapsedMillis - (3600000 * hours) - (minutes * 60000)) / 1000);
        return seconds;
    }

    /**
     * Total whole seconds since the chronometer's base; 125,000 ms gives 125.
     */
    private int getSecTimeElapsed() {
        long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer
                .getBase());
        int seconds = (int) elapsedMillis / 1000;
        return seconds;
    }

    private int calculateLongtoMin(long milis) {
        int hour;
        int min;
        hour = (int) (milis / 3600000);
        min = (int) (milis - 3600000 * hour) / 60000;
        return min;
    }

    /**
     * Maps a null location to null instead of throwing.
     */
    public static LatLng locationToLatLng(Location loc) {
        return loc != null ? new LatLng(loc.getLatitude(), loc.getLongitude()) : null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Updates start only after connection, use the shared one-second request and are delivered
        // to onLocationChanged.
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Opens a feed dialog whose description carries the run message. The completion listener tells
     * apart a post with an id, a completion without one or a cancel exception (both reported as
     * cancelled), and any other error.
     */
    public void posttoFacebook(String message, String tempFileLocation) {
        Bundle params = new Bundle();
        params.putString("name", "910 Running Coach");
        params.putString("caption", "Get more from your Run with Running Coach");
        params.putString("description", message);
        params.putString("link", "https://brand.example/");
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(getActivity(),
                        APP_ID,
                        params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values,
                                   FacebookException error) {
                if (error == null) {
                    final String postId = values.getString("post_id");
                    if (postId != null) {
                        Toast.makeText(getActivity(),
                                "Posted story, id: " + postId,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Publish cancelled",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (error instanceof FacebookOperationCanceledException) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Publish cancelled",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Error posting story",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }).build();
        feedDialog.show();

    }
}
