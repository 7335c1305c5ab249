package com.zenvivel.weather.ui.other;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.weather.AppPath;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.widget.AlphabetIndexer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Lists the launchable installed applications grouped by initial and returns the picked package name.
 */
public class PickApplicationActivity extends BaseActivity {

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

    /**
     * Runs on every start, so the scan, the loading dialog and the listener setup repeat whenever
     * the activity becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(null);
        // The loader writes icon PNGs here, so the directory must exist first. mkdirs returns
        // false when it already exists, which is fine.
        final File iconDir = new File(AppPath.createAppIconDirPath(this));
        iconDir.mkdirs();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        // Stays up until the result or error consumer dismisses it.
        loadingDialog.show();
        packageManager = getPackageManager();
        // Scanning packages and writing icons run on an io thread. The grouped map arrives on the
        // main thread.
        loadDisposable = Observable.create(new PickApplicationActivity$2(this, iconDir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PickApplicationActivity$1(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

        AlphabetIndexer alphabetIndexer = (AlphabetIndexer) findViewById(R.id.alphabetIndexer);
        // The listener reads the adapter, which stays null until the load has delivered items.
        alphabetIndexer.setOnAlphabetSelecteListener(new PickApplicationActivity$3(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Stops a load still in progress. After a successful load the consumer has already set
        // this to null.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
