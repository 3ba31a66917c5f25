/*
 * Main screen of the driver. On creation it asks through Dexter for Bluetooth, location and
 * storage permissions, registers the notification channel on Android 8.0 and later, and starts
 * DriverStatusService. Destroying the activity stops that service again. The Back key only sends
 * the task to the background, so the service keeps running until the turn-off button finishes the
 * activity. Views are looked up once and then served from a per-activity cache.
 */
package com.zendezo.integrationservicenew;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.zendezo.bluetoothlowenergyservice.R;
import com.zendezo.integrationservicenew.core.DriverStatusService;

import app.bluetooth.PermissionsListener;
import app.periphery.receiver.PeripheryReceiver;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class IntegrationDriverActivity extends AppCompatActivity {

    public Intent serviceIntent;
    public HashMap viewCache;

    public IntegrationDriverActivity() {
        new PeripheryReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Permission results go to PermissionsListener; check() starts the request without waiting
        // for the answer, and nothing below depends on the outcome, so the service is started
        // either way.
        Dexter.withContext(this).withPermissions(new String[] { "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }).withListener(new PermissionsListener(this)).check();
        this.serviceIntent = new Intent(this, DriverStatusService.class);
        String notifId = this.getString(R.string.notif_channel_id);
        Intrinsics.checkNotNullExpressionValue(notifId, "getString(R.string.notif_channel_id)");
        String channelName = this.getString(R.string.notif_channel_name);
        Intrinsics.checkNotNullExpressionValue(channelName, "getString(R.string.notif_channel_name)");
        NotificationChannel notificationChannel;
        NotificationManager manager;
        // NotificationChannel exists only from API 26; the channel id comes from the same string
        // resource DriverStatusService passes to its builder, and creating a channel again with an
        // existing id only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(notifId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(false);
            // A null sound keeps the persistent status notification silent on this channel.
            notificationChannel.setSound(null, null);
            manager = this.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }

        if (serviceIntent == null)
            Intrinsics.throwUninitializedPropertyAccessException("notificationServiceIntent");

        this.startService(serviceIntent);
        findCachedView(R.id.btnTurnOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Finishing leads to onDestroy, which is the only place the service is stopped.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceIntent == null)
            Intrinsics.throwUninitializedPropertyAccessException("notificationServiceIntent");

        this.stopService(serviceIntent);
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task behind other apps instead of finishing the activity, so
        // onDestroy and its stopService are not triggered.
        this.moveTaskToBack(true);
    }

    /**
     * Creates the map lazily, then returns the view stored under id or looks it up with
     * findViewById and stores it; a null lookup is stored too, but is searched again next time
     * because null counts as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view;
        View cached = (View)this.viewCache.get(id);
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else
            view = cached;

        return view;
    }
}
