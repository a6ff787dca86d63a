package com.caltavia.publics.ap.inter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Shows the splash ad in the container, then tells next.
 */
public interface InterKp {
    /**
     * Implementations call next when the ad ends or fails, with a status that KpInterToNext reads.
     */
    void loadKp(Activity activity, ViewGroup container, KpInterToNext next);
}
