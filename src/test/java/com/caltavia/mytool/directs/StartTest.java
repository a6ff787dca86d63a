/*
 * Covers the first start. The consent overlay shows links to both policies, and consenting opens
 * the main screen and finishes the splash; later starts skip the overlay. Cancelling ends the app
 * without opening anything. An uncaught exception on any thread after start is written to a crash_
 * file holding the version and the exception.
 */
package com.caltavia.mytool.directs;

import android.view.View;

import com.caltavia.mytool.directs.acui.SplashActivity;
import com.caltavia.mytool.directs.ui.MainActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void consentOnFirstRunIsSavedAndSkippedLater() throws Exception {
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertEquals("fwxy", link(splash, R.id.privacy_tips1, "《用户协议》").getStringExtra("tostr"));
        // Each link carries the tostr extra that picks the page's text.
        assertEquals("ysxy", link(splash, R.id.privacy_tips2, "《隐私政策》").getStringExtra("tostr"));

        // Consent returns the intent that opens the main screen.
        assertEquals(MainActivity.class.getName(), consent(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A later start: the config comes from the file, and the overlay stays hidden.
        restart();
        SplashActivity again = launch();
        // The saved consent keeps the overlay hidden on the later start.
        assertEquals(View.GONE, again.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void cancelOnTheConsentEndsTheApp() {
        SplashActivity splash = launch();
        assertExits(() -> splash.findViewById(R.id.privacy_cancel).performClick());
        // Nothing is started after cancelling.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void crashAfterStartIsWrittenToAFile() throws Exception {
        consent(launch());
        Thread crash = new Thread(() -> {
            // The exception is left uncaught so it reaches the thread's default handler.
            throw new IllegalStateException("boom");
        });
        crash.start();
        // Joining ensures the handler has finished before the files are listed.
        crash.join();
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash_"));
        // Exactly one crash file is expected for the one crash.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "utf-8");
        assertTrue(log, log.contains("version: 2.0.8") && log.contains("IllegalStateException: boom"));
    }
}
