/*
 * Wires a LocatingErrorDialogFragment to its inflated view. The constructor looks up the retry and
 * add-location views and sends their clicks through debouncing listeners to the fragment's single
 * onClick. It also copies two dimension resources into the fragment's mWidth and mHeight. unbind
 * clears both listeners and references, and it may run only once.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class LocatingErrorDialogFragment_ViewBinding implements Unbinder {
  private LocatingErrorDialogFragment target;

  private View retryLocatingView;

  private View addLocationView;

  @UiThread
  public LocatingErrorDialogFragment_ViewBinding(final LocatingErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the string names the binding in
    // that error. Both buttons call the same target.onClick, which receives the clicked view so it
    // can tell them apart.
    view = Utils.findRequiredView(source, R.id.retry_locating, "method 'onClick'");
    retryLocatingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_location, "method 'onClick'");
    addLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension resource into whole pixels for the current screen
    // density.
    target.mWidth = res.getDimensionPixelSize(R.dimen.locating_error_holder_width);
    target.mHeight = res.getDimensionPixelSize(R.dimen.locating_error_holder_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws instead of clearing views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    retryLocatingView.setOnClickListener(null);
    retryLocatingView = null;
    addLocationView.setOnClickListener(null);
    addLocationView = null;
  }
}
