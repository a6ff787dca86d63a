package com.caltavia.publics.ap.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.caltavia.publics.ap.inter.InterBlans;

import adnetwork.AdNetwork;

/**
 * A banner in the container; one that fails to load leaves the container empty.
 */
public class BlsBean implements InterBlans {
    @Override
    public void starAd(Activity activity, ViewGroup container, String code, int width, int height) {
        // Width and height go to the network unchanged, in dp as InterBlans gives them.
        AdNetwork.loadBanner(activity, container, code, width, height);
    }
}
