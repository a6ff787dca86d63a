/*
 * Robolectric tests of the ad flow, fed a JSON config from the local config server. The splash
 * must show the kp ad and then open MainActivity, and a failed splash ad is retried once. Banners
 * and interstitials must appear on the screens that carry them.
 */
package com.caltavia.mytool.directs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.acui.SplashActivity;
import com.caltavia.mytool.directs.fra.CustomFragment;
import com.caltavia.mytool.directs.fra.HomeFragment;
import com.caltavia.mytool.directs.ui.MainActivity;
import com.caltavia.mytool.directs.ui.QxNoteActivity;
import com.caltavia.publics.ap.PdtStar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestCase {
    /**
     * Two %s slots: the first fills kp_code and the second ins_sj. An empty kp_code makes the
     * splash ad fail.
     */
    private static final String ADS = "{\"is_ad\":\"1\",\"app_id\":\"a1\",\"kp_code\":\"%s\",\"bann_code\":\"b1\",\"ins_code\":\"i1\",\"ins_sj\":\"%s\"}";

    @Test
    public void splashAdThenMain() throws Exception {
        serve(String.format(ADS, "kp1", "100"));
        SplashActivity splash = launch();
        splash.findViewById(R.id.privacy_ok).performClick();
        ViewGroup container = splash.findViewById(R.id.acui_splash_container);
        // Waits until the ad labelled with kp1 has been drawn in the splash container.
        waitFor(() -> findText(container, "广告 kp1") != null);
        // While the ad is showing, the splash must not have moved on yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Running the main looper 3 seconds ahead lets the ad end, which must open MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSplashAdIsRetriedOnceThenMain() throws Exception {
        serve(String.format(ADS, "", "100"));
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), consent(splash).getComponent().getClassName());
        // loadAdCount is private, so it is read by reflection; 2 means the first load plus one
        // retry.
        Field count = SplashActivity.class.getDeclaredField("loadAdCount");
        count.setAccessible(true);
        assertEquals(2, count.get(splash));
    }

    @Test
    public void statusesAboveFourGoOnAndTheOthersRetry() throws Exception {
        serve(String.format(ADS, "kp1", "100"));
        SplashActivity splash = launch();
        splash.findViewById(R.id.privacy_ok).performClick();
        waitFor(() -> findText(splash.findViewById(R.id.acui_splash_container), "广告 kp1") != null);
        // Status 4 counts as a failure, so the splash retries instead of going on; status 5 goes
        // on to the next activity.
        splash.goToNext(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.goToNext(5);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void bannersAndInterstitials() throws Exception {
        serve(String.format(ADS, "kp1", "100"));
        installApp("com.example.notes", "Notes");
        SplashActivity splash = launch();
        splash.findViewById(R.id.privacy_ok).performClick();
        waitFor(() -> findText(splash.findViewById(R.id.acui_splash_container), "广告 kp1") != null);
        findText(splash.findViewById(R.id.acui_splash_container), "跳过").performClick();
        MainActivity main = open(MainActivity.class, nextStarted(splash));

        HomeFragment home = page(main, 0);
        // The first visit to the first page of the 图标 tab shows an interstitial for code i1.
        Dialog once = ShadowDialog.getLatestDialog();
        assertNotNull(findText(once.getWindow().getDecorView(), "广告 i1"));
        // After that show, PdtStar holds "1" under fra_home.
        assertEquals("1", PdtStar.get().gother("fra_home"));
        assertBanner(home.getView().findViewById(R.id.fra_home_bls_ll));
        View page = home.getView();
        RecyclerView icons = page.findViewById(R.id.fj_recycler);
        waitFor(() -> icons.getChildCount() > 0);
        // Picks the first icon, opens the sheet of apps, chooses Notes and creates the shortcut;
        // creating must bring up a new interstitial.
        icons.getChildAt(0).performClick();
        page.findViewById(R.id.fj_select_app).performClick();
        item(page.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler), "Notes").performClick();
        page.findViewById(R.id.fj_create).performClick();
        Dialog onCreate = ShadowDialog.getLatestDialog();
        assertNotSame(once, onCreate);
        assertNotNull(findText(onCreate.getWindow().getDecorView(), "广告 i1"));

        assertBanner(((CustomFragment) page(main, 1)).getView().findViewById(R.id.fra_cust_bls_ll));
        View my = myTab(main);
        assertBanner(my.findViewById(R.id.my_banners_my));
        my.findViewById(R.id.my_permission).performClick();
        assertBanner(open(QxNoteActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.ac_qx_bls_ll));
        // Back on the main screen opens the exit dialog, which carries a banner as well.
        main.onBackPressed();
        assertBanner(ShadowDialog.getLatestDialog().findViewById(R.id.exit_bls_line));

        // The 图标 tab's interstitial shows on its first visit only.
        Dialog exit = ShadowDialog.getLatestDialog();
        page(open(MainActivity.class, new Intent(app, MainActivity.class)), 0);
        // The latest dialog is still the exit dialog, so reopening the page showed no second
        // interstitial.
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    /**
     * A slot counts as holding a banner when it shows the text for code b1.
     */
    private static void assertBanner(View slot) {
        assertNotNull(findText(slot, "广告 b1"));
    }
}
