/*
 * Binds the three views of a theme content row into the fields of a ContentViewHolder and clears
 * them again on unbind. The constructor looks up each view by id in source and fails if one is
 * missing or has another type. unbind nulls those fields and the stored holder, so it can succeed
 * only once per binding.
 */
package com.zenvivel.themecenter.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class ThemeManageAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private ThemeManageAdapter.ContentViewHolder contentHolder;

  @UiThread
  public ThemeManageAdapter$ContentViewHolder_ViewBinding(ThemeManageAdapter.ContentViewHolder contentHolder,
      View source) {
    this.contentHolder = contentHolder;

    contentHolder.preview = Utils.findRequiredViewAsType(source, R.id.iv_preview_image, "field 'preview'", ImageView.class);
    contentHolder.selected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'selected'", ImageView.class);
    contentHolder.previewName = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'previewName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ThemeManageAdapter.ContentViewHolder contentHolder = this.contentHolder;
    // A second unbind throws, because the first one nulls the holder reference.
    if (contentHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.contentHolder = null;

    contentHolder.preview = null;
    contentHolder.selected = null;
    contentHolder.previewName = null;
  }
}
