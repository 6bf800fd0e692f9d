/*
 * Keeps the app-wide AppSession.location current. openMap checks the fine-location permission,
 * seeds the location from each enabled provider's last known position and subscribes one static
 * listener to updates; release removes that subscription. Because the manager and listener are
 * static, there is at most one subscription across all activities. navigate hands a geo: URI to
 * whichever map app the user picks.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dratalor.key.ddjdcoach.common.AppSession;

/**
 * 定位与地图: openMap 开始定位 (位置存入 AppSession.location), release 停止定位; navigate 用手机上的地图应用打开一个地点
 */
public class MapNavigator {
    private static LocationManager locationManager;
    /**
     * One shared listener lets release remove exactly what openMap registered; it only stores the
     * newest location in AppSession.location.
     */
    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppSession.location = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void openMap(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission this call only asks for it and starts no updates; openMap has
            // to run again after the grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        // Drops any earlier subscription first, so repeated openMap calls don't stack
        // registrations of the same listener.
        release();
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            // Each provider's last known location overwrites the previous one, so the last
            // provider in the list that has one wins until an update arrives.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                AppSession.location = last;
            }
            // Updates come at most every 60 000 ms and only after about 100 m of movement.
            locationManager.requestLocationUpdates(provider, 60000, 100, listener);
        }
    }

    public static void release() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    public static void navigate(Activity activity, String longitude, String latitude, String address, int type) {
        // geo: URIs put latitude first; longitude "116.4", latitude "39.9", address "A B" give
        // geo:39.9,116.4?q=39.9,116.4(A%20B), with Uri.encode escaping the label.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")");
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "选择地图"));
    }
}
