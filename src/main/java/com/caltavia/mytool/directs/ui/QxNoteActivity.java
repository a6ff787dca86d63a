/*
 * Permission help screen: both the back key and the back image just finish it, the button opens
 * the settings page through RuntimeSettingPage, and a banner ad may be loaded into ac_qx_bls_ll
 * once the layout is set.
 */
package com.caltavia.mytool.directs.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.utils.RuntimeSettingPage;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.ad.BlsBean;

public class QxNoteActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_must_qx);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.bt_open_close_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuntimeSettingPage page = new RuntimeSettingPage(QxNoteActivity.this);
                page.start();
            }
        });

        loadAd();
    }

    private void loadAd() {
        // Any exception while requesting the ad is swallowed, so an ad failure never stops the
        // screen from opening.
        try {
            // When isad reports false no ad is requested at all.
            if (!PdtStar.get().isad()) return;

            new BlsBean().starAd(this, findViewById(R.id.ac_qx_bls_ll), PdtStar.get().gother(PdtConst.PDD_BANN_CODE), 600, 120);
        } catch (Exception e) {
        }
    }
}
