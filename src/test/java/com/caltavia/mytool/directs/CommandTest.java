/*
 * Tests the command tab's saved shortcuts. Before each test two apps are installed and the consent
 * is accepted. Apps are added from the sheet of installed apps, then checked both in the grid and
 * in LitePal. They are opened with a tap and deleted by a long press, or when they can't be
 * opened. Other tests check CommandAdapter's delete bounds and that sheets filled late still show
 * their apps.
 */
package com.caltavia.mytool.directs;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.adapter.CommandAdapter;
import com.caltavia.mytool.directs.bean.AppInfoBean;
import com.caltavia.mytool.directs.fra.CommandFragment;
import com.caltavia.mytool.directs.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommandTest extends AppTestCase {
    private Intent toMain;

    @Before
    public void installApps() {
        installApp("com.example.notes", "Notes");
        installApp("com.example.maps", "Maps");
        // Only the intent to MainActivity is kept; each test opens its own MainActivity from it.
        toMain = consent(launch());
    }

    @Test
    public void savedAppsAreAddedKeptOpenedAndDeleted() {
        MainActivity main = open(MainActivity.class, toMain);
        add(main, "Notes");
        add(main, "Maps");
        // The grid shows the newest entry first, while the saved rows checked below keep the order
        // they were added in.
        assertEquals(List.of("Maps", "Notes"), names(grid(main)));

        // A fresh MainActivity reads the shortcuts back from the database, so the next assertion
        // checks that they were stored.
        main = open(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(List.of("com.example.notes", "com.example.maps"), saved());
        RecyclerView grid = grid(main);
        item(grid, "Notes").performClick();
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getPackage());

        item(grid, "Maps").performLongClick();
        // The long press asks for confirmation; the positive button deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Notes"), names(grid));
        assertEquals(List.of("com.example.notes"), saved());
    }

    @Test
    public void longPressDeletesThePressedEntryAfterAnAdd() {
        MainActivity main = open(MainActivity.class, toMain);
        add(main, "Notes");
        // The view is taken before the second add, so the long press must delete its own entry
        // even though the new one shifted positions.
        View notes = item(grid(main), "Notes");
        add(main, "Maps");
        notes.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Maps"), names(grid(main)));
        assertEquals(List.of("com.example.maps"), saved());
    }

    @Test
    public void anAppThatCantBeOpenedOffersToDeleteAllItsEntries() {
        // Two rows for a package with no installed app behind it.
        for (int i = 0; i < 2; i++) {
            AppInfoBean gone = new AppInfoBean();
            gone.setPackageName("com.example.gone");
            gone.setName("Gone");
            gone.save();
        }
        MainActivity main = open(MainActivity.class, toMain);
        add(main, "Notes");
        item(grid(main), "Gone").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法打开应用，是否删除该快捷指令", shadowOf(dialog).getMessage().toString());
        // Confirming removes both Gone rows, leaving only Notes in the grid and in the database.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Notes"), names(grid(main)));
        assertEquals(List.of("com.example.notes"), saved());
    }

    @Test
    public void adapterDeletesByPositionAndByPackageIgnoringCase() {
        CommandAdapter adapter = new CommandAdapter();
        List<AppInfoBean> beans = new ArrayList<>();
        for (String packageName : new String[]{"com.example.a", "com.example.b", "COM.EXAMPLE.A"}) {
            AppInfoBean bean = new AppInfoBean();
            bean.setPackageName(packageName);
            beans.add(bean);
        }
        adapter.addItem(beans);
        // Positions 3 and -1 fall outside 0..2, so all three items stay.
        adapter.deleteItem(3);
        adapter.deleteItem(-1);
        assertEquals(3, adapter.getItemCount());
        // Matching ignores case, so both spellings of com.example.a go and 1 item is left.
        adapter.deleteItems("Com.Example.A");
        assertEquals(1, adapter.getItemCount());
        adapter.deleteItem(0);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void appsListedAfterTheSheetOpenedShowInIt() throws Exception {
        // As on a slow device: each list of installed apps comes once its sheet is open and laid out.
        MainActivity main;
        RecyclerView sheet;
        // Holding the package manager's lock keeps the list of installed apps waiting, so the
        // sheet opens and lays out empty. The apps arrive after the lock is released, and item
        // waits for them.
        synchronized (packageManagerLock()) {
            main = open(MainActivity.class, toMain);
            sheet = openSheet(fragment(main, CommandFragment.class).getView());
        }
        item(sheet, "Notes");
        synchronized (packageManagerLock()) {
            // Pages 0 and 1 of the 图标 tab have their own sheets and are checked the same way.
            sheet = openSheet(page(main, 0).getView());
        }
        item(sheet, "Notes");
        synchronized (packageManagerLock()) {
            sheet = openSheet(page(main, 1).getView());
        }
        item(sheet, "Notes");
    }

    private static RecyclerView openSheet(View tab) {
        tab.findViewById(R.id.fj_select_app).performClick();
        RecyclerView sheet = tab.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler);
        // The sheet must be laid out while the lock is still held, before the apps can arrive.
        waitFor(sheet::isLaidOut);
        return sheet;
    }

    /** Opens the sheet of installed apps and taps the app. */
    private void add(MainActivity main, String label) {
        View tab = fragment(main, CommandFragment.class).getView();
        tab.findViewById(R.id.fj_select_app).performClick();
        item(tab.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler), label).performClick();
        // Waits until the grid shows the new entry.
        item(grid(main), label);
    }

    private static RecyclerView grid(MainActivity main) {
        return fragment(main, CommandFragment.class).getView().findViewById(R.id.fj_recycler);
    }

    private static List<String> names(RecyclerView grid) {
        // Waits until each adapter item has a child view, so the names cover the whole list.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.fj_app_name)).getText().toString());
        }
        return names;
    }

    private static List<String> saved() {
        List<String> packages = new ArrayList<>();
        // The package names of all saved rows, in the order LitePal returns them.
        for (AppInfoBean bean : LitePal.findAll(AppInfoBean.class)) packages.add(bean.getPackageName());
        return packages;
    }
}
