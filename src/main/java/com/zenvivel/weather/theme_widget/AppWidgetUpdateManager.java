/*
 * Keeps one active IWidget that draws the home-screen weather widgets, and routes service starts,
 * clock broadcasts and EventBus events to it. Applying a theme picks a built-in DefaultWidget or a
 * ThemedWidget built from copied theme resources. The widget is built on an io thread and
 * installed on the main thread. A failed custom theme falls back to the previously used theme,
 * using isRestoreProcess to report the outcome. When no location exists, a NoLocationWidget is
 * installed instead, and it is replaced by a reload once main-location weather arrives.
 * onServiceCreate must run before onServiceStart or any theme load, because it creates the
 * ThemeResourceManager and the location store those paths use.
 */
package com.zenvivel.weather.theme_widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.service.ServicePlugin;
import com.zenvivel.weather.theme_widget.db.ThemeResourceDB;
import com.zenvivel.weather.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class AppWidgetUpdateManager implements ServicePlugin {

    private static final String ACTION_APPLY_THEME = "weather_action_apply_theme";
    public static final String ACTION_EXPAND_NOTIFICATION_PANEL = "weather.action.expand_notification_panel";
    private static final String tag = "AppWidgetUpdateService";
    /**
     * Registered in onServiceCreate and unregistered in onServiceDestroy; both calls must use this
     * same instance.
     */
    private TimeTickReceiver mTimeTickReceiver = new TimeTickReceiver();
    private Service mService;
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_APK_PATH = "KEY_APK_PATH";
    private ThemeConfig mThemeConfig;
    private ThemeResourceManager mThemeResourceManager;
    /**
     * The widget currently drawing. It is null until a load finishes, and reLoadTheme only loads
     * while it is null.
     */
    private IWidget mIWidget;
    /**
     * True from the start of an async theme load until its success or error callback, so clock
     * ticks in between do not reach the widget.
     */
    private boolean mloading;
    /**
     * Set by onFailureApplyTheme so that the fallback theme's success is reported to the user as a
     * failure of the requested theme; onSuccessApplyTheme clears it in that report.
     */
    private boolean isRestoreProcess;
    private ILocationStore mILocationStore;

    public AppWidgetUpdateManager(Service service) {
        mService = service;
        mThemeConfig = ThemeConfig.getInstance(mService);
    }


    /**
     * Builds the intent that asks the service to apply a theme. setPackage keeps it inside this
     * app, and a null apkPath makes the service copy resources from the installed package instead
     * of from an apk file.
     */
    public static Intent createApplyThemeIntent(Context context, String packageName, String apkPath) {
        Intent intent = new Intent(ACTION_APPLY_THEME);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_PACKAGE_NAME, packageName);
        intent.putExtra(KEY_APK_PATH, apkPath);
        return intent;
    }

    /**
     * Used by the default widget's notification view through a service PendingIntent.
     */
    public static Intent createExpandNotificationBarIntent(Context context) {
        Intent intent = new Intent(ACTION_EXPAND_NOTIFICATION_PANEL);
        intent.setPackage(context.getPackageName());
        return intent;

    }

    @Override
    public void onServiceCreate() {
        // Listens for the per-minute time tick and for clock or time-zone changes, so the
        // displayed time is redrawn whenever it can change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mService.registerReceiver(mTimeTickReceiver, intentFilter);
        EventBus.getDefault().register(this);
        // These two are first set here, so handleNoLocation and applyCustomTheme depend on this
        // method having run.
        mThemeResourceManager = new ThemeResourceManager(mService);
        mILocationStore = App.getInstance().getILocationStore();
    }

    @Override
    public void onServiceDestroy() {
        mService.unregisterReceiver(mTimeTickReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers these handlers on a background thread. Each one does nothing until a
     * widget has been installed.
     */
    @SuppressWarnings("unused")
    public void onEventBackgroundThread(Event.TemperatureUnitChange temperatureUnitChange) {
        App.logger.d(tag, "temperatureUnitChange");
        if (mIWidget != null) {
            mIWidget.onRedrawAll();
        }
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(Event.WidgetTargetChange widgetTargetChange) {
        App.logger.d(tag, "widgetTargetChange");
        if (mIWidget != null) {
            mIWidget.onResetTarget();
        }
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(Event.MainLocationWeatherUpdate mainLocationWeatherUpdate) {
        App.logger.d(tag, "mainLocationWeatherUpdate");
        if (mIWidget != null) {
            // The placeholder shown for an empty location list is dropped and the saved theme is
            // reloaded, since there is now weather to show.
            if (mIWidget instanceof NoLocationWidget) {
                mIWidget = null;
                reLoadTheme();
            } else {
                mIWidget.onRedrawAll();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(Event.MainLocationChange mainLocationChange) {
        App.logger.d(tag, "mainLocationChange");
        if (mIWidget != null) {
            mIWidget.onRedrawAll();
        }
    }

    @Override
    public boolean onServiceStart(Intent intent, int flags, int startId) {
        // Returns false only when no WeatherAppWidgetProvider widget is placed. With widgets
        // present every path returns true, including unknown actions, which do nothing.
        boolean handled = false;
        // Get all ids
        int[] allWidgetId = AppWidgetManager.getInstance(mService)
                .getAppWidgetIds(new ComponentName(mService, WeatherAppWidgetProvider.class));
        if (allWidgetId.length == 0) {
            App.logger.d(tag, "No widgets, quit!");
        } else {
            if (intent != null) {
                if ("weather_action_redeem".equals(intent.getAction())) {
                    App.logger.d(tag, "REDEEM !");
                    reLoadTheme();
                    return true;
                } else if (ACTION_EXPAND_NOTIFICATION_PANEL.equals(intent.getAction())) {
                    UIHelper.expandNotificationPanel(mService);
                    App.logger.d(tag, "ACTION_EXPAND_NOTIFICATION_PANEL");
                    App.logger.d(tag, "widget click notification");
                } else if (ACTION_APPLY_THEME.equals(intent.getAction())) {
                    String packageName = intent.getStringExtra(KEY_PACKAGE_NAME);
                    App.logger.d(tag, "ACTION_APPLY_THEME " + packageName);
                    String apkPath = intent.getStringExtra(KEY_APK_PATH);
                    // Without a package name there is nothing to apply, so the same failure toast
                    // and broadcast as a failed apply are sent.
                    if (packageName == null) {
                        UIHelper.toast(mService, mService.getString(R.string.apply_error), Toast.LENGTH_SHORT);
                        LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
                        return true;
                    }
                    applyTheme(packageName, apkPath);

                }
            } else {
                // reLoadTheme does nothing when a widget is already installed.
                App.logger.d(tag, "intent == null reload!");
                reLoadTheme();
            }
            handled = true;
        }

        return handled;
    }


    /**
     * Redraws only the time, and only while no load is replacing the widget. Ticks that arrive
     * during a load, or before any widget exists, are dropped.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            App.logger.st(context, intent.getAction());
            if (!mloading && mIWidget != null)
                mIWidget.onUpdateTime();
        }
    }

    /**
     * Installs the placeholder widget synchronously when the location store is empty and returns
     * true so the caller skips theme loading. The saved theme name is left untouched.
     */
    private boolean handleNoLocation() {
        if (mILocationStore.getLocations().size() == 0) {
            mIWidget = new NoLocationWidget(mService);
            mIWidget.onCreate();
            App.logger.st(mService, "handle no location");
            return true;
        }
        return false;
    }

    /**
     * apply a theme by its package name
     *
     * @param packageName the theme's package name related to the apk
     * @param apkPath     the theme apk path
     */

    private void applyTheme(@NonNull String packageName, @Nullable String apkPath) {
        if (handleNoLocation()) return;
        // Records the fallback used if this apply fails. That is the current theme, or this app's
        // own package name when the same theme is applied again, so a failure does not fall back
        // to the theme that just failed.
        String currentThemePackageName = mThemeConfig.getCurrentThemePackageName();
        if (currentThemePackageName.equals(packageName)) {
            mThemeConfig.setLastThemePackageName(mService.getPackageName());
        } else {
            mThemeConfig.setLastThemePackageName(currentThemePackageName);
        }
        // The two built-in package names select DefaultWidget layouts; any other name is treated
        // as an external theme.
        if (packageName.equals("com.zenvivel.weather")) {
            applyDefaultTheme(DefaultWidget.TYPE_DEFAULT_ONE, false);
        } else if (packageName.equals("com.zenvivel.weathertwo")) {
            applyDefaultTheme(DefaultWidget.TYPE_DEFAULT_TWO, false);
        } else {
            applyCustomTheme(packageName, apkPath);
        }
    }

    /**
     * Builds a DefaultWidget off the main thread. With reload false the result goes through
     * onSuccessApplyTheme; with reload true it is only installed.
     */
    private void applyDefaultTheme(final int type, final boolean reload) {
        mloading = true;
        Observable.create(new Observable.OnSubscribe<IWidget>() {
            @Override
            public void call(Subscriber<? super IWidget> subscriber) {
                IWidget iWidget = new DefaultWidget(mService, type);
                iWidget.onCreate();
                subscriber.onNext(iWidget);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IWidget>() {
            @Override
            public void call(IWidget iWidget) {
                mloading = false;
                // A reload (LoadTheme) only installs the layout: no saved name, broadcast or toast.
                if (reload) {
                    mIWidget = iWidget;
                    return;
                }
                String packageName = mService.getPackageName();
                // Type 1 is TYPE_DEFAULT_TWO, so the second layout is saved under its own package
                // name and the first under this app's package name.
                if(1 == type) {
                    packageName = "com.zenvivel.weathertwo";
                }
                onSuccessApplyTheme(packageName, iWidget);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                App.logger.e(tag, "error apply default theme", throwable);
                // A failed default build only clears the loading flag; the previous widget and the
                // saved name stay as they were.
                mloading = false;
            }
        });
    }


    /**
     * Copies the theme's resources, then builds the widget and records the theme in
     * ThemeResourceDB, all on an io thread.
     */
    private void applyCustomTheme(@Nullable final String packageName, @Nullable final String apkPath) {
        mloading = true;
        final Observable<IWidget> mIWidgetObservable = Observable.create(new Observable.OnSubscribe<IWidget>() {
            @Override
            public void call(Subscriber<? super IWidget> subscriber) {
                try {
                    if (apkPath == null) {
                        App.logger.d(tag, "copy theme resource from package");
                        mThemeResourceManager.copyThemeResource(packageName);
                    } else {
                        App.logger.d(tag, "copy theme resource from apk");
                        mThemeResourceManager.copyThemeResource(packageName, apkPath);
                    }
                    IWidget iWidget = new ThemedWidget(packageName, mService);
                    iWidget.onCreate();
                    ThemeResourceDB.addRecord(packageName);
                    subscriber.onNext(iWidget);
                    subscriber.onCompleted();
                } catch (LoadResourceException e) {
                    mThemeResourceManager.removeThemeDir(packageName);
                    ThemeResourceDB.deleteRecord(packageName);
                    subscriber.onError(e);
                }
            }
        });
        mIWidgetObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IWidget>() {
            @Override
            public void call(IWidget iWidget) {
                onSuccessApplyTheme(packageName, iWidget);
                mloading = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                App.logger.e(tag, "error apply theme", throwable);
                onFailureApplyTheme(packageName);
                mloading = false;
            }
        });
    }

    /**
     * Loads only when no widget is installed, so repeated service starts do not rebuild the
     * current one.
     */
    private void reLoadTheme() {
        if (mIWidget == null) {
            String savedPackageName = mThemeConfig.getCurrentThemePackageName();
            LoadTheme(savedPackageName);

        }
    }


    /**
     * Rebuilds the saved theme from resources already on disk, without copying, a DB record, a
     * toast or a broadcast. A custom theme that fails to build falls back to the first default
     * layout without changing the saved theme name.
     */
    private void LoadTheme(final String packageName) {
        if (handleNoLocation()) return;
        if (packageName.equals("com.zenvivel.weather")) {
            applyDefaultTheme(DefaultWidget.TYPE_DEFAULT_ONE, true);
        } else if (packageName.equals("com.zenvivel.weathertwo")) {
            applyDefaultTheme(DefaultWidget.TYPE_DEFAULT_TWO, true);
        } else {
            mloading = true;
            Observable<IWidget> application = Observable.create(new Observable.OnSubscribe<IWidget>() {
                @Override
                public void call(Subscriber<? super IWidget> subscriber) {
                    try {
                        IWidget iWidget = new ThemedWidget(packageName, mService);
                        iWidget.onCreate();
                        subscriber.onNext(iWidget);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            });
            application.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<IWidget>() {

                        @Override
                        public void call(IWidget iWidget) {
                            mIWidget = iWidget;
                            mloading = false;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mIWidget = null;
                            mloading = false;
                            applyDefaultTheme(DefaultWidget.TYPE_DEFAULT_ONE, true);
                        }
                    });
        }
    }

    /**
     * Installs the widget and saves its package name as current in both modes; only the report to
     * the user differs.
     */
    private void onSuccessApplyTheme(String packageName, IWidget iWidget) {
        mIWidget = iWidget;
        mThemeConfig.setCurrentThemePackageName(packageName);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mService);
        // In a restore, the widget now showing is the fallback, so the user is told the requested
        // theme failed, and old theme directories are kept.
        if (!isRestoreProcess) {
            localBroadcastManager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.success"));
            UIHelper.toast(mService, mService.getString(R.string.apply_success), Toast.LENGTH_SHORT);
            // Runs after the current name is saved, because it keeps only the directory that
            // matches that name.
            removeUselessThemeDir();
        } else {
            localBroadcastManager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
            UIHelper.toast(mService, mService.getString(R.string.apply_error), Toast.LENGTH_SHORT);
            isRestoreProcess = false;
        }
    }

    /**
     * Marks this app's own package as the current theme, flags the restore, then applies the last
     * theme again with no apk path. A custom last theme therefore has its resources copied from
     * the installed package.
     */
    private void onFailureApplyTheme(String packageName) {
        mThemeConfig.setCurrentThemePackageName(mService.getPackageName());
        isRestoreProcess = true;
        applyTheme(mThemeConfig.getLastThemePackageName(), null);
    }

    /**
     * Deletes, on an io thread, each entry of the theme directory whose name differs from the
     * current theme's package name. A failure on one entry is logged and the loop goes on.
     */
    private void removeUselessThemeDir() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                for (File dir : ThemePath.getThemeDir().listFiles()) {
                    App.logger.d(tag, "dir name = " + dir.getName());
                    if (!mThemeConfig.getCurrentThemePackageName().equals(dir.getName())) {
                        try {
                            ThemeUtils.removeDir(dir);
                        } catch (LoadResourceException e) {
                            App.logger.e(tag, "remove theme dir error", e);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                App.logger.e(tag, "remove theme dirs error", throwable);
            }
        });
    }


}
