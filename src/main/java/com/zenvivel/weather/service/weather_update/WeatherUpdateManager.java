/*
 * A service plugin that drives periodic weather refresh. On each start it decides, from the
 * update-interval setting and the intent action, whether to cancel the alarm, set it again from
 * the saved time, or run an update. For an update it first schedules the next regular alarm. It
 * then checks for saved locations, for connectivity, and for Wi-Fi when that setting is on, before
 * fetching weather for the first location on an IO thread. A failure increments a per-type counter
 * in WeatherUpdateStatusStore and replaces the regular alarm with a shorter back-off. A success
 * clears the counters and posts an event. onServiceCreate must run before onServiceStart because
 * it builds every collaborator.
 */
package com.zenvivel.weather.service.weather_update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.zenvivel.commons.utils.NetWorkUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.service.ServicePlugin;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.ConstantUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeatherUpdateManager implements ServicePlugin {

    /**
     * 更新天气的Service的ACTION
     */
    public static final String ACTION_WEATHER_UPDATE = "weather_action_weather_update";

    private static final boolean DEBUG = true;
    private static final String othertag = "WEATHER_ALARM_SERVICE_DDDD";
    private static final String tag = "WEATHER_ALARM_SERVICE";

    /**
     * 创建触发天气更新的Intent
     */
    public static Intent createUpdateWeatherIntent(Context context) {
        // Setting the package limits delivery to this app; WeatherUpdateAlarmManager wraps this
        // intent, so an alarm firing reaches onServiceStart with ACTION_WEATHER_UPDATE.
        Intent intent = new Intent(ACTION_WEATHER_UPDATE);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Seconds per hour, read by WeatherUpdateFailureDelayStrategy; it is public and not final, so
     * any assignment changes every failure delay.
     */
    public static int HOUR_SECONDS = 0;

    static {
        HOUR_SECONDS = ConstantUtils.HOUR_SECONDS;
    }

    private Service mService;

    private WeatherUpdateAlarmManager mWeatherUpdateAlarmManager;

    /**
     * 失败类型 无网络
     */
    private final int TYPE_NO_NET_WORK = 0;
    /**
     * 失败类型 网络无WIFI
     */
    private final int TYPE_NO_WIFI = 1;
    /**
     * 失败类型 服务器错误
     */
    private final int TYPE_BAD_SERVER = 2;

    /**
     * 获取 设置参数
     */
    private SettingConfig mSettingConfig;

    private App mApp;

    /**
     * 记录当前失败情况
     */
    private WeatherUpdateStatusStore mWeatherUpdateStatusStore;

    /**
     * Only keeps the service; every other field stays null until onServiceCreate runs.
     */
    public WeatherUpdateManager(Service service) {
        mService = service;
    }

    @Override
    public void onServiceCreate() {
        mWeatherUpdateAlarmManager = new WeatherUpdateAlarmManager(mService);
        mSettingConfig = SettingConfig.getInstance(mService);
        mApp = App.getInstance();
        mWeatherUpdateStatusStore = new WeatherUpdateStatusStore(mService);
    }


    /**
     * Service被重新启动是可能出现的一种情况 Intent == null 所以这里要判断intent 为null
     *
     * @return 表示是否继续运行
     */
    @Override
    public boolean onServiceStart(Intent intent, int flags, int startId) {
        // An interval of -1 means manual updates, and this check runs before the intent is
        // inspected, so even a redeem or a null intent cancels the alarm.
        if (mSettingConfig.getUpdateInterval() == -1) {
            // 手动更新
            App.logger.st(mService, "手动更新,不需要自动更新!");
            App.logger.d(othertag, "手动更新,不需要自动更新!");

            App.logger.d(tag, "UpdateInterval Was Manual So Cancel Alarm!");
            mWeatherUpdateAlarmManager.cancelUpdateAlarm();
            App.logger.d(tag, "RETURN FALSE");
            return false;
        } else if (intent != null) {
            // Redeem only sets the alarm again from the saved time; it fetches nothing.
            if ("weather_action_redeem".equals(intent.getAction())) {
                ensureAlarmExists();
                App.logger.d(tag, "ACTION_REDEEM!");
                App.logger.d(tag, "RETURN TRUE");
                return true;
            } else if (ACTION_WEATHER_UPDATE.equals(intent.getAction())) {
                App.logger.d(tag, "ACTION_WEATHER_UPDATE!");
                // 这里实际上使用的是绝对时间 而不是相对时间
                long nextUpdateTime = AppUtils.getTimeMillisOfHour(mSettingConfig.getUpdateInterval())
                        + System.currentTimeMillis();
                App.logger.d(tag, "ACTION == ACTION_WEATHER_UPDATE Set Alarm First Whatever It " +
                        "May Happen At Following");
                // The regular alarm is set before any check, so a missing location or a failed
                // fetch still leaves a future update scheduled; onFailureUpdate later overwrites
                // it with the shorter back-off.
                mWeatherUpdateAlarmManager.setNextUpdateAlarm(nextUpdateTime);

                // 没有任何城市时不更新
                List<ILocation> locations = mApp.getILocationStore().getLocations();
                // Returning here keeps the regular alarm that was just set but records no failure.
                if (locations == null || locations.size() == 0) {
                    App.logger.d(tag, "ACTION == ACTION_WEATHER_UPDATE No location");
                    App.logger.d(tag, "RETURN TRUE");
                    return true;
                }

                // 检测网络
                if (NetWorkUtils.isNetworkAvailable(mService)) {
                    // 网络存在, 开始更新数据
                    if (mSettingConfig.isOnlyWIfiUpdate()) {
                        // 策略 只有在Wifi存在的情况下才更新
                        // wifi 存在
                        if (NetWorkUtils.isWifiConnected(mService)) {
                            updateWeather();
                        } else {
                            // 并存储 失败次数
                            onFailureUpdate(TYPE_NO_WIFI);
                        }
                    } else {
                        updateWeather();
                    }
                } else {
                    // 不存在
                    onFailureUpdate(TYPE_NO_NET_WORK);
                }
            }
        } else {
            // A null intent means the system restarted the service, so the alarm is restored from
            // the saved time.
            App.logger.d(tag, "Intent == null This Means The Service Is Recreated From System " +
                    "Recycle");
            ensureAlarmExists();
        }
        // An intent with any other action also ends here, having done nothing.
        App.logger.d(tag, "RETURN TRUE");
        return true;
    }

    /**
     * 私有帮助类 确保定时更新的Alarm存在
     */
    private void ensureAlarmExists() {
        mWeatherUpdateAlarmManager.ensureUpdateAlarm();
    }


    /**
     * 私有帮助类 更新天气
     */
    private void updateWeather() {
        App.logger.st(mService, "更新天气!");
        App.logger.d(othertag, "更新天气!");
        App.logger.d(tag, "Start Update Weather");

        // Only the first saved location is fetched, and onServiceStart has just checked that the
        // list is not empty. retry(2) resubscribes up to twice before the error reaches the
        // failure action. Parsing runs on the IO thread and both callbacks run on the main thread.
        mApp.getIWeather()
        .rxGetWeather(ApiHelper.createWeatherRequest(mApp.getILocationStore().getLocations().get(0).getCityKey()),
                false).retry(2).map(new Func1<String, WeatherGson>() {
            @Override
            public WeatherGson call(String s) {
                // A parse exception here also reaches the error action, so malformed JSON is
                // counted as a server failure.
                return new Gson().fromJson(s, WeatherGson.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeatherGson>() {
                    @Override
                    public void call(WeatherGson weatherBean) {
                        App.logger.d(tag, "Weather Update Success!");
                        App.logger.st(mService, "天气更新成功");
                        // A success does not reschedule, so the regular alarm set in
                        // onServiceStart stays in place.
                        onSuccessUpdate();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        App.logger.st(mService, "天气更新失败");
                        // 错误统一按服务器出错处理
                        onFailureUpdate(TYPE_BAD_SERVER);
                    }
                });
    }

    /**
     * 当天气更新失败后,记录失败次数
     * 并按延迟策略设定下一次更新
     */
    private void onFailureUpdate(int type) {
        // Counters are kept per type, so two Wi-Fi failures followed by one server failure give a
        // server count of 1 and a half-hour delay, not 1.5 hours.
        long delayTime = 0;
        switch (type) {
            case TYPE_NO_NET_WORK:
                mWeatherUpdateStatusStore.recordNetworkFailure();
                int networkTimes = mWeatherUpdateStatusStore.getNetworkFailureTimes();
                delayTime = WeatherUpdateFailureDelayStrategy.getNetworkFailureDelayTime(networkTimes);
                App.logger.d(tag, "Failure No Network!");
                App.logger.st(mService, "更新天气失败 因为没有网络!");
                App.logger.d(othertag, "更新天气失败 因为没有网络!");
                break;
            case TYPE_NO_WIFI:
                mWeatherUpdateStatusStore.recordWifiFailure();
                int wifiTimes = mWeatherUpdateStatusStore.getWifiFailureTimes();
                delayTime = WeatherUpdateFailureDelayStrategy.getWifiFailureDelayTime(wifiTimes);
                App.logger.d(tag, "Failure No Wifi!");
                App.logger.st(mService, "更新天气失败 因为没有Wifi!");
                App.logger.d(othertag, "更新天气失败 因为没有Wifi!");
                break;
            case TYPE_BAD_SERVER:
                mWeatherUpdateStatusStore.recordServerFailure();
                int serverTimes = mWeatherUpdateStatusStore.getServerFailureTimes();
                delayTime = WeatherUpdateFailureDelayStrategy.getServerFailureDelayTime(serverTimes);
                App.logger.d(tag, "Failure Bad Server!");
                App.logger.st(mService, "更新天气失败 因为服务器出错!");
                App.logger.d(othertag, "更新天气失败 因为服务器出错!");
                break;
        }

        App.logger.d(tag, "delay time " + delayTime);
        App.logger.st(mService, "失败后计划下一次更新距离现在 " + delayTime / 1000 + "秒");
        App.logger.d(othertag, "失败后计划下一次更新距离现在 " + delayTime / 1000 + "秒");

        // For example, a second consecutive no-network failure gives a count of 2, which is
        // 3,600,000 ms, so the next update is one hour from now and replaces the regular alarm.
        long nextUpdateTime = System.currentTimeMillis() + delayTime;
        mWeatherUpdateAlarmManager.setNextUpdateAlarm(nextUpdateTime);
    }

    /**
     * 私有帮助类 天气更新成功后的统一操作
     */
    private void onSuccessUpdate() {
        // 清除失败的状态
        mWeatherUpdateStatusStore.clearAllFailure();
        // Posted from the main thread, because the success callback observes on
        // AndroidSchedulers.mainThread().
        EventBus.getDefault().post(new Event.MainLocationWeatherUpdate());
    }

    /**
     * Nothing is released here; the scheduled alarm and the saved counters outlive the service.
     */
    @Override
    public void onServiceDestroy() {

    }

}
