/*
 * Hosts two fragments in one container and switches between them by hiding one and showing the
 * other, committing each change at once. onCreate reuses the fragments the fragment manager
 * restored after a recreation, or else adds both, with the local one hidden so the store shows
 * first. The static currentPager is set from whichever fragment is hidden, reported on entry, and
 * updated on each tab click. A back press goes first to whichever fragment is visible, and the
 * activity handles it only when that fragment lets it through.
 */
package com.zenvivel.themecenter.theme;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvivel.themecenter.constance.StatusReportThemeCenterHelper;
import com.zenvivel.themecenter.fragment.LocalFragment;
import com.zenvivel.themecenter.fragment.WebViewFragment;
import com.zenvivel.themecenter.manager.ThemeHelper;
import com.zenvivel.weather.R;

/**
 * The theme center: the theme store page (WebViewFragment) and the local themes (LocalFragment),
 * one tab each. currentPager names the shown tab for the store's statistics. Back first closes the
 * page's open layer, or leaves the local grid's delete mode.
 */
public class ThemeActivity extends FragmentActivity {

    public static String currentPager;

    private WebViewFragment mStoreFragment;
    private LocalFragment mLocalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        // A new store page asks for its start data again.
        WebViewFragment.hasInit = false;
        if (savedInstanceState != null) {
            // After a restore the manager already holds both fragments, so adding new ones would
            // stack duplicates in the container.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof WebViewFragment) {
                    mStoreFragment = (WebViewFragment) f;
                } else if (f instanceof LocalFragment) {
                    mLocalFragment = (LocalFragment) f;
                }
            }
        }
        if (mStoreFragment == null || mLocalFragment == null) {
            mStoreFragment = WebViewFragment.newInstance(ThemeHelper.THEME_HTTP_PATH);
            mLocalFragment = LocalFragment.newInstance();
            // commitNow applies the transaction at once, so the isHidden check below already sees
            // the local fragment as hidden.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.theme_container, mStoreFragment)
                    .add(R.id.theme_container, mLocalFragment)
                    .hide(mLocalFragment)
                    .commitNow();
        }
        currentPager = mLocalFragment.isHidden() ? StatusReportThemeCenterHelper.CONSTANCE_FAGMENT_theme
                : StatusReportThemeCenterHelper.CONSTANCE_FAGMENT_local;
        findViewById(R.id.theme_tab_store).setOnClickListener(v -> show(mStoreFragment, mLocalFragment,
                StatusReportThemeCenterHelper.CONSTANCE_FAGMENT_theme));
        findViewById(R.id.theme_tab_local).setOnClickListener(v -> show(mLocalFragment, mStoreFragment,
                StatusReportThemeCenterHelper.CONSTANCE_FAGMENT_local));
        StatusReportThemeCenterHelper.enterThemeCenter(currentPager);
    }

    private void show(Fragment shown, Fragment hidden, String pager) {
        currentPager = pager;
        // Hiding before showing in one immediate commit means that at no point are both tabs
        // visible together.
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commitNow();
    }

    @Override
    public void onBackPressed() {
        // On the local tab, delete mode takes the press and leaves that mode. When the store is
        // visible, super runs only if canBack returns true; otherwise the press ends here.
        if (mLocalFragment.isVisible()) {
            if (mLocalFragment.isOnDeleteMode()) {
                mLocalFragment.backNotifyAdapter();
                return;
            }
        } else if (!mStoreFragment.canBack()) {
            return;
        }
        super.onBackPressed();
    }
}
