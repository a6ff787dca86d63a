package com.caltavia.mytool.directs.utils;

import android.content.Context;

import com.caltavia.publics.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception, with the time and the app's version, to a file in the app's
 * files folder, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The one shared instance lets init compare the installed handler with this.
     */
    private static final CrashHandler crashHandler = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    public void init(Context context) {
        // The application context is kept, so a crash never holds on to an activity.
        this.context = context.getApplicationContext();
        // MApplication.star runs on each pass through the splash: install once, so the handler
        // never hands on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The file name is built from the time to the second. A second crash in the same
            // second truncates and rewrites the same file.
            String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            StringWriter text = new StringWriter();
            PrintWriter writer = new PrintWriter(text);
            writer.println("time: " + time);
            writer.println("version: " + AppUtil.getAppVersionName(context));
            // The trace is written into the buffer, and the file is only opened once the whole
            // text is ready.
            ex.printStackTrace(writer);
            writer.close();
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "crash_" + time + ".log"));
            out.write(text.toString().getBytes("utf-8"));
            out.close();
        } catch (Exception e) {
        }
        // The exception is handed on whatever the write did. A failed write is swallowed above.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
