package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

/** What AutoUpdater.update(activity, callback) tells the app about a check. */
public interface UpdateResultCallback {

    void foundUpdateAndShowIt(VersionProfile profile);

    void foundUpdateAndDontShowIt(VersionProfile profile);

    void returnUpToDate();

    void returnUnpublished();

    void returnError(int errorCode);
}
