/*
 * Builds the "my" page: a title, a version line, and four rows that each start an activity when
 * tapped. While PdtStar reports isad, it also runs BlsBean into the banner container. The view is
 * inflated once and reused. loadAd runs on every onCreateView, including reuse, while initView
 * runs only on the first.
 */
package com.caltavia.mytool.directs.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.acui.FeedBackActivity;
import com.caltavia.mytool.directs.acui.PrivacyTipsActivity;
import com.caltavia.mytool.directs.ui.QxNoteActivity;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.ad.BlsBean;
import com.caltavia.publics.util.AppUtil;

public class MyFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            // On reuse only loadAd runs again, so BlsBean is called each time the view is handed
            // back.
            loadAd();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fra_myinfo, container, false);
        initView();
        loadAd();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.fj_title)).setText(getString(R.string.nv_my));
        ((TextView) rootView.findViewById(R.id.my_ver_show)).setText("版本:V" + AppUtil.getAppVersionName(getContext()));
        // The permission row starts its activity through the fragment, while the other rows call
        // getContext().startActivity.
        rootView.findViewById(R.id.my_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), QxNoteActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.my_info_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivacyTipsActivity.class);
                // The two rows below open the same activity and differ only in the value of the
                // "tostr" extra.
                intent.putExtra("tostr", "ysxy");
                getContext().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.my_info_ysxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivacyTipsActivity.class);
                intent.putExtra("tostr", "fwxy");
                getContext().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.my_info_jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row opens FeedBackActivity with no extras.
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Any exception from PdtStar or BlsBean is swallowed, so a failure here never stops
     * onCreateView from returning the view.
     */
    private void loadAd() {
        try {
            if (PdtStar.get().isad()) {
                new BlsBean().starAd(getActivity(), rootView.findViewById(R.id.my_banners_my), PdtStar.get().gother(PdtConst.PDD_BANN_CODE), 600, 100);
            }
        } catch (Exception e) {
        }
    }
}
