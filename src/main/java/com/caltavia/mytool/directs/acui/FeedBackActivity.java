/*
 * Shows a feedback form. Back closes the screen. Submit trims the text and, unless it is empty,
 * posts it with the package name to the server's /feedback path on a background thread. It then
 * thanks the user and closes the screen on the UI thread.
 */
package com.caltavia.mytool.directs.acui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.mytool.directs.R;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.http.HttpUtil;

/**
 * Sends what the user writes to the app's server; empty text is refused.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.fb_content);
        // The text is read when Submit is tapped, not when the listener is set, so the latest
        // input is the one sent.
        findViewById(R.id.fb_submit).setOnClickListener(v -> submit(content.getText().toString().trim()));
    }

    private void submit(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            // Uri.encode escapes the text, so an '&' or '=' in it can't split the form body into
            // extra fields.
            String params = "content=" + Uri.encode(text) + "&pgname=" + getPackageName();
            HttpUtil.get().getNetBytes(PdtConst.getNetStr("/feedback"), "POST", params, null, 30);
            runOnUiThread(() -> {
                Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            });
        }).start();
    }
}
