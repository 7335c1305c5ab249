/*
 * Posts one update notification built from a VersionProfile and decides what tapping it does. show
 * calls marketPick to find a handler in the first installed market from the profile's list. If
 * market relay is on and a handler is found, goToMarket builds an activity intent for this app's
 * details page. Otherwise goToDownload builds a service intent that queues the download in
 * DownloadManagerService. Every post uses id 0, so each call replaces the previous notification.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.utils.FriendlySize;
import com.lanvenor.autoupdater.utils.ImageUtil;
import com.lanvenor.autoupdater.utils.LayoutResIDUtils;
import com.lanvenor.autoupdater.version.MarketProber;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.PackageUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class UpdateNotification {

    public static void show(Context context, VersionProfile versionProfile) {

        ResolveInfo resolveInfo = marketPick(context, versionProfile.marketArray());
        PendingIntent pendingIntent = null;
        if (versionProfile.marketRelay() && resolveInfo != null) {
            pendingIntent = goToMarket(context, resolveInfo);
        } else {
            // Used when relay is off or no market handler was found, so an empty market list still
            // gives a tappable notification.
            pendingIntent = goToDownload(context, versionProfile.downloadUrl(), versionProfile.breakpointSupport());
        }
        String channelId = "autoupdater_update";
        // Channels exist only from API 26, and the channel must be registered before the
        // notification is posted under its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(LayoutResIDUtils.getStringResIDByName(context, "updateTitle")),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Notification notification = builder
                .setTicker(context.getString(LayoutResIDUtils.getStringResIDByName(context, "updateTitle")))
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setLargeIcon(ImageUtil.readBitMap(context, context.getApplicationInfo().icon))
                .setContentTitle(context.getString(LayoutResIDUtils.getStringResIDByName(context, "updateTitle")))
                .setContentText(context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "updateMessage"),
                        context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "versionDownloadable"), versionProfile.versionName()),
                        context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "sizeDownloadable"), FriendlySize.friendlized(versionProfile.packageSize())),
                        context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "releaseNotes"), versionProfile.releaseNotes())))
                .setContentIntent(pendingIntent).build();

        notification = builder.build();
        // Plain assignment replaces any flags the builder set and leaves only auto-cancel, so a
        // tap dismisses the notification.
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    static ResolveInfo marketPick(Context context, ArrayList<String> marketArray) {
        ResolveInfo resolveInfo = null;
        // Checks packages in list order and stops at the first installed one. If that market has
        // no URL handler, the result is null and later entries are not tried. An empty list also
        // returns null.
        for (String packageName : marketArray) {
            if (PackageUtils.isPkgInstalled(context, packageName)) {
                resolveInfo = MarketProber.getUrlHandlerActivity(context, packageName);
                break;
            }
        }
        return resolveInfo;
    }

    static PendingIntent goToMarket(Context context, ResolveInfo resolveInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        if (resolveInfo.activityInfo.packageName.equals("com.oppo.market")) {
            intent.setData(Uri.parse("oppomarket://details?packagename=" + context.getPackageName()));
        } else {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        }
        return PendingIntent.getActivity(context, 0, intent, 1 | PendingIntent.FLAG_IMMUTABLE);
    }

    static PendingIntent goToDownload(Context context, String downloadUrl, boolean breakpoint) {
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.setAction("ADD_TASK");
        intent.putExtra("BreakPointSupport", breakpoint);
        intent.putExtra("DownloadUrl", downloadUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and overwrites its URL and resume extras.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
