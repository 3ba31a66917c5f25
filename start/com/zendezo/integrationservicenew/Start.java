/*
 * Plays one start of the app. It grants every permission the manifest requests, launches the
 * launcher activity and prints its status and button texts. It then starts the service that
 * activity asked for and prints its foreground notification. Finally it binds
 * IntegrationServiceImpl and prints the reply to transaction 2.
 */
package com.zendezo.integrationservicenew;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.TextView;

import com.zendezo.bluetoothlowenergyservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: what Android does when the user opens the app from the launcher (and has allowed
 * the permissions it asks for), then what it does when a client app binds the service. Robolectric
 * plays Android; everything printed is what the app computed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        // Permissions are granted before the activity is built, so its setup sees them as allowed.
        shadowOf(app).grantPermissions(packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        Intent launcher = packages.getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest marks as the launcher.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": permissions status \""
                + ((TextView) screen.findViewById(R.id.tvPermissionsStatus)).getText() + "\", button \""
                + ((TextView) screen.findViewById(R.id.btnTurnOff)).getText() + "\"");

        // This is the service intent the activity started during setup; without it, or without a
        // foreground notification from that service, the next lines throw.
        Intent started = shadowOf(app).getNextStartedService();
        Service status = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(status).getLastForegroundNotification();
        System.out.println("Notification: \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" / \""
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");

        Intent bind = new Intent(app, IntegrationServiceImpl.class);
        // This is a separate instance from the started service above, created and bound directly.
        IBinder binder = Robolectric.buildService(IntegrationServiceImpl.class, bind).create().get().onBind(bind);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must be written first, and the reply's exception must be read before its
        // string, to match the binder's parcel order.
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        binder.transact(2, data, reply, 0);
        reply.readException();
        System.out.println("Bound " + binder.getInterfaceDescriptor() + ", verification code: " + reply.readString());
    }
}
