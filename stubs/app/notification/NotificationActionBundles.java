/*
 * Unlike androidx, this stub writes no "remoteInputs" array into the action's bundle, so the
 * action's remote inputs are dropped.
 */
package app.notification;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for androidx.core's getBundleForAction, which androidx keeps package-private;
 * DriverStatusService uses it to put an action into the car extensions. Built from the action's
 * public getters.
 */
public final class NotificationActionBundles {

    public static Bundle getBundleForAction(NotificationCompat.Action action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.getIconCompat() != null ? action.getIconCompat().getResId() : 0);
        bundle.putCharSequence("title", action.getTitle());
        bundle.putParcelable("actionIntent", action.getActionIntent());
        Bundle extras = new Bundle(action.getExtras());
        extras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
        bundle.putBundle("extras", extras);
        bundle.putBoolean("showsUserInterface", action.getShowsUserInterface());
        bundle.putInt("semanticAction", action.getSemanticAction());
        return bundle;
    }
}
