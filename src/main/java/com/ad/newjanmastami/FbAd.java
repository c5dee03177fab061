/*
 * Wraps the checks and the ad step that the screens share behind one lazily created instance.
 * isInternetOn reads the active network, alert shows a dialog whose only button dismisses it, and
 * hasPermissions tests runtime grants. displayInterstitial loads an interstitial and hands control
 * back through MyCallback once the ad is closed or fails.
 */
package com.ad.newjanmastami;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shared helpers of the screens: the connection check and its alert, the permission check, and the
 * interstitial ad shown before a video opens or a download starts.
 */
public class FbAd {
    private static FbAd instance;

    /**
     * Continuation passed to displayInterstitial; callbackCall is where the caller resumes its own
     * next step.
     */
    public interface MyCallback {
        void callbackCall();
    }

    public static FbAd getInstance() {
        if (instance == null) {
            instance = new FbAd();
        }
        return instance;
    }

    public boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, as when no network is up, counts as offline before isConnected is
        // asked.
        return info != null && info.isConnected();
    }

    public void alert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array grants vacuously and returns
        // true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the callback once: when the loaded ad is closed, or at once when no ad loads.
     */
    public void displayInterstitial(Context context, final MyCallback myCallback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial));
        // The listener chains loading to showing: a loaded ad is shown at once, and the callback
        // waits for its dismissal, so an ad that loads but is never dismissed never runs it.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                myCallback.callbackCall();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                myCallback.callbackCall();
            }
        });
        interstitialAd.loadAd();
    }
}
