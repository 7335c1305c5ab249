/*
 * Connects SettingActivity's annotated fields to the views in its layout and routes row clicks to
 * SettingActivity.onClick. The constructor looks up each view by id and casts it to the field's
 * type. For the five clickable rows, it also keeps the view and installs a debouncing click
 * listener. unbind reverses this by nulling the activity's fields and removing those listeners,
 * and it can run only once.
 */
package com.zenvivel.weather.ui.other;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which also marks the binding as cleared.
   */
  private SettingActivity target;

  /**
   * The clickable views are kept so unbind can still remove their listeners after the activity's
   * fields are nulled.
   */
  private View targetClockView;

  private View targetCalendarView;

  private View updateIntervalView;

  private View notificationIconView;

  private View temperatureUnitView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so setContentView must have run first, as it does in
    // onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the layout, with the description naming the field
    // and method involved; castView then checks that the view is a SettingItemIntoView.
    view = Utils.findRequiredView(source, R.id.target_clock, "field 'mTargetClock' and method 'onClick'");
    target.mTargetClock = Utils.castView(view, R.id.target_clock, "field 'mTargetClock'", SettingItemIntoView.class);
    targetClockView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap opens one
    // dialog instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.target_calendar, "field 'mTargetCalendar' and method 'onClick'");
    target.mTargetCalendar = Utils.castView(view, R.id.target_calendar, "field 'mTargetCalendar'", SettingItemIntoView.class);
    targetCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_interval, "field 'mUpdateInterval' and method 'onClick'");
    target.mUpdateInterval = Utils.castView(view, R.id.update_interval, "field 'mUpdateInterval'", SettingItemIntoView.class);
    updateIntervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The Wi-Fi toggle gets no click listener here; its changes arrive through the check-change
    // listener set in onCreate.
    target.mOnlyWifiUpdate = Utils.findRequiredViewAsType(source, R.id.wifi_update, "field 'mOnlyWifiUpdate'", SettingItemToggleView.class);
    view = Utils.findRequiredView(source, R.id.notification_icon, "field 'mNotificationType' and method 'onClick'");
    target.mNotificationType = Utils.castView(view, R.id.notification_icon, "field 'mNotificationType'", SettingItemToggleView.class);
    notificationIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_unit, "field 'mTemperatureUnit' and method 'onClick'");
    target.mTemperatureUnit = Utils.castView(view, R.id.temperature_unit, "field 'mTemperatureUnit'", SettingItemIntoView.class);
    temperatureUnitView = view;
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
    SettingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTargetClock = null;
    target.mTargetCalendar = null;
    target.mUpdateInterval = null;
    target.mOnlyWifiUpdate = null;
    target.mNotificationType = null;
    target.mTemperatureUnit = null;

    // The listeners are removed so the kept views no longer call into the released activity.
    targetClockView.setOnClickListener(null);
    targetClockView = null;
    targetCalendarView.setOnClickListener(null);
    targetCalendarView = null;
    updateIntervalView.setOnClickListener(null);
    updateIntervalView = null;
    notificationIconView.setOnClickListener(null);
    notificationIconView = null;
    temperatureUnitView.setOnClickListener(null);
    temperatureUnitView = null;
  }
}
