package com.caltavia.publics.ap.inter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Shows a banner for the code, width by height dp, in the container.
 */
public interface InterBlans {
    /**
     * code is a banner code from the config. The size is passed through as given.
     */
    void starAd(Activity activity, ViewGroup container, String code, int width, int height);
}
