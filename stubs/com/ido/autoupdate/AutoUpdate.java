// Stand-in for the app-update SDK (not on Maven Central): a check hands on to the project's own
// AutoUpdater, whose dialog offers a newer version; an up-to-date or unpublished answer says so.
package com.ido.autoupdate;

import android.app.Activity;
import android.widget.Toast;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.version.VersionProfile;

public class AutoUpdate {

    public void forceUpdate(final Activity activity) {
        AutoUpdater.getInstance(activity).update(activity, new UpdateResultCallback() {
            @Override
            public void foundUpdateAndShowIt(VersionProfile profile) {
            }

            @Override
            public void foundUpdateAndDontShowIt(VersionProfile profile) {
            }

            @Override
            public void returnUpToDate() {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void returnUnpublished() {
                returnUpToDate();
            }

            @Override
            public void returnError(int errorCode) {
            }
        });
    }
}
