/*
 * Binds the title TextView of a section header row into a TitleViewHolder and releases it on
 * unbind. The lookup fails if no view has that id or if it is not a TextView. A second unbind
 * throws, because the first clears the holder reference before it nulls the field.
 */
package com.zenvivel.themecenter.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class ThemeManageAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ThemeManageAdapter.TitleViewHolder titleHolder;

  @UiThread
  public ThemeManageAdapter$TitleViewHolder_ViewBinding(ThemeManageAdapter.TitleViewHolder titleHolder,
      View source) {
    this.titleHolder = titleHolder;

    titleHolder.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ThemeManageAdapter.TitleViewHolder titleHolder = this.titleHolder;
    if (titleHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.titleHolder = null;

    titleHolder.title = null;
  }
}
