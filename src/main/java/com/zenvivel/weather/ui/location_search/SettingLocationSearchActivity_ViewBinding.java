/*
 * Looks up the activity's views by id in a root view, assigns them to its fields, and wires clicks
 * on the error text to the activity's onClick through a debouncing listener. unbind clears those
 * fields and the listener, and a second call throws.
 */
package com.zenvivel.weather.ui.location_search;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class SettingLocationSearchActivity_ViewBinding implements Unbinder {
  private SettingLocationSearchActivity target;

  private View fetchErrorView;

  @UiThread
  public SettingLocationSearchActivity_ViewBinding(SettingLocationSearchActivity target) {
    // Without a root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLocationSearchActivity_ViewBinding(final SettingLocationSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCityInput = Utils.findRequiredViewAsType(source, R.id.city_input, "field 'mCityInput'", EditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.city_grid, "field 'mGridView'", GridView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The error view is kept in a field so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.fetch_error, "field 'mFetchLocationError' and method 'onClick'");
    target.mFetchLocationError = Utils.castView(view, R.id.fetch_error, "field 'mFetchLocationError'", TextView.class);
    fetchErrorView = view;
    // The debouncing listener drops clicks that follow too closely on an earlier one, so quick
    // repeated taps do not start several reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLocationSearchActivity target = this.target;
    // Nulling target marks the binding as cleared, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCityInput = null;
    target.mGridView = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mFetchLocationError = null;

    // Removing the listener drops its reference to the activity.
    fetchErrorView.setOnClickListener(null);
    fetchErrorView = null;
  }
}
