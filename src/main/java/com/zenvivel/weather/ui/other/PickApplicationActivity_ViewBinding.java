/*
 * ButterKnife binding for PickApplicationActivity: it fills the activity's one list view and
 * clears it on unbind, and calling unbind twice throws.
 */
package com.zenvivel.weather.ui.other;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class PickApplicationActivity_ViewBinding implements Unbinder {
  private PickApplicationActivity target;

  @UiThread
  public PickApplicationActivity_ViewBinding(PickApplicationActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, or the required list view is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickApplicationActivity_ViewBinding(PickApplicationActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickApplicationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
