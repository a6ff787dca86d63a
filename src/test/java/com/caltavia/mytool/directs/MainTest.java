/*
 * Checks the main screen's flow. On the first run, a permission tip's OK opens the app's system
 * settings page. Tab switches hide and show fragments, keeping their views. Back opens an exit
 * dialog that can be dismissed or used to end the app. The screen is also checked after recreation
 * and for channels that skip the tip. The My tab's version text and the pages its entries open are
 * tested last.
 */
package com.caltavia.mytool.directs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltavia.mytool.directs.acui.FeedBackActivity;
import com.caltavia.mytool.directs.acui.PrivacyTipsActivity;
import com.caltavia.mytool.directs.dialog.TipsDialog;
import com.caltavia.mytool.directs.fra.CommandFragment;
import com.caltavia.mytool.directs.fra.IconFragment;
import com.caltavia.mytool.directs.fra.MyFragment;
import com.caltavia.mytool.directs.ui.MainActivity;
import com.caltavia.mytool.directs.ui.QxNoteActivity;
import com.caltavia.publics.ap.PdtStar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestCase {

    @Test
    public void tabsTipAndExitDialog() {
        MainActivity main = main();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipsDialog && tip.isShowing());
        assertNotNull(findText(tip.getWindow().getDecorView(), "权限说明"));
        tip.findViewById(R.id.ok).performClick();
        assertFalse(tip.isShowing());
        // OK on the tip opens this app's details page in system settings.
        assertSettingsPage(shadowOf(main).getNextStartedActivity());

        Fragment command = fragment(main, CommandFragment.class);
        View commandView = command.getView();
        main.findViewById(R.id.nv_2).performClick();
        waitFor(() -> fragment(main, IconFragment.class) != null);
        // Switching tabs hides the command fragment rather than removing it.
        assertTrue(command.isHidden());
        main.findViewById(R.id.nv_command).performClick();
        waitFor(() -> !command.isHidden());
        // The same view instance back shows the fragment was shown again, not rebuilt.
        assertSame(commandView, command.getView());
        assertTrue(fragment(main, IconFragment.class).isHidden());

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button only closes the dialog and the app stays.
        exit.findViewById(R.id.tv_positive).performClick();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        // The cancel button on a second exit dialog is expected to end the app.
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick());

        // The tip shows on the first run only.
        open(MainActivity.class, new Intent(app, MainActivity.class));
        // The latest dialog is of the exit dialog's class, not a new tip.
        assertSame(exit.getClass(), ShadowDialog.getLatestDialog().getClass());
    }

    @Test
    public void recreatedMainKeepsOneOfEachTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, consent(launch())).setup();
        myTab(controller.get());
        MainActivity main = controller.recreate().get();
        // After recreation there is one fragment each for the command and My tabs, with none
        // duplicated.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        main.findViewById(R.id.nv_command).performClick();
        waitFor(() -> !fragment(main, CommandFragment.class).isHidden());
        assertTrue(fragment(main, MyFragment.class).isHidden());
    }

    @Test
    public void channelsStartingWithMiSeeNoTip() {
        Intent next = consent(launch());
        // The channel is set after consent but before the main screen opens, which is when the tip
        // check runs.
        PdtStar.get().set("pdd_channel", "mi_store");
        open(MainActivity.class, next);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myTabShowsTheVersionAndOpensItsPages() {
        MainActivity main = main();
        View my = myTab(main);
        // The version line shown on the My tab.
        assertEquals("版本:V2.0.8", ((TextView) my.findViewById(R.id.my_ver_show)).getText().toString());

        my.findViewById(R.id.my_permission).performClick();
        QxNoteActivity note = open(QxNoteActivity.class, shadowOf(main).getNextStartedActivity());
        note.findViewById(R.id.bt_open_close_qx).performClick();
        // The permission page's button opens the same app details settings page.
        assertSettingsPage(shadowOf(note).getNextStartedActivity());
        note.findViewById(R.id.img_back).performClick();
        assertTrue(note.isFinishing());

        my.findViewById(R.id.my_info_yszc).performClick();
        // Each privacy entry opens the terms page with its own tostr extra, the value that selects
        // which text it shows.
        assertEquals("ysxy", started(main, PrivacyTipsActivity.class).getStringExtra("tostr"));
        my.findViewById(R.id.my_info_ysxy).performClick();
        assertEquals("fwxy", started(main, PrivacyTipsActivity.class).getStringExtra("tostr"));
        my.findViewById(R.id.my_info_jy).performClick();
        started(main, FeedBackActivity.class);
    }

    private static Intent started(MainActivity main, Class<?> type) {
        // Takes the next started activity intent, so calls must follow the clicks in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertSettingsPage(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data must be a package: URI naming this app.
        assertEquals(Uri.parse("package:" + app.getPackageName()), intent.getData());
    }
}
