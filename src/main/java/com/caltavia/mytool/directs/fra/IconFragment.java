/*
 * Hosts two pages, HomeFragment and CustomFragment, in a ViewPager2 with a TabLayout kept in sync
 * by a TabLayoutMediator. The view is inflated once. initView builds the adapter and attaches the
 * mediator, and onDestroy clears the adapter's list and detaches the mediator.
 */
package com.caltavia.mytool.directs.fra;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.caltavia.mytool.directs.R;

import java.util.ArrayList;
import java.util.List;

public class IconFragment extends Fragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayoutMediator mediator;
    private TabAdapter adapter;

    /**
     * Indexed by page position: entry 0 labels the first page added in initView and entry 1 the
     * second.
     */
    private String[] title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        // Filled before initView, because the tab configuration callback reads title[position]
        // when the mediator attaches.
        title = new String[]{getString(R.string.nv_home), getString(R.string.nv_2)};
        rootView = inflater.inflate(R.layout.pdt_fra_custom_fragment, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        viewPager = rootView.findViewById(R.id.viewpage);
        tabLayout = rootView.findViewById(R.id.fj_tab_layout);
        // If there is no fragment manager, the pager gets no adapter and mediator stays null, and
        // onDestroy checks for that.
        if (getFragmentManager() == null) {
            return;
        }
        adapter = new TabAdapter(this);
        // The order of addFragment sets each page's position, which must match the order of title.
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new CustomFragment());
        viewPager.setAdapter(adapter);
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View tabView = View.inflate(getContext(), R.layout.tab_item, null);
                TextView tabTextView = tabView.findViewById(R.id.fj_title);
                // The first tab's text is aligned to the end and every later tab's text to the
                // start.
                if (position == 0) {
                    tabTextView.setGravity(Gravity.END);
                } else {
                    tabTextView.setGravity(Gravity.START);
                }
                tabTextView.setText(title[position]);
                tab.setCustomView(tabView);
            }
        });
        // attach is called after setAdapter because TabLayoutMediator needs the pager's adapter
        // set when it attaches.
        mediator.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        if (mediator != null) {
            mediator.detach();
        }
    }

    /**
     * Serves fragment instances created in advance, so createFragment returns the stored object
     * for a position instead of building a new one.
     */
    private static class TabAdapter extends FragmentStateAdapter {

        private List<Fragment> fragmentList = new ArrayList<>();

        public TabAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        private void addFragment(Fragment fragment) {
            fragmentList.add(fragment);
        }

        /**
         * Clearing the list drops getItemCount to zero.
         */
        public void release() {
            fragmentList.clear();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }
}
