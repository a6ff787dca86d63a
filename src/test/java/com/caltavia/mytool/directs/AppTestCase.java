package com.caltavia.mytool.directs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.acui.PrivacyTipsActivity;
import com.caltavia.mytool.directs.acui.SplashActivity;
import com.caltavia.mytool.directs.fra.IconFragment;
import com.caltavia.mytool.directs.fra.MyFragment;
import com.caltavia.mytool.directs.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.PdtUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test from a first run (no config file, PdtStar cleared) and walks the app as a user
 * does: launched from the manifest, then taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MApplication app;
    protected ConfigServer server;

    @Before
    public void firstRun() throws Exception {
        app = (MApplication) RuntimeEnvironment.getApplication();
        // Removing the home folder deletes any saved config, as on a first install.
        delete(new File(PdtUtil.getHomePath(app)));
        restart();
    }

    /** As in a new process: PdtStar starts empty and loads the saved config file. */
    protected void restart() throws Exception {
        // PdtStar.get() returns one instance that lives across tests. Clearing config makes
        // setApps load from the file again, as in a new process.
        Field config = PdtStar.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(PdtStar.get(), null);
        PdtStar.get().setApps(app);
    }

    @After
    public void stopServer() {
        // Stopping the server frees the port for the next test.
        if (server != null) server.stop();
    }

    /** Serves the config (JSON) from the config server stand-in, on the port the app's HTTP goes to. */
    protected void serve(String config) throws Exception {
        server = new ConfigServer(Integer.getInteger("http.proxyPort"), config);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Deleting a missing path does nothing.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** The launcher's start of the app. */
    protected SplashActivity launch() {
        // This is the same intent a launcher sends.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast throws if the manifest's launcher is not SplashActivity.
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Taps OK on the consent overlay and waits for the activity the splash opens next. */
    protected Intent consent(SplashActivity splash) {
        splash.findViewById(R.id.privacy_ok).performClick();
        return nextStarted(splash);
    }

    /** Fails unless the action ends the process with System.exit(0). */
    protected static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // System.exit is turned into a SecurityException so the test JVM survives. checkPermission
        // allows everything else, so only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take.
            fail("the app went on");
        } catch (SecurityException e) {
            // Only status 0 passes. Another status fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is put back even when an assertion fails.
            System.setSecurityManager(before);
        }
    }

    /** The main screen, reached from the launcher through the consent. */
    protected MainActivity main() {
        return open(MainActivity.class, consent(launch()));
    }

    /** The package manager's lock: held, it keeps the tabs' lists of installed apps waiting. */
    protected static Object packageManagerLock() throws Exception {
        // The shadow's static lock is reached by reflection. While a test holds it, package
        // queries wait.
        Field lock = ShadowPackageManager.class.getDeclaredField("lock");
        lock.setAccessible(true);
        return lock.get(null);
    }

    /** The main screen's tab of that type, once added. */
    protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Only fragments already added are listed. Before that the result is null.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) return type.cast(tab);
        }
        return null;
    }

    /** The 我的 tab's view, opened by a tap on the tab. */
    protected static View myTab(MainActivity main) {
        main.findViewById(R.id.nv_my).performClick();
        // Switching tabs is asynchronous, so the wait lasts until the tab's view exists.
        waitFor(() -> fragment(main, MyFragment.class) != null && fragment(main, MyFragment.class).getView() != null);
        return fragment(main, MyFragment.class).getView();
    }

    /** A page of the 图标 tab, opened by taps on the tab and the page's title. */
    protected <T extends Fragment> T page(MainActivity main, int position) {
        main.findViewById(R.id.nv_2).performClick();
        Object[] page = new Object[1];
        waitFor(() -> {
            IconFragment tab = fragment(main, IconFragment.class);
            if (tab == null || tab.getView() == null) return false;
            ((TabLayout) tab.getView().findViewById(R.id.fj_tab_layout)).getTabAt(position).view.performClick();
            // ViewPager2's FragmentStateAdapter tags its pages "f" followed by the item id, which
            // by default is the position.
            page[0] = tab.getChildFragmentManager().findFragmentByTag("f" + position);
            return page[0] != null && ((Fragment) page[0]).getView() != null;
        });
        // The cast is unchecked. A wrong T throws ClassCastException at the caller.
        return (T) page[0];
    }

    /** The link's target: tapping the span opens PrivacyTipsActivity. */
    protected Intent link(SplashActivity splash, int id, String text) {
        Spanned tips = (Spanned) ((TextView) splash.findViewById(id)).getText();
        // Only the first clickable span is checked and tapped.
        ClickableSpan[] spans = tips.getSpans(0, tips.length(), ClickableSpan.class);
        assertEquals(text, tips.subSequence(tips.getSpanStart(spans[0]), tips.getSpanEnd(spans[0])).toString());
        spans[0].onClick(splash.findViewById(id));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyTipsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started intent is
        // returned only once.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of wall time. Each round moves the main looper 20 ms and sleeps 20 ms,
        // so background threads such as the HTTP call keep going.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that turns true at the
            // last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Installs an app with a launcher activity. */
    protected void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A launcher activity lets the app appear in the lists of installed apps.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The shown TextView whose text contains the given text, or null. */
    protected static TextView findText(View view, String text) {
        // A hidden subtree is skipped, so text inside an invisible view is never found.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match is by contains, not equals: "广告 b1" finds a longer text too.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's item that shows the text, once the list holds it. */
    protected static View item(RecyclerView list, String text) {
        View[] item = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // With several matches, the last child wins.
                if (findText(list.getChildAt(i), text) != null) item[0] = list.getChildAt(i);
            }
            return item[0] != null;
        });
        return item[0];
    }
}
