/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network and
 * never a real ad. Only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** The banner: a plain view of the banner's height in one colour. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.height * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Does nothing; the SDK's requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
