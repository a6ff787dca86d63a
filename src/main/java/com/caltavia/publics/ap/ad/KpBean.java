/*
 * Loads the splash ad for the config's kp_code into the container. It tells next how it went once
 * the network's callback says whether the ad was shown.
 */
package com.caltavia.publics.ap.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.inter.InterKp;
import com.caltavia.publics.ap.inter.KpInterToNext;

import adnetwork.AdNetwork;

/**
 * The splash ad for the config's kp_code. PdtStar.getKp makes it by name.
 */
public class KpBean implements InterKp {
    private static final int STATUS_FAILED = 1;
    private static final int STATUS_ENDED = 5;

    @Override
    public void loadKp(Activity activity, ViewGroup container, KpInterToNext next) {
        // Shown maps to 5 and not shown to 1, one on each side of KpInterToNext's line at 4.
        AdNetwork.loadSplash(activity, container, PdtStar.get().gother(PdtConst.KP_CODE),
                shown -> next.goToNext(shown ? STATUS_ENDED : STATUS_FAILED));
    }
}
