/*
 * Binds FeedbackActivity's two FrameLayout fields to the positive_comment and suggest views and
 * sends their clicks, debounced, to target.onClick. Each view reference is kept so that unbind can
 * remove its listener later. unbind nulls the target's fields and throws if it is called a second
 * time.
 */
package com.zenvivel.weather.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View positiveCommentView;

  private View suggestView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.positive_comment, "field 'mPositiveComment' and method 'onClick'");
    target.mPositiveComment = Utils.castView(view, R.id.positive_comment, "field 'mPositiveComment'", FrameLayout.class);
    positiveCommentView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession before forwarding
    // the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.suggest, "field 'mSuggest' and method 'onClick'");
    target.mSuggest = Utils.castView(view, R.id.suggest, "field 'mSuggest'", FrameLayout.class);
    suggestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPositiveComment = null;
    target.mSuggest = null;

    positiveCommentView.setOnClickListener(null);
    positiveCommentView = null;
    suggestView.setOnClickListener(null);
    suggestView = null;
  }
}
