package com.caltavia.publics.util;

import android.content.Context;

public class MyDrawable {

    /**
     * The id of this app's style with the given name, or 0 when there is none.
     */
    public static int getStyleId(Context context, String name) {
        // getIdentifier returns 0 when nothing matches, and 0 is never a valid resource id.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
