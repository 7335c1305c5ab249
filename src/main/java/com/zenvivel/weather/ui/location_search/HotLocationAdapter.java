/*
 * Lists popular locations from a HotLocationResultGson, one TextView per entry. setLocations
 * replaces the entries and the language flag together and refreshes. getView shows each entry's
 * most specific name in that language, and getItem converts the entry with LocationBeanHelper
 * using the same flag.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationBeanHelper;

import java.util.ArrayList;
import java.util.List;

class HotLocationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount is 0 until setLocations is called.
     */
    private List<HotLocationResultGson.HotsListEntity> mHotsListEntity = new ArrayList<>();
    private boolean mEnglish;

    public HotLocationAdapter(Context context) {
        mContext = context;
    }

    public void setLocations(HotLocationResultGson hotLocationResultGson, boolean isEnglish) {
        mHotsListEntity = hotLocationResultGson.getHots_list();
        mEnglish = isEnglish;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHotsListEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return LocationBeanHelper.transformFromHotLocation(mHotsListEntity.get(position), mEnglish);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location, parent, false);
        }

        HotLocationResultGson.HotsListEntity hotsListEntity = mHotsListEntity.get(position);
        String locationText = getMinLocation(hotsListEntity, mEnglish);
        // The item layout's root must itself be a TextView, since the inflated view is cast
        // directly.
        TextView textView = (TextView) convertView;
        textView.setText(locationText);

        return convertView;
    }

    /**
     * Tries city names, then province, then country, returning the first text whose English-ness
     * matches isEnglish; for example, with isEnglish true and a city that has only a non-English
     * entry, an English province name is used instead. With no match at any level it returns
     * "UN_KNOW".
     */
    private String getMinLocation(HotLocationResultGson.HotsListEntity hotsListEntity, boolean isEnglish) {
        for (int i = 0; i < hotsListEntity.getCity().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getCity().get(i);
            boolean textLanguage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if (isEnglish == textLanguage) {
                return textEntity.getText();
            }
        }

        for (int i = 0; i < hotsListEntity.getProvince().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getProvince().get(i);
            boolean textLanguage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if (isEnglish == textLanguage) {
                return textEntity.getText();
            }
        }

        for (int i = 0; i < hotsListEntity.getCountry().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getCountry().get(i);
            boolean textLanguage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if (isEnglish == textLanguage) {
                return textEntity.getText();
            }
        }

        return "UN_KNOW";
    }
}
