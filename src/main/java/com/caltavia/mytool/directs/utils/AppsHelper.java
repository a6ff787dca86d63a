/*
 * Static helpers over PackageManager: list the launcher activities on the device, and look up an
 * app's icon or launch intent by package name, returning null when the lookup fails.
 */
package com.caltavia.mytool.directs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsHelper {
    public static List<ResolveInfo> getApps(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        // Sorts in place by activity class name, not by visible label, ignoring case, so
        // "com.a.Main" comes before "Com.b.Home".
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return a.activityInfo.name.compareToIgnoreCase(b.activityInfo.name);
            }
        });

        return apps;
    }

    public static Drawable getAppIcon(Context context, String packageName) {

        try {
            PackageManager pm = context.getPackageManager();
            // A package that is not installed throws here; the trace is printed and null is
            // returned.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static Intent getAppLaunchIntent(Context context, String packageName) {
        try {
            // Also null when the package has no launcher activity.
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        return null;
    }

}
