/*
 * Builds and shows a modal dialog from the pdt_public_dlg_exit layout, using the theme
 * MyDrawable.getStyleId finds by name. When PdtStar.get().isad() is true, BlsBean.starAd gets the
 * exit_bls_line view, the value gother returns for PdtConst.PDD_BANN_CODE, and 320 and 50.
 */
package com.caltavia.mytool.directs.comm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.caltavia.mytool.directs.R;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.ad.BlsBean;
import com.caltavia.publics.util.MyDrawable;

public class ExitDlg {

    public static void dlg (Activity mActivity) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pdt_public_dlg_exit, null);
        final Dialog mDialog = new Dialog(mActivity,
                MyDrawable.getStyleId(mActivity, "myYsDialogTheme"));
        // Only outside touches are ignored; the back key can still cancel, as setCancelable is
        // never called.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);

        if (PdtStar.get().isad()) {
            new BlsBean().starAd(mActivity, view.findViewById(R.id.exit_bls_line),
                    PdtStar.get().gother(PdtConst.PDD_BANN_CODE), 320, 50);
        }

        mDialog.show();

        TextView tvNegative = view.findViewById(R.id.tv_cancel);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_cancel closes the dialog and then ends the whole process, while tv_positive
                // only closes it.
                mDialog.dismiss();
                System.exit(0);
            }
        });

        TextView tvPositive = view.findViewById(R.id.tv_positive);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
