/*
 * Shows a dialog offering a new app version from the version profile passed as JSON in the
 * launching intent, and finishes as soon as the dialog goes away. Its texts come from string
 * resources looked up by name, so those names must exist in the app. The update button builds a
 * PendingIntent through UpdateNotification, to a market when the profile allows it and a market is
 * picked, to a download otherwise, and fires it at once. A ticked box stores a per-version flag in
 * the updater's preferences on dismissal, whichever way the dialog closed.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.CheckBox;

import com.lanvenor.autoupdater.Constants;
import com.lanvenor.autoupdater.utils.FriendlySize;
import com.lanvenor.autoupdater.utils.LayoutResIDUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import org.json.JSONException;

/**
 * The new-version dialog (extra VERSION_PROFILE: the profile's JSON). "Update" goes to a listed
 * market or downloads as the notification would; a ticked "don't show again" keeps this version
 * from being offered again.
 */
public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VersionProfile profile;
        try {
            // A missing extra or JSON the profile cannot parse ends the activity before any dialog
            // is shown.
            profile = new VersionProfile(getIntent().getStringExtra(Constants.VERSION_PROFILE));
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        // The checkbox is the dialog's only custom view; its state is read only when the dialog is
        // dismissed.
        final CheckBox dontShowAgain = new CheckBox(this);
        dontShowAgain.setText(text("dontShowAgain"));
        // The updateMessage format receives three already formatted parts: the version, the
        // friendly package size and the release notes.
        String message = text("updateMessage", text("versionDownloadable", profile.versionName()),
                text("sizeDownloadable", FriendlySize.friendlized(profile.packageSize())),
                text("releaseNotes", profile.releaseNotes()));
        new AlertDialog.Builder(this)
                .setTitle(text("updateTitle"))
                .setMessage(message)
                .setView(dontShowAgain)
                .setPositiveButton(text("updateNow"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(profile);
                    }
                })
                .setNegativeButton(text("updateLater"), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs for every way the dialog closes, so the choice is kept even after
                        // Later or the back key.
                        if (dontShowAgain.isChecked()) {
                            // The key is the constant followed by the version code, so with code
                            // 42 only version 42 is suppressed and a later version is offered
                            // again.
                            getSharedPreferences(Constants.PREFS_FILENAME, Context.MODE_PRIVATE).edit()
                                    .putBoolean(Constants.DONT_SHOW_AGAIN_PREF_KEY + profile.versionCode(), true)
                                    .apply();
                        }
                        // Finishing here ties the activity's life to the dialog's.
                        finish();
                    }
                })
                .show();
    }

    private void update(VersionProfile profile) {
        ResolveInfo market = UpdateNotification.marketPick(this, profile.marketArray());
        // The market path needs both the profile's relay flag and a picked market; otherwise the
        // download URL is used with its breakpoint flag.
        PendingIntent action = profile.marketRelay() && market != null
                ? UpdateNotification.goToMarket(this, market)
                : UpdateNotification.goToDownload(this, profile.downloadUrl(), profile.breakpointSupport());
        try {
            // Sends the PendingIntent right away, as if its notification had been tapped; a
            // cancelled intent is only printed.
            action.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private String text(String name, Object... args) {
        // args fill the placeholders of the string resource found by name.
        return getString(LayoutResIDUtils.getStringResIDByName(this, name), args);
    }
}
