/*
 * Wires LocationManageActivity's grid and add-location holder from a view tree, and sends clicks
 * on the holder to the activity's onClick. The one-argument constructor uses the window's decor
 * view as the root. unbind nulls the fields, detaches the click listener, and throws if it is
 * called a second time.
 */
package com.zenvivel.weather.ui.location_manage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class LocationManageActivity_ViewBinding implements Unbinder {
  private LocationManageActivity target;

  private View addLocationHolderView;

  @UiThread
  public LocationManageActivity_ViewBinding(LocationManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationManageActivity_ViewBinding(final LocationManageActivity target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.add_location_holder, "field 'mAddLocationHolder' and method 'onClick'");
    target.mAddLocationHolder = Utils.castView(view, R.id.add_location_holder, "field 'mAddLocationHolder'", FrameLayout.class);
    // Kept so that unbind can detach the click listener it sets here.
    addLocationHolderView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap doesn't open the search screen twice.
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
    LocationManageActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mAddLocationHolder = null;

    addLocationHolderView.setOnClickListener(null);
    addLocationHolderView = null;
  }
}
