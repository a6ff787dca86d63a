/*
 * Shows one of two agreement pages in a WebView under a matching title, chosen by the "tostr"
 * intent extra, plus a footer built from company text and two values read through PdtStar.
 * onCreate makes the status bar transparent, then inflates the layout and fills the views. The
 * back button, the onBack view handler, the system back key and the home menu item all close the
 * screen, using a finish transition on API 21 and up.
 */
package com.caltavia.mytool.directs.acui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.mytool.directs.R;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.util.AppUtil;
import com.caltavia.publics.util.RawTextHelper;

import java.io.IOException;

public class PrivacyTipsActivity extends AppCompatActivity {

    /**
     * On API 21 and up it clears the translucent flag and lays content out under the status bar;
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect. On API 19 and
     * 20 only the translucent flag is available, and below that the bar is left unchanged.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //两句设置顶部状态栏透明的代码
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();

        setContentView(R.layout.act_ui_privacy_tips);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               closeThis();
            }
        });

        WebView my_ys_webview = findViewById(R.id.my_ys_webview);
        TextView privacy_title = findViewById(R.id.privacy_title);
        TextView privacy_copy_right = findViewById(R.id.privacy_copy_right);

        try {
            String tostr = getIntent().getStringExtra("tostr");
            // A missing extra becomes empty, so the equals checks below can't throw and neither
            // page loads.
            if (tostr == null) tostr = "";
            if (tostr.equals("fwxy")){
                privacy_title.setText(getResources().getText(R.string.privacy_title1));
                try {
                    // Reads the bundled asset text and puts the app name in place of each
                    // %myappname, then loads the result as HTML with no base URL; an IOException
                    // leaves the WebView blank.
                    String agreement = RawTextHelper.getString(getResources().getAssets().open("privacy/yhxy"));
                    agreement = agreement.replaceAll("%myappname", AppUtil.getAppName(this));
                    my_ys_webview.loadDataWithBaseURL(null,agreement,"text/html","utf-8",null);

                } catch (IOException e) {
                }
            } else if (tostr.equals("ysxy")) {
                privacy_title.setText(getResources().getText(R.string.privacy_title2));
                my_ys_webview.loadUrl("http://www.privacy-docs.example/ysxy/yy_kjzl.html");
            }
            //加載具体信息
            String status = PdtStar.get().gother("umstatus");
            // The footer is company text, "_", status, "_", then channel: company "A", status "1"
            // and channel "c" give "A_1_c".
            String copyRight = getResources().getString(R.string.about_company_value) + "_" + status + "_";
            String channel = PdtStar.get().gother(PdtConst.PDD_CHANNEL);
            privacy_copy_right.setText(copyRight + channel);

        }catch (Exception ex){
            // A failure only prints its message, so views filled before it keep their content.
            System.out.println("test>>"+ex.getMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBack(View view) {
        closeThis();
    }

    @Override
    public void onBackPressed() {
        closeThis();
    }

    /**
     * Shared by the back button, onBack and onBackPressed, so these close paths use the same
     * transition.
     */
    private void closeThis(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

}
