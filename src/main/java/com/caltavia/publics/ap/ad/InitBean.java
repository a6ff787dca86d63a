/*
 * Starts the ad network with the app_id read from PdtStar's config; the passed context is not
 * used.
 */
package com.caltavia.publics.ap.ad;

import android.content.Context;

import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.inter.InterAdInit;

import adnetwork.AdNetwork;

/**
 * Starts the ad network with the config's app_id.
 */
public class InitBean implements InterAdInit {
    @Override
    public void init(Context context) {
        AdNetwork.start(PdtStar.get().gother(PdtConst.APP_ID));
    }
}
