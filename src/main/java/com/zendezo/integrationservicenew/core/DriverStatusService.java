/*
 * Runs as a started service that shows one persistent status notification while
 * IntegrationDriverActivity keeps it started. onStartCommand builds that notification field by
 * field on a platform Notification.Builder, choosing calls by API level, then promotes the service
 * to the foreground with it. Tapping the notification reopens the activity in a fresh task.
 * Binding is refused, so the service is only driven by startService and stopService.
 */
package com.zendezo.integrationservicenew.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zendezo.bluetoothlowenergyservice.R;
import com.zendezo.integrationservicenew.IntegrationDriverActivity;

import app.notification.NotificationActionBundles;

import java.util.ArrayList;

public final class DriverStatusService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context ctx = this.getApplicationContext();

        // This must name the channel created by IntegrationDriverActivity, because on API 26 and
        // later the builder below is bound to it.
        String channelId = getString(R.string.notif_channel_id);
        // texts longer than 5120 chars are cut
        CharSequence contentTitle = "Acme Integration Driver";
        if (contentTitle.length() > 5120)
            contentTitle = contentTitle.subSequence(0, 5120);
        CharSequence contentText = "Драйвер работает";
        if (contentText.length() > 5120)
            contentText = contentText.subSequence(0, 5120);

        Boolean allowSystemGeneratedContextualActions = true;
        Boolean showWhen = true;

        ArrayList actions = new ArrayList();
        ArrayList wearableActions = new ArrayList();
        // This bare Notification acts as a holder of default values; the builder copies when, icon
        // and flags from it, and its unset fields such as contentView, vibrate and deleteIntent
        // pass on as null or zero.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        ArrayList people = new ArrayList();
        notification.icon = R.drawable.ic_baseline_train_white_36;
        // setOngoing reads this flag back below, so the notification cannot be swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Intent activityIntent = new Intent(this, IntegrationDriverActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK clears any
        // existing task first, so a tap gives a fresh activity instance.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An existing matching PendingIntent is kept and its extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bundle extras = new Bundle();
        Notification.Builder notifBuilder;
        // Channel-based builders exist only from API 26; older levels use the deprecated
        // constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifBuilder = new Notification.Builder(ctx, channelId);
        } else {
            notifBuilder = new Notification.Builder(ctx);
        }

        // Ongoing resolves to true from the flag set above, while the only-alert-once, auto-cancel
        // and high-priority bits are unset, so those three resolve to false.
        notifBuilder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(pendingIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon((Bitmap)null).setNumber(0).setProgress(0, 0, false);

        notifBuilder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

        // Each compat action becomes a platform action. Its settings are written both as
        // support-library extras and, where the API level allows, through the native setter.
        for (Object item : actions) {
            NotificationCompat.Action action = (NotificationCompat.Action) item;
            Notification.Action.Builder builder;
            // The Icon-based Action.Builder needs API 23; older levels take a drawable resource
            // id, which is 0 when the action has no icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                IconCompat icon = action.getIconCompat();
                if (icon != null)
                    builder = new Notification.Action.Builder(icon.toIcon(), null, null);
                else
                    builder = new Notification.Action.Builder((Icon)null, null, null);
            } else {
                builder = new Notification.Action.Builder(action.getIconCompat() != null ? action.getIconCompat().getResId() : 0, null, null);
            }
            Bundle exts = new Bundle();
            exts.putBoolean("android.support.allowGeneratedReplies", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setAllowGeneratedReplies(false);

            exts.putInt("android.support.action.semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                builder.setContextual(false);

            exts.putBoolean("android.support.action.showsUserInterface", false);

            builder.addExtras(exts);
            notifBuilder.addAction(builder.build());
        }

        notifBuilder.setShowWhen(showWhen);

        notifBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);

        // VISIBILITY_PRIVATE hides the content on a secure lock screen, and no public version is
        // supplied to show in its place.
        notifBuilder.setCategory(null).setColor(Notification.COLOR_DEFAULT).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null).setSound(notification.sound, notification.audioAttributes);

        for (Object person : people) {
            notifBuilder.addPerson((String) person);
        }

        Bundle extender = null;
        // Wearable actions are nested as bundles keyed "0", "1", and so on under invisible_actions
        // inside the car extensions. That bundle is put both in extender and in extras, so either
        // the API 24 setExtras path or the older path below carries it.
        if (wearableActions.size() > 0) {
            // put the invisible actions into the car extensions
            if (extender == null) {
                extender = new Bundle();
            }
            // add the invisible actions
            Bundle carExtensions = extender.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle actionsBundle = new Bundle();
            for (int index = 0, size = wearableActions.size(); index < size; index++) {
                actionsBundle.putBundle(Integer.toString(index), NotificationActionBundles.getBundleForAction((NotificationCompat.Action) wearableActions.get(index)));
            }
            carExtensions.putBundle("invisible_actions", actionsBundle);
            extender.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensions);
        }

        // On API 24 and later, extender becomes the builder's extras; it stays null unless
        // wearable actions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            notifBuilder.setExtras(extender).setRemoteInputHistory((CharSequence[])null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifBuilder.setBadgeIconType(Notification.BADGE_ICON_NONE).setShortcutId(null).setTimeoutAfter(0).setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);

            // On channel-based systems, sound, lights and vibration come from the channel, so the
            // per-notification values are cleared whenever a channel id is set.
            if (!TextUtils.isEmpty(channelId))
                notifBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notifBuilder.setAllowSystemGeneratedContextualActions(allowSystemGeneratedContextualActions);
            notifBuilder.setBubbleMetadata(null);
        }

        // Only below API 24 does this path run, and it applies the collected extras, including any
        // car extensions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            notifBuilder.setExtras(extras);

        // Posts the notification under id 1 and marks the service foreground; each repeated start
        // command reposts under the same id and replaces it.
        startForeground(1, notifBuilder.build());
        // If the process is killed, the service is not recreated until something starts it again,
        // such as the activity's next onCreate.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder makes any bindService attempt fail to connect.
        return null;
    }
}
