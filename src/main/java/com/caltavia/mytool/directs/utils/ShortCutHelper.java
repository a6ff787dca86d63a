/*
 * Asks the launcher to pin a home-screen shortcut that opens another app through its launch
 * intent, labelled shortCutName with the given bitmap as icon. addShortCut picks the route by API
 * level: below N it sends the launcher's install-shortcut broadcast, from N to below O it goes
 * through ShortcutManagerCompat, and from O on it uses the platform ShortcutManager. The last two
 * routes pass a broadcast PendingIntent aimed at MyReceiver as the callback for a pinned result.
 */
package com.caltavia.mytool.directs.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.caltavia.mytool.directs.MyReceiver;

public class ShortCutHelper {

    /**
     * Shared by both PendingIntents; with FLAG_UPDATE_CURRENT a new request updates the existing
     * PendingIntent for MyReceiver instead of making another.
     */
    private static int SHORT_CUT_REQUEST_CODE = 200;

    private static void addShortcutBelowAndroidN(Context context, Intent intent, String shortCutName ,Bitmap bitmap) throws Exception {
        Intent addShortCut = new Intent();
        addShortCut.putExtra("duplicate", false);
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addShortCut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addShortCut);
    }


    private static void addShortCutInAndroidN(Context context, Intent intent, String shortCutName ,Bitmap bitmap) {
        // The label doubles as the shortcut ID, so two shortcuts with the same name share one ID.
        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortCutName)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setShortLabel(shortCutName)
                .setIntent(intent)
                .build();
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, SHORT_CUT_REQUEST_CODE, new Intent(context, MyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.getIntentSender());
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void addShortCutAboveN(Context context, Intent intent, String shortCutName ,Bitmap bitmap) throws Exception {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When the launcher does not support pin requests, nothing is done and no error is raised.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            // A millisecond timestamp as ID makes each request distinct, so two requests for the
            // same app still get separate IDs.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, String.valueOf(System.currentTimeMillis()))
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setShortLabel(shortCutName)
                    .setIntent(intent).build();

            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, SHORT_CUT_REQUEST_CODE, new Intent(context, MyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
        }
    }


    public static void addShortCut(Context context, String packageName ,String shortCutName, Bitmap bitmap) throws Exception {
        // Null when the package has no launcher activity; that null is passed on as the shortcut's
        // intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            addShortcutBelowAndroidN(context, intent, shortCutName ,bitmap);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addShortCutInAndroidN(context, intent, shortCutName ,bitmap);
        } else {
            addShortCutAboveN(context, intent, shortCutName ,bitmap);
        }
    }


}
