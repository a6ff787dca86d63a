/*
 * Hosts a three-tab screen: a bottom navigation bar selects among three fragments kept in
 * fragmentList, and switchFragment hides the visible one and adds or shows the chosen one in the
 * container, so tabs are hidden rather than removed. onCreate builds the view first and may then
 * show a one-time permission prompt. currentFragment is the state these steps share: initView sets
 * it, and every switch hides it and then replaces it. The back key goes to ExitDlg.dlg instead of
 * the default finish.
 */
package com.caltavia.mytool.directs.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.comm.ExitDlg;
import com.caltavia.mytool.directs.dialog.TipsDialog;
import com.caltavia.mytool.directs.fra.CommandFragment;
import com.caltavia.mytool.directs.fra.IconFragment;
import com.caltavia.mytool.directs.fra.MyFragment;
import com.caltavia.mytool.directs.utils.RuntimeSettingPage;
import com.caltavia.publics.ap.PdtConst;
import com.caltavia.publics.ap.PdtStar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Always the fragment on display; switchFragment hides it before showing another, so it has to
     * be one that was added to the container.
     */
    private Fragment currentFragment;

    private FrameLayout container;
    /**
     * Position matters: index 0, 1 and 2 match the menu ids nv_command, nv_2 and nv_my in
     * onNavigationItemSelected.
     */
    private List<Fragment> fragmentList;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity directly;
        // what happens is left to ExitDlg.dlg.
        ExitDlg.dlg(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        checkNewInApp();
    }

    private void initView() {

        BottomNavigationView nv = findViewById(R.id.navigation);
        nv.setItemTextAppearanceActive(R.style.nv_selected_text);
        nv.setItemTextAppearanceInactive(R.style.nv_normal_text);
        // A null tint list lets the menu icons draw in their own colours instead of being tinted
        // by selection state.
        nv.setItemIconTintList(null);
        nv.setOnNavigationItemSelectedListener(this);


        // The status bar colour set on the next line only takes effect while the window draws the
        // system bar backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primary));

        container = findViewById(R.id.container);

        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(new CommandFragment());
            fragmentList.add(new IconFragment());
            fragmentList.add(new MyFragment());
        }

        // Defaults to the first tab; the loop below replaces it with whichever restored fragment
        // is not hidden.
        currentFragment = fragmentList.get(0);
        // When the activity is re-created the manager already holds the tabs it restored; they
        // take the places of the new ones, and the one that was shown stays current.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i).getClass() == restored.getClass()) {
                    fragmentList.set(i, restored);
                    if (!restored.isHidden()) currentFragment = restored;
                }
            }
        }

        // Only the first tab is added up front, unless it was restored; the others are added
        // lazily by switchFragment on first selection.
        if (!fragmentList.get(0).isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentList.get(0))
                    .commit();
        }

    }

    private void switchFragment(Fragment toSwitchFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A tab not yet added is added over the hidden one; one already added is only shown, so
        // its views and state survive switching.
        if (!toSwitchFragment.isAdded()) {
            ft.hide(this.currentFragment)
                    .add(R.id.container, toSwitchFragment)
                    .commit();
        } else {
            ft.hide(this.currentFragment)
                    .show(toSwitchFragment)
                    .commit();
        }
        this.currentFragment = toSwitchFragment;
    }

    private void checkNewInApp() {

        String channel = PdtStar.get().gother(PdtConst.PDD_CHANNEL);
        // Channels whose value starts with "mi" never see the prompt.
        if (channel.startsWith("mi")) return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so the first launch shows the dialog.
        boolean isNew = sp.getBoolean("new", true);
        if (isNew) {
            new TipsDialog(this)
                    .setDismissOutside(true)
                    .setTitle("权限说明")
                    .setTips("为了应用能在桌面创建图标，请允许“创建快捷方式”权限")
                    .setNavigationButtonText("去授权")
                    .setOnClickListener(new TipsDialog.ClickListener() {
                        @Override
                        public void click(View view, TipsDialog dialog) {
                            dialog.dismiss();
                            RuntimeSettingPage page = new RuntimeSettingPage(MainActivity.this);
                            page.start();
                        }
                    }).show();

            // The flag is cleared as soon as the dialog is shown, not when the button is tapped,
            // so dismissing it by tapping outside still means it never comes back.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("new", false);
            edit.apply();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.nv_command) {
            switchFragment(fragmentList.get(0));
        } else if (item.getItemId() == R.id.nv_2) {
            switchFragment(fragmentList.get(1));
        } else if (item.getItemId() == R.id.nv_my) {
            switchFragment(fragmentList.get(2));
        }
        // Returning true for any id, including ones not matched above, marks the tapped item as
        // selected.
        return true;
    }
}
