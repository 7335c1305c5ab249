/*
 * Screen that lists download tasks and lets the user toggle two download preferences. The list
 * comes from DownloadManagerListAdapter, which reads the download manager's records. A broadcast
 * receiver, registered in onStart and unregistered in onStop, redraws the list whenever a download
 * notification action arrives. The two check boxes mirror DownloadPreference: onStart copies the
 * stored values into them and onCheckedChanged writes user changes back. Resume and pause report
 * page and session events to AnalyticsOne.
 */
package com.dt.idobox.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.mgr.DownloadPreference;
import com.dt.idobox.utils.LayoutResIDUtils;

@SuppressWarnings("deprecation")
public class DownloadManagerActivity extends FragmentActivity implements
        CompoundButton.OnCheckedChangeListener {

    private Button mPrevious;

    private DownloadManagerListAdapter mDownloadManagerListAdapter;

    private ListView mListView;

    private BroadcastReceiver mUpdateDownloadStatusReceiver;

    private CheckBox mWifiAutoDownload, mMultiDownloadTask;
    private DownloadPreference mPreference;

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsOne.getInstance(this).pageResume(this,
                this.getClass().getSimpleName());
        AnalyticsOne.getInstance(this).sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsOne.getInstance(this).pagePause(this,
                this.getClass().getSimpleName());
        AnalyticsOne.getInstance(this).sessionPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and views are looked up by resource name at runtime. Renaming a layout or id in
        // XML therefore breaks these lookups when the screen opens, not at compile time.
        setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_dlmgr"));

        mListView = findViewById(LayoutResIDUtils.getIdResIDByName(this,
                "ido_toolbox_dlmgr_list"));
        mPrevious = findViewById(LayoutResIDUtils.getIdResIDByName(this,"previousBtn"));
        mPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDownloadManagerListAdapter = new DownloadManagerListAdapter(this);
        mListView.setAdapter(mDownloadManagerListAdapter);

        // Created once here but registered only while the activity is started, between onStart and
        // onStop.
        mUpdateDownloadStatusReceiver = new UpdateDownloadStatusReceiver();

        mWifiAutoDownload = findViewById(LayoutResIDUtils.getIdResIDByName(this,"ido_wifi_auto_download"));
        mMultiDownloadTask = findViewById(LayoutResIDUtils.getIdResIDByName(this,"ido_multi_download_task"));

        // Both boxes share this listener, and onCheckedChanged tells them apart by object
        // identity.
        mWifiAutoDownload.setOnCheckedChangeListener(this);
        mMultiDownloadTask.setOnCheckedChangeListener(this);

        // onStart reads mPreference, and onCreate always runs before it, so the field is set in
        // time.
        mPreference = DownloadPreference.getInstance(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadService.getDownloadManager(getApplicationContext()).bindUIContext(this);

        // Closes any delete dialog still open from before the activity was stopped.
        mDownloadManagerListAdapter.dismissCurrentDialog();

        // Drops records of apps that are already installed. The list is redrawn only when
        // something was removed.
        if (DownloadService.getDownloadManager(this).checkAndRemoveInstalledRecord()) {
            mDownloadManagerListAdapter.notifyDataSetChanged();
        }

        // Every download state action triggers the same full list refresh, whatever state it
        // reports.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.notifcation.action.finish");
        intentFilter.addAction("com.notifcation.action.download");
        intentFilter.addAction("com.notifcation.action.cancel");
        intentFilter.addAction("com.notifcation.action.error");
        intentFilter.addAction("com.notifcation.action.start");
        intentFilter.addAction("com.notifcation.action.stop");
        intentFilter.addAction("com.notifcation.action.cancel");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver. Each
        // registration here is paired with the unregister in onStop.
        registerReceiver(mUpdateDownloadStatusReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        // setChecked can fire onCheckedChanged, which only writes the same stored value back to
        // the preference.
        mWifiAutoDownload.setChecked(mPreference.isWifiAutoDownload());
        mMultiDownloadTask.setChecked(mPreference.isMultiDownloadTask());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(mUpdateDownloadStatusReceiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mWifiAutoDownload == buttonView) {
            mPreference.setWifiAutoDownload(isChecked);
        } else if (mMultiDownloadTask == buttonView) {
            mPreference.setMultiDownloadTask(isChecked);
        }
    }

    /**
     * Declared as an inner class so it can reach the adapter. It ignores the intent's action, and
     * any matching broadcast redraws every row.
     */
    class UpdateDownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mDownloadManagerListAdapter.notifyDataSetChanged();
        }

    }
}
