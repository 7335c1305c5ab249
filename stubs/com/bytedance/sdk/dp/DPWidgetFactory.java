// Stand-in for the ByteDance news-feed (DP) SDK (not on Maven Central): the news widget: a Fragment with an empty news list (no content source here).
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

final class DPWidgetFactory implements IDPWidgetFactory {

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        final Fragment fragment = new NewsFragment();
        return new IDPWidget() {
            @Override
            public Fragment getFragment() {
                return fragment;
            }
        };
    }

    public static final class NewsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(inflater.getContext());
            list.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                    android.R.layout.simple_list_item_1, new ArrayList<String>()));
            return list;
        }
    }
}
