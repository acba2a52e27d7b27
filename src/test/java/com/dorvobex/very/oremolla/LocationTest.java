/*
 * Covers the loc job, which finds the device's position and hands it to the page. The tests steer
 * the platform around it: they grant or answer location permissions, set the rationale flag,
 * switch location off, and feed fixes through the shadow LocationManager. With permission, the
 * first fix goes to fn_atw_loc and the listener is removed. Without permission, the app asks with
 * request code 0, explains first when a rationale is due, and shows a toast on denial. When the
 * system will no longer ask, it offers the app settings. With location off, it first starts a
 * settings request with code 10000.
 */
package com.dorvobex.very.oremolla;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppCase {
    /**
     * Fine, then coarse: the activity is expected to request exactly this array, in this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String LOC = "{\"job\":\"loc\"}";
    private static final String DENIED_TOAST = "[위치권한]을 허용하셔야 내 위치 기능을 사용할 수 있습니다.";

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE));
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to every registered listener, and idle then runs the callbacks posted
        // to the main looper.
        locationManager().simulateLocation(location);
        idle();
    }

    private void answer(int result) {
        int[] results = new int[LOCATION.length];
        Arrays.fill(results, result);
        // Calls the activity's callback directly, as the system would after its dialog, with
        // request code 0 and one result per permission.
        activity.onRequestPermissionsResult(0, LOCATION, results);
        idle();
    }

    private void rationale(boolean show) {
        for (String permission : LOCATION) {
            // Set for both permissions, so the outcome does not depend on which one the activity
            // checks.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    @Test
    public void theFirstFixGoesToThePageAndStartsTheRoute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        launch();
        job(LOC);
        fix(33.45, 126.57);
        assertEquals("javascript:fn_atw_loc('33.45','126.57');", lastUrl());
        // After the first fix the update listener is gone, so no further fixes are requested.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

        // Robolectric's WebView takes a javascript: URL as its page; a real one stays on the page.
        webView.loadUrl(activity.URL_MAP);
        // The saved fix becomes the route's start. Picking row 2 with a handler installed launches
        // a car route from 33.45,126.57 to the chosen point.
        String kakao = "daummaps://route?sp=33.45,126.57&ep=33.36,126.53&by=CAR";
        installHandler(kakao);
        job("{\"job\":\"load\",\"lat\":\"33.36\",\"lng\":\"126.53\",\"name\":\"Halla\"}");
        // A null view is enough here, because the position and id 2 select the third row.
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals(Uri.parse(kakao), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutPermissionTheSystemIsAskedAndAGrantGoesOn() {
        launch();
        job(LOC);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(request.requestedPermissions));
        // Nothing listens for location until the user answers.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

        // The results passed to the callback do not change what a later permission check sees, so
        // the grant is also made on the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        answer(PackageManager.PERMISSION_GRANTED);
        fix(33.1, 126.2);
        assertEquals("javascript:fn_atw_loc('33.1','126.2');", lastUrl());
    }

    @Test
    public void theRationaleAsksFirst() {
        rationale(true);
        launch();
        job(LOC);
        AlertDialog dialog = dialog();
        assertEquals("위치권한", title(dialog));
        // Declining the explanation shows the toast and never reaches the system request.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        job(LOC);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aDenialToastsAndNeverAskAgainLeadsToTheAppSettings() {
        launch();
        job(LOC);
        // The flag is set after the request because it is read when the denial arrives. True gives
        // a plain denial with a toast. False means the system will not ask again, and a dialog
        // leads to the app settings.
        rationale(true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());

        rationale(false);
        answer(PackageManager.PERMISSION_DENIED);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + BuildConfig.APPLICATION_ID), settings.getData());
    }

    @Test
    public void locationSettingsAreResolvedFirstWhenOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        locationManager().setLocationEnabled(false);
        launch();
        job(LOC);
        // With location off, the app starts a resolution request with code 10000 instead of
        // listening. Cancelling it leaves location unused, while RESULT_OK with location on
        // resumes the search.
        assertEquals(10000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

        locationManager().setLocationEnabled(true);
        activity.onActivityResult(10000, Activity.RESULT_OK, null);
        fix(33.2, 126.3);
        assertEquals("javascript:fn_atw_loc('33.2','126.3');", lastUrl());
    }
}
