package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Google Play services, which no registry here serves: a location client that hands
 * on to Android's LocationManager, so the GPS provider's fixes reach the listener at the
 * request's interval.
 */
public class LocationClient {
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private android.location.LocationListener platformListener;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public void connect() {
        // Reports the connection at once with a null hint. The real client connects asynchronously
        // and may report failure.
        callbacks.onConnected(null);
    }

    /** Stops the updates that requestLocationUpdates started. */
    public void disconnect() {
        if (platformListener != null) {
            locationManager.removeUpdates(platformListener);
            platformListener = null;
        }
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        disconnect();
        platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), 0, platformListener);
    }
}
