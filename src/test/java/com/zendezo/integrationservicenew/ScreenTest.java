/*
 * Robolectric tests of IntegrationDriverActivity as the launcher starts it. They cover the
 * permission outcomes produced through Dexter, the foreground service and its notification, the
 * turn-off button, the back key and the ping broadcast. Permissions are either all granted up
 * front or all refused by answering Dexter's own activity, and the rationale flags decide which
 * refusal path runs. Dexter's static instance is cleared before each test so a request from an
 * earlier test cannot carry over.
 */
package com.zendezo.integrationservicenew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.zendezo.bluetoothlowenergyservice.R;
import com.zendezo.integrationservicenew.core.DriverStatusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * The whole set is granted or refused together in every test.
     */
    static final String[] PERMISSIONS = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetDexter() throws Exception {
        // Dexter holds its singleton in a private static field; reflection resets it to null.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the screen as the launcher does. */
    static ActivityController<IntegrationDriverActivity> launch(Application app) {
        // The launch intent comes from the package manager, so the activity starts with the same
        // intent the launcher uses; idling then runs what setup posted.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<IntegrationDriverActivity> controller =
                Robolectric.buildActivity(IntegrationDriverActivity.class, launcher).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    String status(IntegrationDriverActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvPermissionsStatus)).getText().toString();
    }

    /** Runs Dexter's permission screen and refuses every permission it asks for. */
    void refuseAll() {
        // Dexter asks through its own DexterActivity, so the test starts it from the recorded
        // intent and answers its last request.
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexterActivity).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        // Every requested permission is answered PERMISSION_DENIED, whatever Dexter asked for.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        dexterActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchWithPermissionsGrantedShowsOk() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        IntegrationDriverActivity activity = launch(app).get();

        assertEquals("OK", status(activity));
        assertEquals("Выключить", ((TextView) activity.findViewById(R.id.btnTurnOff)).getText().toString());
    }

    @Test
    public void refusedPermissionsToastAndFinish() {
        // With a rationale to show, the refusal is not permanent: the screen toasts and finishes
        // without a dialog.
        for (String permission : PERMISSIONS)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        IntegrationDriverActivity activity = launch(app).get();
        refuseAll();

        assertEquals("Не выданы", status(activity));
        assertEquals("Необходимо выдать все разрешения", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permanentlyRefusedPermissionsOfferTheSettings() {
        // No rationale flags here, so the refusal counts as permanent and a dialog offers the
        // settings in place of finishing.
        IntegrationDriverActivity activity = launch(app).get();
        refuseAll();

        assertEquals("Не выданы", status(activity));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Внимание!", shadowOf(dialog).getTitle().toString());
        assertEquals("Разрешить", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.zendezo.bluetoothlowenergyservice", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foregroundNotificationOpensTheScreen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(app);

        // Launching creates the notification channel under the id and name taken from resources.
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.notif_channel_id));
        assertEquals(app.getString(R.string.notif_channel_name), channel.getName().toString());
        // Launching with all permissions starts DriverStatusService; its intent is reused to build
        // the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DriverStatusService.class.getName(), started.getComponent().getClassName());

        DriverStatusService service = Robolectric.buildService(DriverStatusService.class, started).create().startCommand(0, 1).get();
        // The service goes to the foreground with id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Acme Integration Driver", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Драйвер работает", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(channel.getId(), notification.getChannelId());
        assertEquals(R.drawable.ic_baseline_train_white_36, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification opens IntegrationDriverActivity again.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntegrationDriverActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void turnOffFinishesAndStopsTheService() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<IntegrationDriverActivity> controller = launch(app);

        // Clicking the button finishes the activity at once.
        controller.get().findViewById(R.id.btnTurnOff).performClick();
        assertTrue(controller.get().isFinishing());
        // The stop is looked for only after pause, stop and destroy, so the test does not require
        // it at the click itself.
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(DriverStatusService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void backOnlyMovesTheTaskToTheBack() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        IntegrationDriverActivity activity = launch(app).get();

        // Back moves the task behind others without finishing the activity or stopping the
        // service.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void pingIsAnswered() {
        // A broadcast whose core extra is not ping gets no answer.
        app.sendBroadcast(new Intent("com.zendezo.driver_periphery").putExtra("core", "other"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, answers());

        app.sendBroadcast(new Intent("com.zendezo.driver_periphery").putExtra("core", "ping"));
        shadowOf(getMainLooper()).idle();
        // Exactly one answer, so the earlier non-ping broadcast produced none.
        assertEquals(1, answers());
    }

    long answers() {
        // Counts broadcasts on the same action that carry the answer extra; the test's own
        // requests lack it, so they are not counted.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zendezo.driver_periphery".equals(i.getAction()) && "v1_ping_ok".equals(i.getStringExtra("answer")))
                .count();
    }
}
