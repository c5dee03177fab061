/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network and
 * never a real ad. Only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;

/** Never loads: loadAd() reports at once that there is no ad, as an ad network with none does. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Always false; the SDK's shows a loaded ad.
     */
    public boolean show() {
        return false;
    }
}
