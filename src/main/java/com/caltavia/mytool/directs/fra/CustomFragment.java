/*
 * Lets the user pick an installed app from a bottom-sheet list, style a generated icon and pass
 * the app's package name, a label and the drawn bitmap to ShortCutHelper.addShortCut. All icon
 * settings live in one CanvasHelper, and each control that changes a setting calls updateShower,
 * which redraws the preview from that helper. onCreateView has to create the helper before
 * initView, and initView builds the list adapter before loadApps fills it from a background
 * thread. The picked app stays in currentResolveInfo until the create button reads it.
 */
package com.caltavia.mytool.directs.fra;

import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.adapter.AppsAdapter;
import com.caltavia.mytool.directs.adapter.BaseAdapter;
import com.caltavia.mytool.directs.decoration.OneLineDecoration;
import com.caltavia.mytool.directs.utils.AppsHelper;
import com.caltavia.mytool.directs.utils.CanvasHelper;
import com.caltavia.mytool.directs.utils.ShortCutHelper;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.ad.BlsBean;
import com.caltavia.publics.ap.ad.ShowInsAd;

import java.util.List;

import top.defaults.colorpicker.ColorPickerPopup;

public class CustomFragment extends Fragment {
    private View rootView;

    private ExtendedFloatingActionButton selectApp;
    ExtendedFloatingActionButton pickupIconColor;
    ExtendedFloatingActionButton pickupTextColor;

    private ExtendedFloatingActionButton createView;
    private ImageView iconShowerView;
    private CheckedTextView shapeRect;
    private CheckedTextView shapeCircle;

    private EditText textView;
    private EditText sizeView;

    /**
     * Written on the background thread in loadApps and then handed to the adapter on the UI
     * thread.
     */
    private List<ResolveInfo> resolveInfoList;
    private RecyclerView appsRecyclerview;
    private AppsAdapter appsAdapter;

    private BottomSheetBehavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private CoordinatorLayout bottomPopupHolder;

    CanvasHelper canvasHelper;

    /**
     * The bitmap drawn on the last create click; it is the image passed along with the shortcut.
     */
    private Bitmap currentBitmap;

    private ImageView appIconView;
    private TextView appNameView;
    private EditText inputNameView;
    /**
     * Null until an app is picked from the sheet, and onCreateClick stops with a message while it
     * is null.
     */
    private ResolveInfo currentResolveInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned as it is if the fragment's view is created again,
        // so its listeners, list spacing and drawing settings are set up once.
        if (rootView != null) {
            return rootView;
        }
        // attachToRoot is false because the view is returned from this method rather than added to
        // the container here.
        rootView = inflater.inflate(R.layout.pdt_fra_custom, container, false);

        // Created before initView because updateShower draws nothing while canvasHelper is null,
        // so the first preview depends on this order.
        canvasHelper = new CanvasHelper();

        initView();
        // appsAdapter is already set by initView at this point, so the thread started here finds
        // it non-null unless no context was available.
        loadApps();
        loadAd();

        return rootView;
    }

    private void initView() {
        createView = rootView.findViewById(R.id.fj_create);
        iconShowerView = rootView.findViewById(R.id.fj_icon_shower);

        appIconView = rootView.findViewById(R.id.fj_app_icon);
        appNameView = rootView.findViewById(R.id.fj_app_name);
        inputNameView = rootView.findViewById(R.id.fj_input_app_name);

        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateClick();
            }
        });

        initPopup();

        initSettings();

        updateShower();
    }

    private void initPopup() {
        behavior = BottomSheetBehavior.from(rootView.findViewById(R.id.fj_bottom_popup));
        // The sheet starts hidden; only the select button brings it and its dimmed holder back.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        // A tap on the dimmed holder outside the sheet hides it, except while the sheet is being
        // dragged.
        bottomPopupHolder.setOnClickListener(view->{
            if (behavior.getState() != BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            // Records whether the holder's background is currently clear, so the translucent
            // colour is set once on the first visible state after a hide, not on every state
            // change.
            private boolean isTransparent = true;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN && isTransparent) {
                    bottomPopupHolder.setBackgroundColor(
                            getResources().getColor(R.color.translucent));
                    isTransparent = false;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomPopupHolder.setBackgroundColor(Color.TRANSPARENT);
                    isTransparent = true;
                    // The holder is also removed from layout when the sheet hides, so it stops
                    // catching taps until the select button shows it again.
                    bottomPopupHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        };
        behavior.addBottomSheetCallback(sheetCallback);

        selectApp = rootView.findViewById(R.id.fj_select_app);
        selectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder is dimmed and made visible here directly, since the hidden-state
                // branch above left it GONE and clear.
                bottomPopupHolder.setBackgroundColor(
                        getResources().getColor(R.color.translucent));
                bottomPopupHolder.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);

        // Without a context no adapter is made; appsAdapter stays null, so loadApps leaves the
        // list empty.
        if (getContext() != null) {
            appsAdapter = new AppsAdapter(getContext().getPackageManager());
            appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            appsRecyclerview.addItemDecoration(new OneLineDecoration(0,
                    (int) getResources().getDimension(R.dimen.dp_10)));

            appsRecyclerview.setAdapter(appsAdapter);


            appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
                @Override
                public void onItemClick(View view, ResolveInfo resolveInfo, int position) {
                    // The sheet is hidden first, and the chosen entry is then applied to the app
                    // preview and stored for the create click.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                    onAppSelect(resolveInfo);
                }
            });
        }
    }

    private void initSettings() {
        shapeCircle = rootView.findViewById(R.id.fj_shape_circle);
        shapeRect = rootView.findViewById(R.id.fj_shape_rect);

        textView = rootView.findViewById(R.id.fj_input_text);
        sizeView = rootView.findViewById(R.id.fj_input_text_size);

        pickupIconColor = rootView.findViewById(R.id.fj_pickup_icon_color);
        pickupTextColor = rootView.findViewById(R.id.fj_pickup_text_color) ;

        // Only the check mark is set here; canvasHelper's background type is changed by nothing
        // but the two shape clicks below.
        shapeRect.setChecked(true);
        updateShower();

        handleSettingsEvent();
    }

    private void handleSettingsEvent() {
        // The two shape views work as a pair: each click sets the type, checks itself, unchecks
        // the other and redraws.
        shapeCircle.setOnClickListener(view -> {
            canvasHelper.setBackgroundType(CanvasHelper.BackgroundType.Circle);
            shapeCircle.setChecked(true);
            shapeRect.setChecked(false);

            updateShower();
        });

        shapeRect.setOnClickListener(view -> {
            canvasHelper.setBackgroundType(CanvasHelper.BackgroundType.Rect);
            shapeCircle.setChecked(false);
            shapeRect.setChecked(true);

            updateShower();
        });

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Every edit passes the whole current text, an empty one included, to the canvas
                // and redraws.
                canvasHelper.setText(text.toString());
                updateShower();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sizeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                int textSize;
                try {
                    // Typing 36 first passes 3, which the check below drops, then 36, which is
                    // applied; deleting back to 3 keeps 36. A number too large for an int throws
                    // here and is ignored like any other non-number.
                    textSize = Integer.parseInt(text.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Only sizes above 20 reach the canvas; smaller values leave the last accepted
                // size in place, as do clearing the field and text that is not a number.
                if (textSize <=20) {
                    return;
                }

                canvasHelper.setTextSize(textSize);
                updateShower();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // One popup shared by the icon and text color pickers
        ColorPickerPopup popup = new ColorPickerPopup.Builder(getContext())
                .initialColor(Color.WHITE) // Set initial color
                .enableAlpha(true) // Enable alpha slider
                .okTitle("确定")
                .cancelTitle("取消")
                .showIndicator(true)
                .showValue(false)
                .build();

        // Each click shows the shared popup with a new observer, so a picked colour goes only to
        // the setting of the button that opened it; this one sets the icon's background colour.
        pickupIconColor.setOnClickListener(view -> {
            popup.show(rootView, new ColorPickerPopup.ColorPickerObserver() {
                @Override
                public void onColorPicked(int color) {
                    ColorStateList tint = ColorStateList.valueOf(color);
                    // The button's own icon tint mirrors the colour just picked, so it shows the
                    // current choice.
                    pickupIconColor.setIconTint(tint);
                    canvasHelper.setBackgroundColor(color);
                    updateShower();
                }
            });
        });

        pickupTextColor.setOnClickListener(view -> {
            popup.show(rootView, new ColorPickerPopup.ColorPickerObserver() {
                @Override
                public void onColorPicked(int color) {
                    ColorStateList tint = ColorStateList.valueOf(color);
                    pickupTextColor.setIconTint(tint);
                    canvasHelper.setTextColor(color);
                    updateShower();
                }
            });
        });
    }

    /**
     * Draws a new bitmap from the current settings on every call; the null check covers calls made
     * before canvasHelper exists.
     */
    final void updateShower() {
        if (canvasHelper != null) {
            iconShowerView.setImageBitmap(canvasHelper.createBitmap());
        }
    }

    private void toast(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    private void loadApps() {
        // The package manager query runs off the UI thread, and the adapter update is posted back
        // to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the fragment is detached before the thread runs, nothing is loaded.
                if (getContext() == null) {
                    return;
                }
                resolveInfoList = AppsHelper.getApps(getContext()
                        .getPackageManager());

                if (appsAdapter == null || getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    appsAdapter.addItem(resolveInfoList);
                    appsAdapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    private void onAppSelect(ResolveInfo resolveInfo) {
        // The app is stored before the context check, so the selection is kept even when the
        // labels can't be updated.
        currentResolveInfo = resolveInfo;

        if (getContext() == null) {
            return;
        }

        appIconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(getContext().getPackageManager()));
        appNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
        // The editable name starts as the app's label and can be overwritten before the shortcut
        // is created.
        inputNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
    }

    private void onCreateClick() {
        if (getContext() == null) {
            return;
        }

        if (currentResolveInfo == null) {
            toast("请选择应用");
            return;
        }

        // The icon is drawn again at click time, so the shortcut uses the latest settings even if
        // the preview was last drawn earlier.
        currentBitmap = canvasHelper.createBitmap();
        iconShowerView.setImageBitmap(currentBitmap);

        if (PdtStar.get().isad()) {
            // random is drawn from 0 to 99 and the ad shows when random < sj, so the default sj of
            // 50 shows it on 50 of 100 draws; sj of 100 or more always shows it and 0 or less
            // never does.
            int sj = PdtStar.get().gint(PdtConst.INS_SJ,50);
            // Math.random returns a value from 0 up to but not including 1, so after scaling and
            // truncation random is 0 to 99.
            int random = (int) (Math.random()*100);
            if (random<sj) {
                new ShowInsAd().star(getActivity(), PdtStar.get().gother(PdtConst.PDD_INS_CODE), 300, 300);
            }
        }

        // The name is read after the ad branch, so that branch does not stop the shortcut from
        // being created on the same click.
        String nameStr = inputNameView.getText().toString();

        // A cleared name field falls back to the app's label, so the shortcut always gets a
        // non-empty name.
        if (TextUtils.isEmpty(nameStr)) {
            nameStr = currentResolveInfo.loadLabel(getContext().getPackageManager()).toString();
        }

        try {
            ShortCutHelper.addShortCut(getContext(), currentResolveInfo.activityInfo.packageName,
                    nameStr, currentBitmap);
        } catch (Exception e) {
            // Any exception is logged and its message shown in a snackbar instead of leaving the
            // fragment.
            e.printStackTrace();
            toast("添加失败" + e.getMessage());
        }
    }

    public boolean onBackPressed() {
        // Returns true when it consumed the back press by hiding an open sheet; behavior is null
        // before the view exists, and then false lets the caller handle the key.
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }

        return false;
    }

    private void loadAd() {
        try {
            // The banner is loaded only when isad is true, and any exception while loading it is
            // caught so the rest of the screen is unaffected.
            if (!PdtStar.get().isad()) return;

            ViewGroup bls = rootView.findViewById(R.id.fra_cust_bls_ll);

            BlsBean bean = new BlsBean();
            bean.starAd(getActivity(),bls, PdtStar.get().gother(PdtConst.PDD_BANN_CODE), 600, 120);
        } catch (Exception e) {
        }
    }
}
