/*
 * Binds ShareFragmentDialog's mShareImage to the ImageView with id iv_share_image, failing if that
 * view is missing or has another type. unbind nulls the field and throws if it is called twice.
 */
package com.zenvivel.weather.ui.main;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class ShareFragmentDialog_ViewBinding implements Unbinder {
  private ShareFragmentDialog target;

  @UiThread
  public ShareFragmentDialog_ViewBinding(ShareFragmentDialog target, View source) {
    this.target = target;

    target.mShareImage = Utils.findRequiredViewAsType(source, R.id.iv_share_image, "field 'mShareImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared first while the field is still nulled on the same
    // instance.
    ShareFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareImage = null;
  }
}
