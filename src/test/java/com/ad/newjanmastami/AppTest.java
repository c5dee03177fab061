/*
 * Robolectric checks of the shared helpers and the two launcher screens: each screen's banner, the
 * network and permission checks of FbAd, and that displayInterstitial resumes its caller.
 */
package com.ad.newjanmastami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.ad.newjanmastami.Rest.ApiClient;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachLauncherScreenStartsWithItsBanner() {
        // Points any list request made during start-up at localhost port 1 instead of the default
        // address.
        ApiClient.BASE_URL = "http://localhost:1/";
        for (Class<? extends Activity> screen : new Class[]{VideoListActivity.class, MyDownloadActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup banner = activity.findViewById(R.id.bannerAdContainer);
            // Exactly one child, and it is an AdView, so the banner is added once per screen
            // start.
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void internetIsOnOnlyWithAConnectedNetwork() {
        assertTrue(FbAd.getInstance().isInternetOn(app));
        // Robolectric starts with a connected active network, so the first check is true; clearing
        // it takes the null branch of isInternetOn.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(FbAd.getInstance().isInternetOn(app));
    }

    @Test
    public void permissionsHoldOnlyWhenEveryOneIsGranted() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With only the first permission granted, hasPermissions stops at the second and returns
        // false until that one is granted too.
        shadowOf(app).grantPermissions(permissions[0]);
        assertFalse(FbAd.getInstance().hasPermissions(app, permissions));
        shadowOf(app).grantPermissions(permissions[1]);
        assertTrue(FbAd.getInstance().hasPermissions(app, permissions));
    }

    @Test
    public void interstitialRunsTheCallbackOnce() {
        // A one-element array lets the anonymous callback count its calls from inside its body.
        final int[] calls = {0};
        FbAd.getInstance().displayInterstitial(app, new FbAd.MyCallback() {
            @Override
            public void callbackCall() {
                calls[0]++;
            }
        });
        // Checked right after the call, so the callback must already have run, exactly once,
        // before displayInterstitial returned.
        assertEquals(1, calls[0]);
    }
}
