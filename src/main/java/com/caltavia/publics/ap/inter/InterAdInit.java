/*
 * Sets up an ad network given a Context; InitBean is one implementation.
 */
package com.caltavia.publics.ap.inter;

import android.content.Context;

public interface InterAdInit {
    void init(Context context);
}
