/*
 * Turns the locations of an ILocationStore into ViewPager pages, one WeatherFragment per location,
 * in the order of the store's list. Each page gets its index, a display name from LocationUtils,
 * the city key, and the language and country read from the context. The count and each page are
 * read from the store's list whenever the pager asks, so the pages follow that list as it stands
 * at that moment.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.I18NUtils;
import com.zenvivel.weather.util.LocationUtils;

class WeatherFragmentPagerAdapter extends FragmentPagerAdapter {
    private ILocationStore mILocationStore;
    private Context mContext;

    public WeatherFragmentPagerAdapter(Context context, FragmentManager fm, ILocationStore ILocationStore) {
        super(fm);
        mILocationStore = ILocationStore;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        ILocation location = mILocationStore.getLocations().get(position);
        return WeatherFragment.newInstance(position, LocationUtils.generateDisplayName(location), location.getCityKey(), AppUtils.selectLanguage(mContext), I18NUtils.getCountry(mContext));
    }

    @Override
    public int getCount() {
        return mILocationStore.getLocations().size();
    }

    @Override
    public long getItemId(int position) {
        ILocation location = mILocationStore.getLocations().get(position);
        // FragmentPagerAdapter names the fragment it keeps after this id, so a kept fragment goes
        // with its city key rather than its index.
        return location.getCityKey().hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so it
        // asks for them again after the store's list changes.
        return POSITION_NONE;
    }
}
