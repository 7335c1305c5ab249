/*
 * onPostExecute calls one of these per finished check, and error receives every code other than 1,
 * 2 or 3.
 */
package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

public interface ASyncCheckResult {
    public void versionReady(VersionProfile versionProfile);

    public void versionUpToDate();

    public void unpublished();

    public void error(int errorCode);
}
