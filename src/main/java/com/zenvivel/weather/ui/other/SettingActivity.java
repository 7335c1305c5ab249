/*
 * Shows the weather settings screen and keeps every row in step with the shared SettingConfig
 * store. onCreate binds the views, builds the option labels and fills each row from the stored
 * values. Row clicks open dialog fragments, whose callbacks (onOptionClicked, onClockSetChange,
 * onCalendarSetChange) return here, while the two toggles report through onCheckedChanged. Most
 * handlers save the new value, log a statistics event and redraw the row from the saved value.
 * They then tell the rest of the app by rescheduling the update alarm, starting the notification
 * service, posting an EventBus event or sending a local broadcast. The clock and calendar rows
 * resolve their app labels off the main thread.
 */
package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.service.notification.NotificationIconManager;
import com.zenvivel.weather.service.weather_update.WeatherUpdateAlarmManager;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;
import com.ido.geshulibrary.GeshuManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        SettingOptionDialogFragment.OnSettingOptionClickListener,
        TargetCalendarSetDialogFragment.OnTargetCalendarSetChangeListener,
        TargetClockSetDialogFragment.ClockSetListener, SettingItemToggleView.OnCheckChangeListener {

    /**
     * Row views are filled by ButterKnife.bind in onCreate and stay null until then, so every
     * method that touches them must run after binding.
     */
    @BindView(R.id.target_clock)
    SettingItemIntoView mTargetClock;
    @BindView(R.id.target_calendar)
    SettingItemIntoView mTargetCalendar;
    @BindView(R.id.update_interval)
    SettingItemIntoView mUpdateInterval;
    @BindView(R.id.wifi_update)
    SettingItemToggleView mOnlyWifiUpdate;
    @BindView(R.id.notification_icon)
    SettingItemToggleView mNotificationType;
    @BindView(R.id.temperature_unit)
    SettingItemIntoView mTemperatureUnit;
    /**
     * Shared settings store obtained in onCreate. Subtitles and toggles are read back from it
     * after each change, so the screen shows what was saved rather than what was tapped.
     */
    private SettingConfig weatherSettings;
    /**
     * Labels for the update-interval dialog: index i describes updateIntervalValues[i], so index 1
     * is the three-hour label.
     */
    private String[] updateIntervalLabels;
    private String[] temperatureUnitLabels;
    /**
     * Option type codes passed to SettingOptionDialogFragment.getInstance and handed back in
     * onOptionClicked to tell which list was picked. Being final ints with constant initializers,
     * they can serve as switch case labels.
     */
    private final int optionTypeInterval = 0;
    private final int optionTypeReserved = 1;
    private final int optionTypeTemperature = 2;
    /**
     * Update intervals in hours, in dialog order. The value -1 means manual: onOptionClicked then
     * cancels the alarm, and the label and subtitle show the manual text.
     */
    private final int[] updateIntervalValues = new int[]{1, 3, 6, 12, -1};
    /**
     * Stored temperature unit codes. refreshTemperatureUnitSubtitle also uses the stored code as
     * an index into temperature_unit_arr, so this order must match that array.
     */
    private final int[] temperatureUnitValues = new int[]{0, 1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to come before the listener setup and the row refreshes below, which
        // dereference the bound fields.
        ButterKnife.bind(this);
        weatherSettings = SettingConfig.getInstance(this);

        mOnlyWifiUpdate.setOnCheckChangeListener(this);
        mNotificationType.setOnCheckChangeListener(this);

        //更新时间的选项卡
        updateIntervalLabels = new String[updateIntervalValues.length];
        // The loop stops one short because the last value, -1, gets the manual label instead of an
        // hour count. With {1, 3, 6, 12, -1}, indexes 0 to 3 get num_hour formatted with 1, 3, 6
        // and 12, and index 4 gets manual.
        for (int i = 0; i < updateIntervalValues.length - 1; i++) {
            updateIntervalLabels[i] = getString(R.string.num_hour, updateIntervalValues[i]);
        }
        updateIntervalLabels[updateIntervalValues.length - 1] = getString(R.string.manual);

        //温度单位的选项卡
        temperatureUnitLabels = getResources().getStringArray(R.array.temperature_unit_arr);

        //初始化
        loadTargetClockSubtitle();
        loadTargetCalendarSubtitle();
        loadUpdateIntervalSubtitle();
        refreshWifiUpdateToggle();
        refreshNotificationToggle();
        refreshTemperatureUnitSubtitle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        GeshuManager.getInstance().onPageResume("SettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        GeshuManager.getInstance().onPagePause("SettingActivity");

    }

    /**
     * 加载目标时钟字的字段
     */
    private void loadTargetClockSubtitle() {
        // A disabled target shows the disabled label and skips any package lookup.
        if (!weatherSettings.isTargetClockOn()) {
            mTargetClock.setSubtitle(getString(R.string.un_enable));
            return;
        }

        // The saved package may name an app that is no longer installed, so its label is looked up
        // and the error path handles the missing case.
        if (weatherSettings.getClockAppPackageName() != null) {
            // Emits one item, the app's display label, then completes; if PackageManager can't
            // find the package, it emits an error instead.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public final void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    PackageManager packageManager = getPackageManager();
                    // 拿到需要获取的app包名
                    String packageName = weatherSettings.getClockAppPackageName();
                    try {
                        // 根据packageName获取相关信息
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                        // 成功则发射数据
                        emitter.onNext(appInfo.loadLabel(packageManager).toString());
                        // 执行完毕，发生完成事件
                        emitter.onComplete();
                    } catch (PackageManager.NameNotFoundException e) {
                        // 获取失败，发射错误事件
                        emitter.tryOnError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())                   // 该Observable执行的线程：IO线程，其实也就是一个线程池。
                    .observeOn(AndroidSchedulers.mainThread())      // 接收subscribe()发射数据的 Observer 运行在主线程中。
                    .subscribe(new Consumer<String>() {
                        @Override
                        public final void accept(String name) throws Exception {
                            mTargetClock.setSubtitle(name);
                        }
                    }, new Consumer<Throwable>() {
                        // On error, clearing the stored package sends later loads straight to the
                        // unset branch instead of repeating the failed lookup.
                        @Override
                        public final void accept(Throwable error) throws Exception {
                            // 该分支就接收在执行错误事件，uninstall
                            weatherSettings.setClockAppPackageName(null); // 把本地该包名清理掉
                            mTargetClock.setSubtitle(getString(R.string.unset));
                        }
                    });
        } else {
            // Target enabled but no app chosen yet.
            mTargetClock.setSubtitle(getString(R.string.unset));
        }
    }

    /**
     * 加载目标日历时间的字段
     */
    private void loadTargetCalendarSubtitle() {
        // Same flow as loadTargetClockSubtitle, using the calendar toggle, calendar package and
        // calendar row.
        if (!weatherSettings.isTargetCalendarOn()) {
            mTargetCalendar.setSubtitle(getString(R.string.un_enable));
            return;
        }

        if (weatherSettings.getCalendarAppPackageName() != null) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public final void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    PackageManager packageManager = getPackageManager();
                    // 拿到需要获取的app包名
                    String packageName = weatherSettings.getCalendarAppPackageName();
                    try {
                        // 根据packageName获取相关信息
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                        // 成功则发射数据
                        emitter.onNext(appInfo.loadLabel(packageManager).toString());
                        // 执行完毕，发生完成事件
                        emitter.onComplete();
                    } catch (PackageManager.NameNotFoundException e) {
                        // 获取失败，发射错误事件
                        emitter.tryOnError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())                   // 该Observable执行的线程：IO线程，其实也就是一个线程池。
                    .observeOn(AndroidSchedulers.mainThread())      // 接收subscribe()发射数据的 Observer 运行在主线程中。
                    .subscribe(new Consumer<String>() {
                        @Override
                        public final void accept(String name) throws Exception {
                            mTargetCalendar.setSubtitle(name);
                        }
                    }, new Consumer<Throwable>() {
                        // Clears the stored calendar package, so the next load takes the unset
                        // branch.
                        @Override
                        public final void accept(Throwable error) throws Exception {
                            // 该分支就接收在执行错误事件，uninstall
                            weatherSettings.setCalendarAppPackageName(null); // 把本地该包名清理掉
                            mTargetCalendar.setSubtitle(getString(R.string.unset));
                        }
                    });
        } else {
            mTargetCalendar.setSubtitle(getString(R.string.unset));
        }
    }

    /**
     * 加载更新时间
     */
    private void loadUpdateIntervalSubtitle() {
        // The stored value is hours, or -1 for manual; e.g. 6 shows num_hour formatted with 6.
        int updateInterval = weatherSettings.getUpdateInterval();

        if (updateInterval == -1) {
            mUpdateInterval.setSubtitle(getString(R.string.manual));
        } else {
            mUpdateInterval.setSubtitle(getString(R.string.num_hour, updateInterval));
        }
    }

    /**
     * 刷新WIFI更新天气的按钮
     */
    private void refreshWifiUpdateToggle() {
        // Reads the saved flag back, so the toggle reflects what setOnlyWifiUpdate stored.
        mOnlyWifiUpdate.setChecked(weatherSettings.isOnlyWIfiUpdate());
    }

    /**
     * 刷新通知栏开关的按钮
     */
    private void refreshNotificationToggle() {
        // The toggle is on for the temperature icon, off for the weather icon.
        mNotificationType.setChecked(weatherSettings.getNotificationType() == SettingConfig.NOTIFICATION_TYPE_TEMPERATURE);
    }

    /**
     * 加载温度单位
     */
    private void refreshTemperatureUnitSubtitle() {
        String[] units = getResources().getStringArray(R.array.temperature_unit_arr);
        // The stored unit type is used directly as the array index, so it must be a valid position
        // in temperature_unit_arr; e.g. type 1 shows units[1].
        mTemperatureUnit.setSubtitle(units[weatherSettings.getTemperatureUnitType()]);
    }

    /**
     * Views are matched by identity against the bound fields. Each matched row opens a dialog, and
     * its result comes back through one of the listener interfaces this activity implements.
     */
    @Override @OnClick({R.id.target_clock, R.id.target_calendar, R.id.update_interval, R.id.temperature_unit, R.id.notification_icon})
    public void onClick(View v) {
        if (v == mTargetClock) {
            // The result comes back through onClockSetChange.
            new TargetClockSetDialogFragment().show(getSupportFragmentManager(),"mTargetClock");
        } else if (v == mTargetCalendar) {
            // The result comes back through onCalendarSetChange.
            new TargetCalendarSetDialogFragment().show(getSupportFragmentManager(), "mTargetClock");
        } else if (v == mUpdateInterval) {
            // The option type tags the dialog's reply, so onOptionClicked maps the chosen index
            // through updateIntervalValues rather than temperatureUnitValues.
            SettingOptionDialogFragment.getInstance(optionTypeInterval, updateIntervalLabels).show(getSupportFragmentManager(),"mUpdateInterval");
        } else if (v == mTemperatureUnit) {
            SettingOptionDialogFragment.getInstance(optionTypeTemperature, temperatureUnitLabels).show(getSupportFragmentManager(), "mTemperatureUnit");
        }
    }

    @Override
    public void onCheckedChanged(SettingItemToggleView toggleView, boolean isChecked) {
        // Each branch saves first, logs "on" or "off", and then redraws the toggle from the saved
        // setting.
        if (toggleView == mOnlyWifiUpdate) {
            weatherSettings.setOnlyWifiUpdate(isChecked);

            Map<String, String> map = new HashMap<>();
            map.put("value", isChecked ? "on" : "off");
            StatisticsHelper.onEvent(SettingActivity.this,"new_wifi_update", map);

            refreshWifiUpdateToggle();
        } else if (toggleView == mNotificationType){
            // Checked stores the temperature icon type and unchecked stores the weather icon type,
            // matching how refreshNotificationToggle reads it back.
            weatherSettings.setNotificationType(isChecked ? SettingConfig.NOTIFICATION_TYPE_TEMPERATURE : SettingConfig.NOTIFICATION_TYPE_WEATHER);

            Map<String, String> map = new HashMap<>();
            map.put("value", isChecked ? "on" : "off");
            StatisticsHelper.onEvent(SettingActivity.this,"new_notification_type", map);

            refreshNotificationToggle();
            // Asks the notification to redraw the notification icon for the new setting.
            startService(NotificationIconManager.createNotificationIconChangeIntent(this));
        }
    }

    @Override
    public void onOptionClicked(int optionType, int whichOption) {
        // whichOption is an index into the value array for optionType, in the same order as the
        // labels given to the dialog.
        Map<String, String> map = new HashMap<>();
        switch (optionType) {
            case optionTypeInterval:
                map.put("value", String.valueOf(updateIntervalValues[whichOption]));
                StatisticsHelper.onEvent(SettingActivity.this,"new_update_interval", map);
                // Saved before the subtitle reload, because loadUpdateIntervalSubtitle reads from
                // the settings store, not from the argument.
                weatherSettings.setUpdateInterval(updateIntervalValues[whichOption]);
                loadUpdateIntervalSubtitle();

                WeatherUpdateAlarmManager weatherUpdateAlarm = new WeatherUpdateAlarmManager(this.getApplicationContext());
                // Manual (-1) cancels the pending update alarm. Any other choice sets the next
                // update that many hours from now; e.g. picking index 1 (3) sets it to
                // getTimeMillisOfHour(3) plus the current time.
                if (-1 == updateIntervalValues[whichOption]){
                    weatherUpdateAlarm.cancelUpdateAlarm();
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "取消!");
                } else {
                    weatherUpdateAlarm.setNextUpdateAlarm(AppUtils.getTimeMillisOfHour(updateIntervalValues[whichOption]) + System.currentTimeMillis());
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "设定下一次");
                }
                break;
            // The reserved type takes no action.
            case optionTypeReserved:

                break;
            case optionTypeTemperature:
                map.put("value", String.valueOf(temperatureUnitValues[whichOption]));
                StatisticsHelper.onEvent(SettingActivity.this,"new_temperature_unit", map);
                weatherSettings.setTemperatureUnitType(temperatureUnitValues[whichOption]);
                refreshTemperatureUnitSubtitle();
                // EventBus subscribers to TemperatureUnitChange react to the new unit; the local
                // broadcast below reaches receivers registered for the weather_metric_action
                // action.
                EventBus.getDefault().post(new Event.TemperatureUnitChange());
                // The open main screen reloads its pages, as after its drawer's degree switch.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("weather_metric_action"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCalendarSetChange() {
        // Redraws the row from the saved settings, then posts WidgetTargetChange so its
        // subscribers pick up the new target app.
        loadTargetCalendarSubtitle();
        EventBus.getDefault().post(new Event.WidgetTargetChange());
    }

    @Override
    public void onClockSetChange() {
        // Clock counterpart of onCalendarSetChange: reload the row, then post the same widget
        // event.
        loadTargetClockSubtitle();
        EventBus.getDefault().post(new Event.WidgetTargetChange());
    }
}
