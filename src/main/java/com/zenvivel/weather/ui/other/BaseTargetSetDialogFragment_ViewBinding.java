/*
 * ButterKnife binding for BaseTargetSetDialogFragment. The constructor finds five views under the
 * given root and writes them into the fragment's fields, and unbind clears those fields again.
 * Each lookup is required, so a layout that lacks one of these IDs, or gives it another view type,
 * makes binding fail at once.
 */
package com.zenvivel.weather.ui.other;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class BaseTargetSetDialogFragment_ViewBinding implements Unbinder {
  private BaseTargetSetDialogFragment target;

  @UiThread
  public BaseTargetSetDialogFragment_ViewBinding(BaseTargetSetDialogFragment target, View source) {
    this.target = target;

    target.mCurrentApp = Utils.findRequiredViewAsType(source, R.id.current_application, "field 'mCurrentApp'", TextView.class);
    target.mPickApplication = Utils.findRequiredViewAsType(source, R.id.pick_application, "field 'mPickApplication'", TextView.class);
    target.mChecked = Utils.findRequiredViewAsType(source, R.id.check, "field 'mChecked'", ToggleButton.class);
    target.mTarget = Utils.findRequiredViewAsType(source, R.id.target, "field 'mTarget'", TextView.class);
    target.mCurrentAppIcon = Utils.findRequiredViewAsType(source, R.id.pick_application_icon, "field 'mCurrentAppIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTargetSetDialogFragment target = this.target;
    // unbind works only once: a second call throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentApp = null;
    target.mPickApplication = null;
    target.mChecked = null;
    target.mTarget = null;
    target.mCurrentAppIcon = null;
  }
}
