/*
 * Checks under Robolectric that Baidu asks for the phone-state and location permissions when they
 * are missing, and that it stores the network fix as ReportService's position once they are
 * granted. setUp plants a last known network fix at 31.23,121.47, so both tests expect the text
 * "31.23,121.47" after the main looper is idled.
 */
package com.dorvolin.upgrade.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvolin.upgrade.report.ReportService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaiduTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider has a fix, and the expected position joins latitude and
        // longitude with a comma.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void asksForThePermissionsThenStoresTheFix() {
        Baidu baidu = Baidu.with();
        baidu.onCreate(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Baidu.REQUEST_LOCATION, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Idling runs any work posted to the main looper, so the null position shows that nothing
        // is located before the grant.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReportService.position(activity));

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result goes straight to Baidu, and the shadow grant above lets its permission check
        // pass; the looper must then be idled again before the position appears.
        baidu.onRequestPermissionsResult(Baidu.REQUEST_LOCATION, new int[]{granted, granted, granted});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.23,121.47", ReportService.position(activity));
    }

    @Test
    public void grantedPermissionsLocateAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        Baidu.with().onCreate(activity);
        // With the permissions already held, no request is expected at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.23,121.47", ReportService.position(activity));
    }
}
