/*
 * Shows saved app shortcuts in a five-column grid and lets the user launch, add or delete them,
 * keeping the adapter in step with the LitePal table of AppInfoBean rows. onCreateView builds the
 * views once. Two worker threads then read the saved shortcuts and the installed apps and post the
 * results to the UI thread. A bottom sheet over a dimming holder lists the installed apps, and
 * picking one saves a new shortcut. A long press or a failed launch offers removal from both the
 * list and the database, and onDestroy releases both adapters.
 */
package com.caltavia.mytool.directs.fra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.adapter.AppsAdapter;
import com.caltavia.mytool.directs.adapter.BaseAdapter;
import com.caltavia.mytool.directs.adapter.CommandAdapter;
import com.caltavia.mytool.directs.bean.AppInfoBean;
import com.caltavia.mytool.directs.decoration.OneLineDecoration;
import com.caltavia.mytool.directs.utils.AppsHelper;

import java.util.List;

import org.litepal.LitePal;

public class CommandFragment extends Fragment {

    /**
     * Kept across view recreation so onCreateView can return the same hierarchy instead of
     * inflating and loading again.
     */
    private View rootView;
    private CoordinatorLayout bottomPopupHolder;
    private RecyclerView recyclerView;
    private ExtendedFloatingActionButton selectApp;
    private BottomSheetBehavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private CommandAdapter commandAdapter;
    private AppsAdapter appsAdapter;
    private RecyclerView appsRecyclerview;
    /**
     * Written by the loadApps worker thread and read there again when posting to the adapter.
     */
    private List<ResolveInfo> resolveInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.pdt_fra_command, container, false);

        // initView must come first: it creates commandAdapter and, through initPopup, appsAdapter,
        // which the two loads then fill.
        initView();
        loadData();
        loadApps();

        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.fj_title)).setText(getString(R.string.nv_command));
        recyclerView = rootView.findViewById(R.id.fj_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        commandAdapter = new CommandAdapter();
        recyclerView.setAdapter(commandAdapter);
        commandAdapter.setListener(new BaseAdapter.OnItemClickListener<AppInfoBean>() {
            @Override
            public void onItemClick(View view, AppInfoBean data, int position) {
                onAppClick(data, position);
            }
        });
        commandAdapter.setLongClickListener(new CommandAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View view, AppInfoBean data, int position) {
                onAppLongClick(data, position);
            }
        });
        initPopup();
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads every saved row off the UI thread. The list reaches the adapter only on
                // the UI thread, and is dropped if the fragment is no longer attached to an
                // activity.
                final List<AppInfoBean> appInfoBeanList = LitePal.findAll(AppInfoBean.class);
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commandAdapter.addItem(appInfoBeanList);
                            commandAdapter.notifyDataSetChanged();
                        }
                    });
            }
        }).start();
    }

    /**
     * Removes the item from the list and its row from the database.
     */
    private void onAppLongClick(AppInfoBean data, final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("删除")
                .setMessage("是否删除该快捷指令")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commandAdapter.deleteItem(position);
                        // Only one row is announced as removed, so the grid updates just that cell
                        // rather than rebinding everything.
                        commandAdapter.notifyItemRangeRemoved(position, 1);
                        data.delete();
                    }
                }).show();
    }

    private void onAppClick(AppInfoBean data, final int position) {
        boolean hasException = false;
        // A null intent and any exception from startActivity are handled alike, as a failed
        // launch.
        Intent intent = AppsHelper.getAppLaunchIntent(getContext(), data.getPackageName());

        try {
            if (intent != null) {
                // SINGLE_TOP reuses an activity already at the top of the target task instead of
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                hasException = true;
            }
        } catch (Exception e) {
            hasException = true;
        }

        // On failure the user may remove the shortcut. Removal goes by package name, so every
        // entry for that package is deleted, in both the adapter and the table, not just the
        // tapped one.
        if (hasException) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示").setMessage("无法打开应用，是否删除该快捷指令")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    commandAdapter.deleteItems(data.getPackageName());
                    commandAdapter.notifyDataSetChanged();
                    LitePal.deleteAll(AppInfoBean.class, "packageName = ?", data.getPackageName());
                }
            }).show();
        }
    }

    private void onAppSelect(ResolveInfo resolveInfo) {
        // loadLabel below needs a PackageManager from the context, so nothing happens once the
        // fragment is detached.
        if (getContext() == null)
            return;

        AppInfoBean item = new AppInfoBean();
        // The shortcut stores only the package name and the visible label; a launch resolves the
        // intent again from the package name.
        item.setPackageName(resolveInfo.activityInfo.packageName);
        item.setName(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
        commandAdapter.addSingleItem(item);
        // The insertion is announced at index 0 and the grid then scrolls there, so the new
        // shortcut shows at once; save() writes it to the table after the adapter changes.
        commandAdapter.notifyItemRangeInserted(0, 1);
        item.save();
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    private void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The apps are listed on this worker thread; the adapter is changed on the UI
                // thread, as in loadData.
                if (getContext() == null)
                    return;
                resolveInfoList = AppsHelper.getApps(getContext().getPackageManager());
                // appsAdapter stays null when initPopup had no context; in that case the list is
                // fetched but never shown.
                if (appsAdapter != null && getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        appsAdapter.addItem(resolveInfoList);
                        appsAdapter.notifyDataSetChanged();
                    });
            }
        }).start();
    }

    private void initPopup() {
        // The sheet starts hidden, and the holder around it is shown and hidden in step with it.
        behavior = BottomSheetBehavior.from(rootView.findViewById(R.id.fj_bottom_popup));
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        bottomPopupHolder.setOnClickListener(v -> {
            // A tap on the dim holder closes the sheet, except mid-drag, so a gesture in progress
            // is not cut off.
            if (behavior.getState() != BottomSheetBehavior.STATE_DRAGGING)
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            // Tracks whether the holder is currently clear, so the translucent colour is set once
            // per opening rather than on every state change.
            private boolean isTransparent = true;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN && isTransparent) {
                    bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                    isTransparent = false;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomPopupHolder.setBackgroundColor(Color.TRANSPARENT);
                    isTransparent = true;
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
                // The holder is tinted and shown first, then the sheet opens half-expanded; the
                // callback keeps the tint while it stays open.
                bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                bottomPopupHolder.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        // Looked up inside the holder because the grid uses the same id, and rootView.findViewById
        // already returned the grid.
        appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);
        if (getContext() != null) {
            appsAdapter = new AppsAdapter(getContext().getPackageManager());
            appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            appsRecyclerview.addItemDecoration(new OneLineDecoration(0, (int) getResources().getDimension(R.dimen.dp_10)));
            appsRecyclerview.setAdapter(appsAdapter);
            appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
                @Override
                public void onItemClick(View view, ResolveInfo data, int position) {
                    // The sheet closes before the pick is saved, which also hides the holder
                    // through the callback.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    onAppSelect(data);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Both adapters exist only after onCreateView has run, hence the null checks.
        if (commandAdapter != null) {
            commandAdapter.release();
        }
        if (appsAdapter != null) {
            appsAdapter.release();
        }
        super.onDestroy();
    }
}
