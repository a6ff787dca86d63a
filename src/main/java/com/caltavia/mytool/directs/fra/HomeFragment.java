/*
 * Lets the user pick one icon from a shuffled horizontal list of bundled drawables and one
 * installed app from a bottom-sheet list, then passes the app's package, a name and the icon
 * bitmap to ShortCutHelper.addShortCut. onCreateView inflates once and runs initView, which wires
 * the views, the popup and both lists, then loadApps, which fills the app list from a background
 * thread. onIconClick sets currentBitmap and onAppSelect sets currentResolveInfo; onCreateClick
 * needs both before it does anything. The hosting code can call onBackPressed to close the sheet,
 * and onDestroy removes the sheet callback, releases both adapters and recycles the bitmap.
 */
package com.caltavia.mytool.directs.fra;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.adapter.AppsAdapter;
import com.caltavia.mytool.directs.adapter.BaseAdapter;
import com.caltavia.mytool.directs.adapter.IconsAdapter;
import com.caltavia.mytool.directs.decoration.OneLineDecoration;
import com.caltavia.mytool.directs.utils.AppsHelper;
import com.caltavia.mytool.directs.utils.ShortCutHelper;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.ad.BlsBean;
import com.caltavia.publics.ap.ad.ShowInsAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Kept after the first inflate so later onCreateView calls return the same tree, with its
     * listeners, adapters and current selection intact.
     */
    private View rootView;
    private ExtendedFloatingActionButton createView;
    private ImageView iconShower;
    private RecyclerView iconsRecycler, appsRecyclerview;
    private IconsAdapter iconsAdapter;
    private AppsAdapter appsAdapter;
    /**
     * Copied into a list and shuffled in initView, so the order written here is not the order
     * shown.
     */
    private int[] iconList = {
            R.drawable.pdt_ic_1,
            R.drawable.pdt_ic_2,
            R.drawable.pdt_ic_3,
            R.drawable.pdt_ic_4,
            R.drawable.pdt_ic_5,
            R.drawable.pdt_ic_6,
            R.drawable.pdt_ic_7,
            R.drawable.pdt_ic_8,
            R.drawable.pdt_ic_9,
            R.drawable.pdt_ic_10,
            R.drawable.pdt_ic_11,
            R.drawable.pdt_ic_12,
            R.drawable.pdt_ic_13,
            R.drawable.pdt_ic_14,
            R.drawable.pdt_ic_15,
            R.drawable.pdt_ic_16,
            R.drawable.pdt_ic_17,
            R.drawable.pdt_ic_18,
            R.drawable.pdt_ic_19,
            R.drawable.pdt_ic_20,
            R.drawable.pdt_ic_21,
            R.drawable.pdt_ic_22,
            R.drawable.pdt_ic_23,
            R.drawable.pdt_ic_24,
            R.drawable.pdt_ic_25
    };
    /**
     * Decoded from the last clicked icon and passed to the shortcut call. It is null until an icon
     * is clicked, which makes onCreateClick stop early.
     */
    private Bitmap currentBitmap;
    /**
     * Written on the loader thread and read later inside the runnable posted to the UI thread.
     */
    private List<ResolveInfo> resolveInfoList;
    private CoordinatorLayout bottomPopupHolder;
    private BottomSheetBehavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private ExtendedFloatingActionButton selectApp;
    private TextView appNameView;
    private EditText inputNameView;
    private ImageView appIconView;
    /**
     * Set by onAppSelect before its context check, so the selection is kept even when the labels
     * cannot be drawn.
     */
    private ResolveInfo currentResolveInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this early return, a second call would inflate again and run initView and
        // loadApps a second time.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.pdt_fra_home, container, false);
        initView();
        loadApps();
        return rootView;
    }

    private void initView() {
        createView = rootView.findViewById(R.id.fj_create);
        iconShower = rootView.findViewById(R.id.fj_icon_shower);
        appIconView = rootView.findViewById(R.id.fj_app_icon);
        appNameView = rootView.findViewById(R.id.fj_app_name);
        inputNameView = rootView.findViewById(R.id.fj_input_app_name);
        // Must run before the next line, because bottomPopupHolder is only assigned inside
        // initPopup.
        initPopup();
        // Searched from the popup holder, so the id resolves to the list inside the sheet.
        appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);
        // When there is no context the apps adapter stays null, and loadApps then loads the list
        // but skips posting it.
        if (getContext() != null) {
            appsAdapter = new AppsAdapter(getContext().getPackageManager());
            appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            appsRecyclerview.addItemDecoration(new OneLineDecoration(0, (int) getResources().getDimension(R.dimen.dp_10)));
            appsRecyclerview.setAdapter(appsAdapter);
            appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
                @Override
                public void onItemClick(View view, ResolveInfo data, int position) {
                    // The sheet is hidden first, and its callback then sets the holder to GONE.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    onAppSelect(data);
                }
            });
        }
        iconsRecycler = rootView.findViewById(R.id.fj_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconsRecycler.setLayoutManager(manager);
        iconsRecycler.addItemDecoration(new OneLineDecoration((int) getResources().getDimension(R.dimen.dp_10), 0));
        iconsAdapter = new IconsAdapter();
        iconsRecycler.setAdapter(iconsAdapter);
        // The snap helper makes a fling on the icon list settle with one item centred.
        new LinearSnapHelper().attachToRecyclerView(iconsRecycler);
        List<Integer> list = new ArrayList<>();
        for (int i : iconList) {
            list.add(i);
        }
        // Shuffled before addItem, so the adapter receives the icons in random order.
        Collections.shuffle(list);
        iconsAdapter.setListener(new BaseAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer data, int position) {
                onIconClick(data);
            }
        });
        iconsAdapter.addItem(list);
        iconsAdapter.notifyDataSetChanged();
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClick();
            }
        });
        // Runs last, when rootView holds every view that loadAd looks up.
        loadAd();
    }

    /**
     * The sheet starts hidden. Tapping the dimmed holder hides the sheet, the callback switches
     * the holder's tint and visibility as the state changes, and selectApp opens the sheet
     * half-expanded.
     */
    private void initPopup() {
        View lnBottomPopup = rootView.findViewById(R.id.fj_bottom_popup);
        behavior = BottomSheetBehavior.from(lnBottomPopup);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        bottomPopupHolder.setOnClickListener((v) -> {
            // Taps that arrive during a drag are ignored, so they do not cancel the drag.
            if (behavior.getState() != BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            // Tracks the holder's tint so that the translucent colour is applied once per showing,
            // not on every intermediate state change.
            private boolean isTransparent = true;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN && isTransparent) {
                    bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                    isTransparent = false;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomPopupHolder.setBackgroundColor(Color.TRANSPARENT);
                    isTransparent = true;
                    // GONE takes the holder out of touch handling, so its click listener no longer
                    // catches taps while the sheet is hidden.
                    bottomPopupHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
        behavior.addBottomSheetCallback(sheetCallback);
        selectApp = rootView.findViewById(R.id.fj_select_app);
        selectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder must be made visible again before the state change, because the last
                // hide left it GONE.
                bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                bottomPopupHolder.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
    }

    /**
     * Messages are shown as a Snackbar attached to rootView, not as a Toast.
     */
    private void toast(String text) {
        Snackbar.make(rootView, text, Snackbar.LENGTH_SHORT).show();
    }

    private void onIconClick(int res) {
        // The decoded bitmap is kept for the shortcut call, while the preview is set from the same
        // resource id.
        currentBitmap = BitmapFactory.decodeResource(getResources(), res);
        iconShower.setImageResource(res);
    }

    /**
     * The checks run in order: context, then icon, then app, and the first one that fails returns
     * after showing its message. Only after all three pass does the isad branch and the shortcut
     * call run.
     */
    private void onCreateClick() {
        if (getContext() == null) {
            return;
        }
        if (currentBitmap == null) {
            toast("请选择应用的图标");
            return;
        }
        if (currentResolveInfo == null) {
            toast("请选择应用");
            return;
        }
        if (PdtStar.get().isad()) {
            // sj is a percentage with a default of 50; random is in 0..99, so random < sj fires
            // sj times in 100, for example 50% at the default.
            int sj = PdtStar.get().gint(PdtConst.INS_SJ, 50);
            int random = (int) (Math.random() * 100);
            if (random < sj) {
                new ShowInsAd().star(getActivity(), PdtStar.get().gother(PdtConst.PDD_INS_CODE), 300, 300);
            }
        }
        String text = inputNameView.getText().toString();
        String shortCutName;
        // onAppSelect fills the input with the app's label, so this fallback applies only when the
        // field has been cleared.
        if (TextUtils.isEmpty(text)) {
            // 使用当前应用的名字
            shortCutName = currentResolveInfo.loadLabel(getContext().getPackageManager()).toString();
        } else {
            shortCutName = text;
        }
        try {
            ShortCutHelper.addShortCut(getContext(), currentResolveInfo.activityInfo.packageName, shortCutName, currentBitmap);
        } catch (Exception e) {
            // Any exception from the shortcut call is caught here and shown with its message
            // appended, so the fragment keeps running.
            toast("添加失败" + e.getMessage());
        }
    }

    /**
     * Shows the chosen app's icon and label, and prefills the name field with that label so the
     * label is the default shortcut name.
     */
    private void onAppSelect(ResolveInfo resolveInfo) {
        currentResolveInfo = resolveInfo;
        if (getContext() == null) {
            return;
        }
        appIconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(getContext().getPackageManager()));
        appNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
        inputNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
    }

    /**
     * AppsHelper.getApps runs on a new thread, off the main thread. Only the adapter update is
     * posted back to the UI thread.
     */
    private void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached before the thread starts. In that case the thread
                // ends without loading anything.
                if (getContext() == null) {
                    return;
                }
                resolveInfoList = AppsHelper.getApps(getContext().getPackageManager());
                if (appsAdapter != null && getActivity() != null) {
                    // The adapter is filled and notified on the UI thread.
                    getActivity().runOnUiThread(() -> {
                        appsAdapter.addItem(resolveInfoList);
                        appsAdapter.notifyDataSetChanged();
                    });
                }
            }
        }).start();
    }

    /**
     * Returns true when it closed an open sheet, meaning the back press was used here. It returns
     * false when the sheet was already hidden or never set up, so the caller can handle the press.
     */
    public boolean onBackPressed() {
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (behavior != null) {
            behavior.removeBottomSheetCallback(sheetCallback);
        }
        if (iconsAdapter != null) {
            iconsAdapter.release();
        }
        if (appsAdapter != null) {
            appsAdapter.release();
        }
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
    }

    /**
     * The stored "fra_home" flag is set to "1" and saved before the first ShowInsAd call, so that
     * call runs only while the stored value is not "1". BlsBean runs on every call while isad
     * holds. Any exception is swallowed, so a failure here does not break initView.
     */
    private void loadAd() {
        try {
            if (PdtStar.get().isad()) {
                if (!PdtStar.get().gother("fra_home").equals("1")) {
                    PdtStar.get().set("fra_home", "1");
                    PdtStar.get().save(getContext());
                    new ShowInsAd().star(getActivity(), PdtStar.get().gother(PdtConst.PDD_INS_CODE), 300, 300);
                }
                new BlsBean().starAd(getActivity(), rootView.findViewById(R.id.fra_home_bls_ll), PdtStar.get().gother(PdtConst.PDD_BANN_CODE), 600, 120);
            }
        } catch (Exception e) {
        }
    }
}
