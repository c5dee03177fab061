/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network and
 * never a real ad. Only what the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
