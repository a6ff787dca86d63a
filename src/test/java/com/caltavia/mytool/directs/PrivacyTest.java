package com.caltavia.mytool.directs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavia.mytool.directs.acui.PrivacyTipsActivity;
import com.caltavia.mytool.directs.acui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyTest extends AppTestCase {

    @Test
    public void agreementAndPrivacyPages() {
        SplashActivity splash = launch();
        // Both link intents are taken from the splash screen before consent closes it.
        Intent toAgreement = link(splash, R.id.privacy_tips1, "《用户协议》");
        Intent toPrivacy = link(splash, R.id.privacy_tips2, "《隐私政策》");
        consent(splash);
        PrivacyTipsActivity agreement = open(PrivacyTipsActivity.class, toAgreement);
        assertEquals("用户协议", text(agreement, R.id.privacy_title));
        String html = shadowOf((WebView) agreement.findViewById(R.id.my_ys_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("快捷图标 用户协议"));
        // No placeholder may be left unreplaced in the loaded HTML.
        assertFalse(html.contains("%myappname"));
        assertEquals("Caltavia_t_official", text(agreement, R.id.privacy_copy_right));
        agreement.findViewById(R.id.back).performClick();
        assertTrue(agreement.isFinishing());

        PrivacyTipsActivity privacy = open(PrivacyTipsActivity.class, toPrivacy);
        assertEquals("隐私政策", text(privacy, R.id.privacy_title));
        // The privacy policy is loaded from a URL, while the agreement is loaded as HTML data.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.my_ys_webview)).getLastLoadedUrl().endsWith("/ysxy/yy_kjzl.html"));
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    private static String text(PrivacyTipsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
