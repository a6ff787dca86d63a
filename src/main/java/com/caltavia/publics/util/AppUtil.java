package com.caltavia.publics.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The application's label from the PackageManager, or empty when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception, including a null context, gives empty instead of propagating.
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The manifest's versionName, or empty when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 ask only for the basic PackageInfo, which is enough to read versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
