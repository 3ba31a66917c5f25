package d.h.d;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in for androidx.core's package-private bundle-for-action helper, which DriverStatusService
 * uses to put an action into the car extensions. Built from the action's public getters.
 */
public final class f_2 {

    public static Bundle a(NotificationCompat.Action action) {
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
