package com.caltavia.publics.ap.inter;

/**
 * Told once PdtStar's start has finished, with whether ads are on.
 */
public interface InitCallBack {
    /**
     * isAd tells whether the config turned ads on.
     */
    void initBack(boolean isAd);
}
