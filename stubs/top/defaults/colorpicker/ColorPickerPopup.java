/*
 * Stand-in for the colour picker (top.defaults:colorpicker), which no registry here serves: stubs/,
 * written from the app's calls, not the library's code. A popup with a slider for red, green and
 * blue, and alpha where enabled, a preview of the colour and its value where asked for; the OK title
 * hands the colour to the observer, the cancel title leaves.
 */
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {
    private static final String[] CHANNELS = {"Alpha", "Red", "Green", "Blue"};
    private final Builder builder;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
    }

    public interface ColorPickerObserver {
        void onColorPicked(int color);
    }

    public void show(View parent, ColorPickerObserver observer) {
        Context context = parent.getContext();
        int color = builder.initialColor;
        int[] argb = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 0);
        GradientDrawable indicator = new GradientDrawable();
        indicator.setStroke(2, Color.GRAY);
        View preview = new View(context);
        preview.setBackground(indicator);
        TextView value = new TextView(context);
        Runnable update = () -> {
            indicator.setColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
            value.setText(String.format("#%02X%02X%02X%02X", argb[0], argb[1], argb[2], argb[3]));
        };
        if (builder.showIndicator) layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        if (builder.showValue) layout.addView(value);
        for (int i = builder.enableAlpha ? 0 : 1; i < 4; i++) {
            final int channel = i;
            TextView label = new TextView(context);
            label.setText(CHANNELS[i]);
            layout.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(argb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[channel] = progress;
                    update.run();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        update.run();
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(builder.okTitle, (dialog, which) ->
                        observer.onColorPicked(Color.argb(argb[0], argb[1], argb[2], argb[3])))
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    public static class Builder {
        private int initialColor = Color.WHITE;
        private boolean enableAlpha;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";
        private boolean showIndicator = true;
        private boolean showValue = true;

        /**
         * This stub ignores the context and show takes one from the parent view instead, unlike
         * the library, whose builder keeps this context to build the popup.
         */
        public Builder(Context context) {
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
