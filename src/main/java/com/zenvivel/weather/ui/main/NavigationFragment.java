/*
 * Shows the main screen's navigation list. onCreateView inflates the layout, binds the
 * RecyclerView and gives a NavigationAdapter a string array resource together with three icon ids.
 * Item clicks become calls on the host's NavigationListener, chosen by position. The host context
 * is cast to that listener in onAttach, and the reference is dropped in onDetach.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class NavigationFragment extends Fragment {

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

  private String[] navigationItems;
  /**
   * Icons in display order: the icon at index i is shown with navigation_items[i], and positions 0
   * to 2 match the switch in onCreateView.
   */
  private int[] iconResIds = {R.drawable.ic_setting_location, R.drawable.ic_setting, R.drawable.ic_about};
  private NavigationAdapter adapter;

  public interface NavigationListener {
    //点击添加城市/定位
    void onLocationClick();

    //点击设置
    void onSettingClick();

    //点击关于
    void onAboutClick();
  }

  private NavigationListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The hosting context must implement NavigationListener, or this cast throws
    // ClassCastException during attach.
    listener = (NavigationListener) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    View rootView =
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_weather_navigation, container,
            false);
    ButterKnife.bind(this, rootView);
    navigationItems = getContext().getResources().getStringArray(R.array.navigation_items);

    adapter = new NavigationAdapter(getContext(), navigationItems, iconResIds);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // For example, tapping the second row gives position 1, which calls onSettingClick. Any
        // position above 2 is ignored.
        switch (position) {
          case 0:
            listener.onLocationClick();
            break;
          case 1:
            listener.onSettingClick();
            break;
          case 2:
            listener.onAboutClick();
            break;
          default:
            //no-op
            break;
        }
      }
    });
    return rootView;
  }
}
