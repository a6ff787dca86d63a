package com.caltavia.publics.ap.inter;

/**
 * Told when the splash ad is done: a status of 4 or less means it failed to load.
 */
public interface KpInterToNext {
    /**
     * KpBean sends only 1 or 5. SplashActivity goes on at 5 and retries at 4.
     */
    void goToNext(int status);
}
