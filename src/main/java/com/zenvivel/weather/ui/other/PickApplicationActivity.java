/*
 * Lists installed applications that have a launch intent, grouped into sections by the first
 * character of their label, and returns the tapped package as the "package_name" result extra.
 * onStart shows a progress dialog and runs LaunchableAppsLoader on an IO thread, which caches each
 * app's icon as a PNG and fills a sorted map of section character to apps. LoadedAppsConsumer
 * builds the AlphabetAdapter from that map on the main thread and dismisses the dialog.
 * PackagePickedListener then sets RESULT_OK and finishes, while SectionSelectedListener scrolls
 * the list to a section chosen on the alphabet indexer. Loading restarts on every onStart, and
 * onDestroy disposes it.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.weather.AppPath;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.util.BitmapUtils;
import com.zenvivel.weather.widget.AlphabetIndexer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * Lists the launchable installed applications grouped by initial and returns the picked package name.
 */
public class PickApplicationActivity extends BaseActivity {

    /**
     * Set in onStart before the loader is subscribed, because the loader reads it on the IO
     * thread.
     */
    PackageManager packageManager;
    AlphabetAdapter adapter;
    ProgressDialog loadingDialog;
    Disposable loadDisposable;

    @BindView(R.id.listView)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_application);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mListView = findViewById(R.id.listView);
        mListView.setDivider(null);
        final File iconDir = new File(AppPath.createAppIconDirPath(this));
        // mkdirs does nothing if the directory already exists, so repeated starts are harmless.
        iconDir.mkdirs();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        // Stays up until the result or error consumer dismisses it.
        loadingDialog.show();
        packageManager = getPackageManager();
        // Loading runs on an IO thread and its results arrive on the main thread, where the list
        // may be touched.
        loadDisposable = Observable.create(new LaunchableAppsLoader(this, iconDir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadedAppsConsumer(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure only the dialog is dismissed, and no adapter is set.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

        AlphabetIndexer alphabetIndexer = findViewById(R.id.alphabetIndexer);
        // The indexer may fire before loading ends, so SectionSelectedListener checks for a null
        // adapter.
        alphabetIndexer.setOnAlphabetSelecteListener(new SectionSelectedListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both helpers are told about the resume with this activity or page name, paired with the
        // calls in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
        com.ido.geshulibrary.GeshuManager.getInstance().onPageResume("PickApplicationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        com.ido.geshulibrary.GeshuManager.getInstance().onPagePause("PickApplicationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late result from reaching a destroyed activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    static final class LaunchableAppsLoader implements ObservableOnSubscribe<Map<Character, List<ApplicationBean>>> {
        final PickApplicationActivity activity;
        final File iconDir;

        LaunchableAppsLoader(PickApplicationActivity activity, File iconDir) {
            this.activity = activity;
            this.iconDir = iconDir;
        }

        @Override
        public void subscribe(@NonNull ObservableEmitter<Map<Character, List<ApplicationBean>>> emitter) throws Exception {
            // Read from the activity field, which onStart assigns before subscribing.
            PackageManager pm = activity.packageManager;
                // TreeMap orders sections by char value, so '#' (35) and '*' (42) come before 'A'
                // (65) through 'Z'.
                Map<Character, List<ApplicationBean>> map = new TreeMap<>();
            List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
            for (ApplicationInfo app : installedApplications) {
                Intent launchIntentForPackage = pm.getLaunchIntentForPackage(app.packageName);
                // Packages without a launcher entry, such as many system components, are skipped.
                if (launchIntentForPackage == null) {
                    continue;
                }
                ApplicationBean item = new ApplicationBean();
                item.setPackageName(app.packageName);
                // The file name embeds the listed app's version code, so icons cached for another version are not
                // reused. For example, package "a.b" at version 12 gives "a.b12.png".
                String iconPath =
                        new File(
                                        iconDir.getAbsolutePath(),
                                        app.packageName + pm.getPackageInfo(app.packageName, 0).versionCode + ".png")
                                .getAbsolutePath();
                File file = new File(iconPath);
                // An existing cached file is reused, and the icon is not decoded again.
                if (!file.exists()) {
                    Drawable drawable = app.loadIcon(activity.getPackageManager());
                    if (drawable instanceof BitmapDrawable) {
                        boolean ok =
                                BitmapUtils.compressTo(
                                        ((BitmapDrawable) drawable).getBitmap(),
                                        iconPath,
                                        Bitmap.CompressFormat.PNG,
                                        100);
                        if (!ok) {
                            // A failed write is deleted so the next load tries again rather than
                            // keeping a partial file.
                            file.delete();
                        }
                    } else {
                        // An uncached icon that is not a bitmap is drawn onto one first.
                        Bitmap bitmap =
                                Bitmap.createBitmap(
                                        Math.max(1, drawable.getIntrinsicWidth()),
                                        Math.max(1, drawable.getIntrinsicHeight()),
                                        Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        if (!BitmapUtils.compressTo(bitmap, iconPath, Bitmap.CompressFormat.PNG, 100)) {
                            file.delete();
                        }
                    }
                }
                // The path is stored even if the write failed, so the adapter must cope with a
                // missing file.
                item.setIconPath(iconPath);
                String name = app.loadLabel(pm).toString().trim();
                item.setName(name);
                // A label that is blank after trim is filed under '*'.
                char c = name.isEmpty() ? '*' : name.charAt(0);
                if ('0' <= c && c <= '9') { // number
                    List<ApplicationBean> picks = map.get('#');
                    if (picks == null) {
                        picks = new ArrayList<>();
                        map.put('#', picks);
                    }
                    picks.add(item);
                } else {
                    if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) { // english
                        List<ApplicationBean> picks = map.get(Character.toUpperCase(c));
                        if (picks == null) {
                            picks = new ArrayList<>();
                            map.put(Character.toUpperCase(c), picks);
                        }
                        picks.add(item);
                    } else {
                        if (Pinyin.isChinese(c)) { // chinese
                            // Only the first letter of the character's pinyin is used as the
                            // section key.
                            char py = Pinyin.toPinyin(c).charAt(0);
                            List<ApplicationBean> picks = map.get(py);
                            if (picks == null) {
                                picks = new ArrayList<>();
                                map.put(py, picks);
                            }
                            picks.add(item);
                        } else { // other
                            List<ApplicationBean> picks = map.get('*');
                            if (picks == null) {
                                picks = new ArrayList<>();
                                map.put('*', picks);
                            }
                            picks.add(item);
                        }
                    }
                }
            }
            emitter.onNext(map);
            emitter.onComplete();
        }
    }

    static final class LoadedAppsConsumer implements Consumer<Map<Character, List<ApplicationBean>>> {
        final PickApplicationActivity activity;

        LoadedAppsConsumer(PickApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(Map<Character, List<ApplicationBean>> stringListMap) throws Exception {
            Set<Entry<Character, List<ApplicationBean>>> entrySet = stringListMap.entrySet();
            for (Entry<Character, List<ApplicationBean>> entry : entrySet) {
                Collection<ApplicationBean> values = entry.getValue();
                for (ApplicationBean value : values) {
                    // The adapter is always built from the whole map, so the loops end with one
                    // adapter over every section, and with an empty map none is set and adapter
                    // stays null.
                    activity.adapter = new AlphabetAdapter(activity, stringListMap);
                    activity.adapter.setOnPackageClickListener(new PackagePickedListener(this));
                    activity.mListView.setAdapter(activity.adapter);
                }
            }
            // The load has completed, so there is nothing for onDestroy to dispose.
            activity.loadDisposable = null;
            activity.loadingDialog.dismiss();
        }
    }

    static final class PackagePickedListener
            implements AlphabetAdapter.OnPackageClickListener {
        final LoadedAppsConsumer consumer;

        PackagePickedListener(LoadedAppsConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        public void onPackageClicked(String packageName) {
            Intent data = new Intent();
            // BaseTargetSetDialogFragment reads this extra under the same key when the result
            // returns.
            data.putExtra("package_name", packageName);
            consumer.activity.setResult(Activity.RESULT_OK, data);
            // The activity is reached through the consumer that created this listener.
            consumer.activity.finish();
        }
    }

    static final class SectionSelectedListener implements AlphabetIndexer.OnAlphabetSelectedListener {
        final PickApplicationActivity activity;

        SectionSelectedListener(PickApplicationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAlphabetSelected(char text) {
            if (activity.adapter == null) {
                return;
            }
            // The list scrolls to the position that the adapter reports for the chosen section
            // character.
            activity.mListView.setSelection(activity.adapter.getCharacterPosition(text));
        }
    }
}
