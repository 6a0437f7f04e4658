/*
 * Robolectric tests of the nearby-users screen. A shadow Geocoder turns every location fix into
 * one address whose locality is the static city field. locate() grants both location permissions
 * and plants an enabled GPS provider with a current last-known fix. open() seeds a woman and a man
 * through MineTestSupport, launches CitywideActivity and waits until the woman heads the city
 * section. Tests then read that section through first(), which skips the list's header views plus
 * one city header row. Because city is static and one test moves it to another city, every path
 * that launches the screen sets it again first.
 */
package com.kk.sleep.citywide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nearby users (CitywideActivity, which nothing opens): the user's city comes from the location fix,
 * goes to the server, and the women of that city are listed first for a man.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CitywideTest.HangzhouGeocoder.class)
public class CitywideTest {

    /** The device's geocoder: every fix lies in Hangzhou, unless a test moves the device to another city. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Static, so the shadow instance Robolectric creates for each Geocoder reads whatever a
         * test last wrote; it stays changed between tests unless reset.
         */
        static String city = "杭州市";

        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent() goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns a single address; only the locality
         * follows the static city, while province, street and address line are fixed.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setAdminArea("浙江省");
            address.setThoroughfare("延安路");
            address.setAddressLine(0, "延安路1号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void aManSeesTheWomenOfHisCityAndHisCityIsSent() throws Exception {
        // open() returns only after the seeded woman heads the city section, so the assertions
        // below see a loaded list.
        ListView list = open("13900000701", "13900000702");

        assertEquals("Neighbour", first(list).nickname);
        // The man's account row on the fake server now holds the geocoded locality, which shows
        // the screen sent the located city.
        assertEquals("杭州市", MineTestSupport.account(SleepApplication.getInstance().getAccountId()).get("city").getAsString());
    }

    @Test
    public void tappingANearbyUserOpensTheirProfile() throws Exception {
        ListView list = open("13900000703", "13900000704");
        // HeaderViewListAdapter positions count the header views, and one more row is the city
        // header: with one list header, the first user sits at position 2.
        int row = list.getHeaderViewsCount() + 1;

        // The view argument is null; the listener gets the position and the adapter's id for it.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));

        // The list's context is the CitywideActivity itself, so its shadow records the profile
        // screen it started.
        Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(first(list).account_id, profile.getIntExtra("account_id", 0));
    }

    @Test
    public void relocatingListsTheUsersOfTheNewCity() throws Exception {
        // The second woman exists from the start but in another city, so she is not listed until
        // the device relocates.
        woman(MineTestSupport.login("13900000705", "Shanghainese", 0), "上海市");
        ListView list = open("13900000706", "13900000707");

        // Moved before the tap so that the next geocode during relocation answers with the new
        // city.
        HangzhouGeocoder.city = "上海市";
        ((Activity) list.getContext()).findViewById(R.id.locate).performClick();

        // Passes only once the reloaded list is headed by the woman of the new city.
        waitForFirst(list, "Shanghainese");
    }

    @Test
    public void withoutLocationPermissionTheDialogSendsTheUserToTheAppsSettingsAndBack() throws Exception {
        woman(MineTestSupport.login("13900000708", "Neighbour", 0), "杭州市");
        MineTestSupport.login("13900000709", "Me", 0);
        // The denial results given below pair with these permissions by index.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Reset because another test may have left the static city elsewhere.
        HangzhouGeocoder.city = "杭州市";
        // locate() has not run, so no permission is granted and the screen starts the permission
        // prompt.
        CitywideActivity activity = Robolectric.buildActivity(CitywideActivity.class).setup().get();

        // the system's permission prompt (AndPermission's PermissionActivity) answers "deny"
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // Both results are PERMISSION_DENIED, which makes the screen show its dialog instead of
        // locating.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get().onRequestPermissionsResult(1, location,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The dialog's submit button is the one that leads to the app's system settings page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();

        // Started for a result, so the screen can react when the user comes back from settings.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // 500 is the request code the screen uses for the settings page; the result below is
        // delivered with that same request.
        assertEquals(500, settings.requestCode);

        // location turned on there, then back in the app
        locate();
        // receiveResult matches the recorded intent, so onActivityResult runs with request code
        // 500 and RESULT_OK.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // The list loads only after returning from settings, and shows the Hangzhou woman seeded
        // above.
        waitForFirst((ListView) activity.findViewById(R.id.list_view), "Neighbour");
    }

    /**
     * Edits the account rows MineTestSupport.account hands back, so the fake server serves this
     * user as a woman of the given city.
     */
    private static void woman(User user, String city) throws Exception {
        MineTestSupport.account(user.getAccount_id()).addProperty("gender", "f");
        MineTestSupport.account(user.getAccount_id()).addProperty("city", city);
    }

    /** Grants location and gives the device a fix. */
    public static void locate() {
        // Works on the application context, so it affects any activity launched afterwards.
        Application app = RuntimeEnvironment.getApplication();
        // Grants both permissions, since the permission test asks for coarse and fine together.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // Stamps the fix with the current time, so it reads as a fresh last-known location.
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled first, so the provider reports as on as well as holding a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Polls through MineTestSupport.waitUntil; first() may be null while the list still has no
     * user rows.
     */
    private static void waitForFirst(final ListView list, final String nickname) throws Exception {
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return first(list) != null && nickname.equals(first(list).nickname);
            }
        });
        // Repeats the check after polling, so a wait that returns without a match fails here with
        // both names shown.
        assertEquals(nickname, first(list).nickname);
    }

    /** A woman of Hangzhou and a man logged in there; the nearby-users screen open on the located city's list. */
    private static ListView open(String her, String him) throws Exception {
        // The woman logs in first, then the man, so the man is the current account when the screen
        // opens.
        woman(MineTestSupport.login(her, "Neighbour", 0), "杭州市");
        MineTestSupport.login(him, "Me", 0);
        // Reset on every open, because relocatingListsTheUsersOfTheNewCity leaves the static city
        // elsewhere.
        HangzhouGeocoder.city = "杭州市";
        locate();

        // setup() runs create, start and resume, which starts the location lookup.
        CitywideActivity activity = Robolectric.buildActivity(CitywideActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitForFirst(list, "Neighbour");
        return list;
    }

    /** The first user of the city section (after the list's own headers and the city header). */
    private static CitywideUser.DataBean.UserBean first(ListView list) {
        // Position header views + 1 steps over the city header row; getItem returns the server's
        // user bean for that row.
        return (CitywideUser.DataBean.UserBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
    }
}
