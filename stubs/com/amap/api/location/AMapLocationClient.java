// Stand-in for the AMap location SDK: takes fixes from the device's LocationManager and addresses from its Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Unlike the AMap SDK, which passes failures to the listener as a location carrying an
            // error code, this stub skips the callback when there is no last known fix or no
            // location permission.
            AMapLocation location = lastFix();
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Sets the listener. */
    public void a(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Removes the listener. */
    public void b(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Starts locating. */
    public void a() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    /** Stops locating. */
    public void b() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Lets go of the client. */
    public void c() {
        b();
        listener = null;
    }

    private AMapLocation lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        AMapLocation location = new AMapLocation(best);
        // The area code is never filled here, though the AMap SDK gives one with the address.
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.poiName = orEmpty(address.getFeatureName());
                    location.address = orEmpty(address.getAddressLine(0));
                    location.province = orEmpty(address.getAdminArea());
                    location.city = orEmpty(address.getLocality());
                    location.district = orEmpty(address.getSubLocality());
                    location.street = orEmpty(address.getThoroughfare());
                }
            } catch (IOException e) {
                // The fix is still given, without its address.
            }
        }
        return location;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
