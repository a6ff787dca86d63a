/*
 * Stand-in for the ad network behind the app's ad layer (stubs/, not a real ad SDK: it fetches and
 * serves no ads). Started with an app id, it answers a banner, interstitial or splash request with a
 * plain placeholder, a solid box with the word 广告 and the code, or with a failure for an empty code
 * or before it is started. A splash ad ends after a few seconds or on its 跳过 button.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdNetwork {
    public static final long SPLASH_MILLIS = 3000;
    private static String appId;

    /**
     * Told once a splash ad has shown and ended (true) or has failed to load (false).
     */
    public interface Listener {
        void onEnd(boolean shown);
    }

    public static void start(String appId) {
        AdNetwork.appId = appId;
    }

    /**
     * Puts a banner of width by height dp into the container; false when it fails.
     */
    public static boolean loadBanner(Activity activity, ViewGroup container, String code, int width, int height) {
        if (!serves(code) || activity == null || container == null) return false;
        container.removeAllViews();
        container.addView(placeholder(activity, code), size(activity, width, height));
        return true;
    }

    /**
     * Shows an interstitial of width by height dp over the activity, closed by its 关闭 button;
     * false when it fails.
     */
    public static boolean showInterstitial(Activity activity, String code, int width, int height) {
        if (!serves(code) || activity == null) return false;
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(placeholder(activity, code), size(activity, width, height));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
        return true;
    }

    /**
     * Fills the container with a splash ad that ends after SPLASH_MILLIS or on 跳过.
     */
    public static void loadSplash(Activity activity, ViewGroup container, String code, Listener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!serves(code)) {
            handler.post(() -> listener.onEnd(false));
            return;
        }
        FrameLayout ad = new FrameLayout(activity);
        ad.addView(placeholder(activity, code));
        Button skip = new Button(activity);
        skip.setText("跳过");
        ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.removeAllViews();
        container.addView(ad);
        Runnable end = new Runnable() {
            private boolean ended;

            @Override
            public void run() {
                if (ended) return;
                ended = true;
                handler.removeCallbacks(this);
                listener.onEnd(true);
            }
        };
        skip.setOnClickListener(v -> end.run());
        handler.postDelayed(end, SPLASH_MILLIS);
    }

    private static boolean serves(String code) {
        return appId != null && code != null && code.length() > 0;
    }

    private static TextView placeholder(Context context, String code) {
        TextView view = new TextView(context);
        view.setText("广告 " + code);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setPadding(48, 0, 48, 0);
        view.setBackgroundColor(0xFFFFB300);
        view.setTextColor(0xFF212121);
        return view;
    }

    private static ViewGroup.LayoutParams size(Context context, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        return new ViewGroup.LayoutParams((int) (width * density), (int) (height * density));
    }
}
