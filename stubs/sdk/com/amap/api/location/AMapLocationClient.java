/*
 * Stand-in for the AMap location SDK's AMapLocationClient, which can't be had here. The device's
 * position is what the stand-in's own setDeviceLocation was given (a test or the start may give
 * one): startLocation reports it, on the main thread, through AMapLocationListener as a fix (error
 * code 0); with none given it reports a location error (error code 13, no fix).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static volatile AMapLocation deviceLocation;

    private AMapLocationListener listener;

    /**
     * Sets where this device is (latitude, longitude, city), or null for no fix. Called by a test
     * or the start, never by the app.
     */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        AMapLocation device = deviceLocation;
        final AMapLocation fix = new AMapLocation("lbs");
        if (device != null) {
            fix.set(device);
            fix.setCity(device.getCity());
            fix.setErrorCode(0);
        } else {
            fix.setErrorCode(13);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    /**
     * Releases the client: it reports nothing more.
     */
    public void onDestroy() {
        listener = null;
    }
}
