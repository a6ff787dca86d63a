package com.caltavia.publics.ap.ad;

import android.app.Activity;

import adnetwork.AdNetwork;

/**
 * An interstitial ad over the activity.
 */
public class ShowInsAd {
    public void star(Activity activity, String code, int width, int height) {
        // There is no callback, so the caller goes on without waiting for the ad.
        AdNetwork.showInterstitial(activity, code, width, height);
    }
}
