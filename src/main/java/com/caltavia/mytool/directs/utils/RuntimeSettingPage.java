package com.caltavia.mytool.directs.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user grants the shortcut permission.
 */
public class RuntimeSettingPage {
    private final Activity activity;

    public RuntimeSettingPage(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // ACTION_APPLICATION_DETAILS_SETTINGS takes a package: URI. Using this app's own package
        // name opens this app's page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The activity starts the page itself, so the intent needs no NEW_TASK flag.
        activity.startActivity(intent);
    }
}
