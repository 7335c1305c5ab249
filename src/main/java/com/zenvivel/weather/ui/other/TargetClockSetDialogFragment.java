package com.zenvivel.weather.ui.other;

import android.app.Activity;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Clock variant of the target dialog, twin of TargetCalendarSetDialogFragment: it reads and writes
 * the clock toggle and package in SettingConfig, then tells the host.
 */
public class TargetClockSetDialogFragment extends BaseTargetSetDialogFragment {

    private ClockSetListener mClockSetListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mClockSetListener = (ClockSetListener) activity;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.target_clock);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_target_calendar_set_dialog;
    }

    @Override
    public boolean isEnable() {
        return SettingConfig.getInstance(getContext()).isTargetClockOn();
    }

    @Override
    public String getPackageName() {
        return SettingConfig.getInstance(getContext()).getClockAppPackageName();
    }

    @Override
    public void updateEnable(boolean isChecked) {
        StatisticsHelper.onEvent(getContext(), isChecked ? "new_target_clock_on" : "new_target_clock_off");
        SettingConfig.getInstance(getContext()).setTargetClockOn(isChecked);
        mClockSetListener.onClockSetChange();
    }

    @Override
    public void updatePackageName(String packageName) {
        SettingConfig.getInstance(getContext()).setClockAppPackageName(packageName);
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("packageName", packageName);
        StatisticsHelper.onEvent(getContext(), "new_target_clock_package_name", keyValues);
        mClockSetListener.onClockSetChange();
    }

    interface ClockSetListener {
        void onClockSetChange();
    }
}
