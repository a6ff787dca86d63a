package com.caltavia.publics.util;

import android.util.Log;

import com.caltavia.publics.ap.PdtStar;

/**
 * Debug log of the publics layer: written only while PdtStar is in debug mode.
 */
public class PdtLog {
    private static final String TAG = "PdtLog";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.d.
        if (PdtStar.get().isDebug()) Log.d(TAG, String.valueOf(msg));
    }
}
