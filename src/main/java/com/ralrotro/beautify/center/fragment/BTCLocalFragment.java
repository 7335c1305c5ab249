/*
 * Hosts the local-content screen: a ViewPager of two child fragments, wallpaper and lock screen,
 * kept in step with a radio-button title bar. onCreateView finds the views, attaches the
 * listeners, then fills the pager. Checking a radio button moves the pager, and selecting a page
 * checks the matching button, so each side drives the other. The widget button is hidden, leaving
 * two tabs.
 */
package com.ralrotro.beautify.center.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrotro.beautify.center.R;

import java.util.ArrayList;

public class BTCLocalFragment extends BTCBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;

    /**
     * Filled once in initData. The isEmpty check keeps a recreated view from adding the children
     * again. Index order must match onCheckedChanged: 0 is wallpaper, 1 is lock screen.
     */
    public ArrayList<BTCBaseFragment> fragmentList = new ArrayList<BTCBaseFragment>();

    private RadioGroup radio_group_title;
    private RadioButton radio_wallpaper;
    private RadioButton radio_lockscreen;
    private RadioButton radio_widget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of the three calls matters. initView must come first because the other two use
        // the looked-up views.
        final View rootView = inflater.inflate(R.layout.btc_fragment_local, container, false);
        initView(rootView);
        initEvent();
        initData();
        return rootView;
    }

    private void initData() {
        // initEvent has already attached the group listener, so this also runs onCheckedChanged
        // for page 0.
        radio_wallpaper.setChecked(true);
        if (fragmentList.isEmpty()) {
            fragmentList.add(new BTCLocalWallPaperFragment());
            fragmentList.add(new BTCLocalLockScreenFragment());
        }
        setAdapter();
    }

    private void setAdapter() {

        // The child fragment manager ties the pages' lifecycle to this fragment. Count and items
        // are read live from fragmentList.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {

                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {

                return fragmentList.get(position);
            }

        });

    }

    private void initEvent() {

        radio_group_title.setOnCheckedChangeListener(this);
        addOnPageChangeListener();
    }

    private void initView(View rootView) {
        mViewPager = rootView.findViewById(R.id.id_local_viewpager);
        radio_group_title = rootView.findViewById(R.id.radio_group_title);
        radio_wallpaper = rootView.findViewById(R.id.radio_wallpaper);
        radio_lockscreen = rootView.findViewById(R.id.radio_lockscreen);
        radio_widget = rootView.findViewById(R.id.radio_widget);
        // With the widget button gone, only wallpaper and lock screen are selectable.
        radio_widget.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its page index. Any other id leaves the pager where it is.
        if (checkedId == R.id.radio_wallpaper) {
            mViewPager.setCurrentItem(0);
        } else if (checkedId == R.id.radio_lockscreen) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void addOnPageChangeListener() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here triggers onCheckedChanged, which asks for the page
                // already shown. The two listeners therefore settle instead of bouncing.
                if (position == 0) {
                    radio_wallpaper.setChecked(true);
                } else if (position == 1) {
                    radio_lockscreen.setChecked(true);
                } else if (position == 2) {
                    radio_widget.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onDestroy() {
        // Drops the list reference as the fragment is destroyed. A new instance starts with its
        // own list.
        if (fragmentList != null) {
            fragmentList = null;
        }
        super.onDestroy();
    }
}
