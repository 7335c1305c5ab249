/*
 * Fills in BaseTargetSetDialogFragment for the calendar target. It supplies the title and layout,
 * and reads and writes the calendar switch and package name in SettingConfig. Each change logs a
 * statistics event and then notifies the host activity through OnTargetCalendarSetChangeListener.
 * The activity has to implement that interface, or the cast in onAttach throws ClassCastException.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

public class TargetCalendarSetDialogFragment extends BaseTargetSetDialogFragment {

    private OnTargetCalendarSetChangeListener mOnTargetCalendarSetChangeListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOnTargetCalendarSetChangeListener = (OnTargetCalendarSetChangeListener) activity;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.target_calendar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_target_calendar_set_dialog;
    }

    @Override
    public boolean isEnable() {
        return SettingConfig.getInstance(getContext()).isTargetCalendarOn();
    }

    @Override
    public String getPackageName() {
        return SettingConfig.getInstance(getContext()).getCalendarAppPackageName();
    }

    @Override
    public void updateEnable(boolean isChecked) {
        // The event name follows the new switch state. The setting is stored before the listener
        // is called, so reading SettingConfig from the listener returns the new value.
        StatisticsHelper.onEvent(getContext(), isChecked ? "new_target_calendar_on" : "new_target_calendar_off");
        SettingConfig.getInstance(getContext()).setTargetCalendarOn(isChecked);
        mOnTargetCalendarSetChangeListener.onCalendarSetChange();
    }

    @Override
    public void updatePackageName(String packageName) {
        SettingConfig.getInstance(getContext()).setCalendarAppPackageName(packageName);
        // The chosen package name is sent as an attribute of the statistics event.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("packageName", packageName);
        StatisticsHelper.onEvent(getContext(), "new_target_calendar_package_name", keyValues);
        mOnTargetCalendarSetChangeListener.onCalendarSetChange();
    }

    interface OnTargetCalendarSetChangeListener {
        void onCalendarSetChange();
    }

}
