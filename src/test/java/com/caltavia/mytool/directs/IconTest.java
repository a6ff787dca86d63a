/*
 * Drives both icon pages of the main screen through to pinned shortcuts. On the preset page, one
 * icon is selected and the app is chosen from a list, and a typed name or else the app's label
 * becomes the shortcut's label. On the drawn page, colours set through a four-slider picker, text,
 * size and shape change the preview bitmap, and the pinned icon must match it. The helpers read
 * pixels from those bitmaps, so native graphics mode is needed for real pixel values.
 */
package com.caltavia.mytool.directs;

import android.app.AlertDialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.mytool.directs.fra.CustomFragment;
import com.caltavia.mytool.directs.fra.HomeFragment;
import com.caltavia.mytool.directs.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconTest extends AppTestCase {
    /**
     * Set afresh before each test; pinned and assertShown read its window and shortcut service.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        // The installed package must exist before the main screen opens so the app list offers
        // "Notes".
        installApp("com.example.notes", "Notes");
        main = main();
    }

    @Test
    public void presetIconMakesAShortcut() {
        HomeFragment home = page(main, 0);
        View page = home.getView();
        // Creating before any icon is picked asks for an icon.
        page.findViewById(R.id.fj_create).performClick();
        assertShown("请选择应用的图标");

        RecyclerView icons = page.findViewById(R.id.fj_recycler);
        waitFor(() -> icons.getChildCount() > 1);
        View first = icons.getChildAt(0);
        first.performClick();
        icons.getChildAt(1).performClick();
        // Clicking first, second, then first again must leave only the first selected, so
        // selection is single and moves with each click.
        first.performClick();
        waitFor(() -> first.findViewById(R.id.fj_icon_selected).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, icons.getChildAt(1).findViewById(R.id.fj_icon_selected).getVisibility());
        // The chosen icon's pixel at (10, 10) is kept to compare with the pinned shortcut's icon.
        int iconColor = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.fj_icon)).getDrawable()).getBitmap().getPixel(10, 10);

        page.findViewById(R.id.fj_create).performClick();
        // With an icon but no app, creation asks for the app.
        assertShown("请选择应用");
        chooseNotes(page);
        ((EditText) page.findViewById(R.id.fj_input_app_name)).setText("我的笔记");
        page.findViewById(R.id.fj_create).performClick();
        ShortcutInfo shortcut = pinned("我的笔记");
        assertEquals("com.example.notes", shortcut.getIntent().getPackage());
        assertEquals(iconColor, shortcut.getIcon().getBitmap().getPixel(10, 10));

        ((EditText) page.findViewById(R.id.fj_input_app_name)).setText("");
        page.findViewById(R.id.fj_create).performClick();
        // An emptied name field makes the app's own label the shortcut label.
        assertEquals("com.example.notes", pinned("Notes").getIntent().getPackage());
    }

    @Test
    public void drawnIconMakesAShortcut() {
        CustomFragment custom = page(main, 1);
        View page = custom.getView();
        page.findViewById(R.id.fj_pickup_icon_color).performClick();
        // Opaque red for the icon background: alpha 255, red 255, green 0, blue 0.
        pick(255, 255, 0, 0);
        page.findViewById(R.id.fj_pickup_text_color).performClick();
        pick(255, 0, 0, 255);
        ((EditText) page.findViewById(R.id.fj_input_text)).setText("AB");
        // With the default rectangle, the corner point (15, 15) is filled with the background
        // colour.
        assertEquals(Color.RED, preview(page).getPixel(15, 15));
        int defaultWidth = textWidth(preview(page));
        EditText size = page.findViewById(R.id.fj_input_text_size);
        size.setText("40");
        int width = textWidth(preview(page));
        // Size 40 must draw the text narrower than the default size does.
        assertTrue(width > 0 && width < defaultWidth);
        size.setText("20");
        // Size 20 and the non-number "-" are both expected to leave the width as it was at 40.
        assertEquals(width, textWidth(preview(page)));
        size.setText("-");
        assertEquals(width, textWidth(preview(page)));

        page.findViewById(R.id.fj_shape_circle).performClick();
        assertTrue(((CheckedTextView) page.findViewById(R.id.fj_shape_circle)).isChecked());
        assertFalse(((CheckedTextView) page.findViewById(R.id.fj_shape_rect)).isChecked());
        // With the circle, (15, 15) falls outside the shape and is transparent, while (96, 10)
        // lies inside and stays red.
        assertEquals(Color.TRANSPARENT, preview(page).getPixel(15, 15));
        assertEquals(Color.RED, preview(page).getPixel(96, 10));

        // The page's view made again keeps its drawing settings and its list's spacing.
        custom.getFragmentManager().beginTransaction().detach(custom).commitNow();
        custom.getFragmentManager().beginTransaction().attach(custom).commitNow();
        assertEquals(Color.TRANSPARENT, preview(page).getPixel(15, 15));
        // A count of 1 shows the list's spacing was not added a second time when the view was made
        // again.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler)).getItemDecorationCount());
        chooseNotes(page);
        page.findViewById(R.id.fj_create).performClick();
        Bitmap icon = pinned("Notes").getIcon().getBitmap();
        assertEquals(Color.RED, icon.getPixel(96, 10));
        assertEquals(Color.TRANSPARENT, icon.getPixel(15, 15));
        // The pinned icon carries the same shape, colour and text width as the preview.
        assertEquals(width, textWidth(icon));
    }

    /** The width of the blue text: from its first column to its last. */
    private static int textWidth(Bitmap bitmap) {
        // Both stay -1 when no pixel is exactly Color.BLUE, giving a width of 0.
        int first = -1;
        int last = -1;
        // Scans column by column, so first is the leftmost and last the rightmost column holding
        // any blue pixel.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != Color.BLUE) continue;
                if (first < 0) first = x;
                last = x;
            }
        }
        // Columns 40 to 59 give 19: one less than the number of columns, which is still fine for
        // comparing widths. Blended edge pixels are not exactly BLUE and are not counted.
        return last - first;
    }

    private static Bitmap preview(View page) {
        // The bitmap shown in the page's preview image.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.fj_icon_shower)).getDrawable()).getBitmap();
    }

    /** Sets the picker's sliders (alpha, red, green, blue) and taps its OK. */
    private static void pick(int... argb) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), bars);
        // The first four bars in depth-first order are taken as alpha, red, green and blue, so
        // this relies on the picker's layout order.
        for (int i = 0; i < 4; i++) bars.get(i).setProgress(argb[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the dialog has closed, so the chosen colour has been applied before the
        // caller goes on.
        waitFor(() -> !dialog.isShowing());
    }

    private static void collect(View view, List<SeekBar> bars) {
        // Pre-order walk, so bars are listed in the order they appear in the view tree.
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), bars);
        }
    }

    private static void chooseNotes(View page) {
        page.findViewById(R.id.fj_select_app).performClick();
        // Opens the app list and clicks the row labelled "Notes".
        item(page.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler), "Notes").performClick();
        // Choosing an app fills the name field with its label.
        assertEquals("Notes", ((EditText) page.findViewById(R.id.fj_input_app_name)).getText().toString());
    }

    /** The pinned shortcut with that label. */
    private ShortcutInfo pinned(String label) {
        for (ShortcutInfo shortcut : main.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            // Returns the first pinned shortcut whose short label matches.
            if (shortcut.getShortLabel().toString().equals(label)) return shortcut;
        }
        // Fails the test when no pinned shortcut has the label.
        throw new AssertionError("no shortcut " + label);
    }

    private void assertShown(String message) {
        waitFor(() -> findText(main.getWindow().getDecorView(), message) != null);
        // Checks again after the wait, so a message that never appears fails here.
        assertNotNull(findText(main.getWindow().getDecorView(), message));
    }
}
