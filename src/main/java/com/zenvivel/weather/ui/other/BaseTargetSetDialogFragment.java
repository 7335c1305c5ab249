/*
 * Shows an on/off toggle plus a chosen application's label and icon, with the stored flag and
 * package name kept by subclasses through the abstract getters and setters. onCreateDialog binds
 * the views, then each onResume, toggle change or returned pick runs refreshAppInfo. When enabled,
 * refreshAppInfo resolves the package's label and icon on an IO thread and applies them on the
 * main thread. updateViewState then moves the views into the disabled, unset or set state. Tapping
 * the picker opens PickApplicationActivity, and the "package_name" it returns is stored and
 * reloaded.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses supply the layout, the title text and storage for the enabled flag and package name;
 * the layout must contain every view bound below.
 */
public abstract class BaseTargetSetDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.current_application)
    TextView mCurrentApp;

    @BindView(R.id.pick_application)
    TextView mPickApplication;

    @BindView(R.id.check)
    ToggleButton mChecked;

    @BindView(R.id.target)
    TextView mTarget;

    /**
     * Written inside the load on an IO thread and read by the success consumer on the main thread
     * after onNext.
     */
    private String appLabel;
    private Drawable appIcon;
    /**
     * The load in flight, or null once it has finished (updateViewState clears it) or before the
     * first one starts.
     */
    private Disposable loadDisposable;

    @BindView(R.id.pick_application_icon)
    ImageView mCurrentAppIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ButterKnife.bind must run before the listener and title lines below, which use the bound
        // fields.
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, contentView);
        mChecked.setOnCheckedChangeListener(this);
        mTarget.setText(getTitleName());
        // Subclass hook that runs after binding but before the view is set on the dialog.
        onContentViewCreated(contentView);
        dialog.setContentView(contentView);
        return dialog;
    }

    protected void onContentViewCreated(View contentView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the views in step with the subclass's stored flag and
        // package.
        refreshAppInfo();
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a pending load's consumers from touching views after they are gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    final void refreshAppInfo() {
        if (isEnable()) {
            // setChecked calls onCheckedChanged only when the state actually flips, which writes
            // true back through updateEnable and re-enters this method.
            mChecked.setChecked(true);
            mPickApplication.setOnClickListener(this);
            // Only the latest load may deliver, so an older one cannot overwrite newer views.
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            loadDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    try {
                        PackageManager pm = getContext().getPackageManager();
                        // A null package name fails the load and leads to STATE_UNSET.
                        if (getPackageName() == null) {
                            emitter.tryOnError(new RuntimeException("package have removed!"));
                            return;
                        }
                        ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(getPackageName(), 0);
                        appLabel = applicationInfo.loadLabel(pm).toString();
                        appIcon = applicationInfo.loadIcon(pm);
                        emitter.onNext(0);
                        emitter.onComplete();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        emitter.tryOnError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    mCurrentApp.setText(appLabel);
                    mCurrentAppIcon.setImageDrawable(appIcon);
                    // STATE_SET keeps the label just written and only shows the icon and
                    // re-enables the picker.
                    updateViewState(STATE_SET);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A missing package, a null package name or an unknown name all end here, and
                    // STATE_UNSET also clears the stored package.
                    updateViewState(STATE_UNSET);
                }
            });
        } else {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            updateViewState(STATE_DISABLED);
        }
    }

    /**
     * Values used only by updateViewState's switch: 0 disabled, 1 no usable app, 2 app loaded.
     */
    private final int STATE_DISABLED = 0;
    private final int STATE_UNSET = 1;
    private final int STATE_SET = 2;

    private void updateViewState(int STATE) {
        switch (STATE) {
            case STATE_DISABLED:
                mCurrentApp.setText(getString(R.string.un_enable));
                mCurrentAppIcon.setVisibility(View.GONE);
                mChecked.setChecked(false);
                // With the feature off, the picker gets neither a listener nor the enabled state.
                mPickApplication.setOnClickListener(null);
                mPickApplication.setEnabled(false);
                mCurrentApp.setEnabled(false);
                break;
            case STATE_UNSET:
                mCurrentApp.setText(getString(R.string.unset));
                mCurrentAppIcon.setVisibility(View.GONE);
                // Clears the subclass's package, so a package that cannot be resolved is not kept.
                updatePackageName(null);
                // The load has already ended, so onDestroyView has nothing left to dispose.
                loadDisposable = null;
                mCurrentApp.setEnabled(true);
                mPickApplication.setEnabled(true);
                mPickApplication.setOnClickListener(this);
                break;
            case STATE_SET:
                mCurrentAppIcon.setVisibility(View.VISIBLE);
                mPickApplication.setOnClickListener(this);
                mPickApplication.setEnabled(true);
                mCurrentApp.setEnabled(true);
                loadDisposable = null;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPickApplication) {
            Intent intent = new Intent(getContext(), PickApplicationActivity.class);
            // The request code 4132 must match the check in onActivityResult.
            startActivityForResult(intent, 4132);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other requests leave the current package unchanged.
        if (requestCode == 4132 && resultCode == Activity.RESULT_OK) {
            String packageName = data.getStringExtra("package_name");
            App.debugHelper.st(getContext(), "package_name = " + packageName);
            // The package is stored first so that refreshAppInfo reads the new value through
            // getPackageName.
            updatePackageName(packageName);
            refreshAppInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void updatePackageName(String packageName);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored first because refreshAppInfo chooses its branch from isEnable.
        updateEnable(isChecked);
        refreshAppInfo();
    }

    public abstract boolean isEnable();

    public abstract void updateEnable(boolean enable);

    public abstract String getTitleName();

    public abstract String getPackageName();

    public abstract int getLayoutId();
}
