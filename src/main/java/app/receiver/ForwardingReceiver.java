/*
 * Adapts a BroadcastReceiver to a ReceiverDelegate by handing every broadcast's context and intent
 * on unchanged, on whatever thread the broadcast is delivered.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ForwardingReceiver extends BroadcastReceiver {

    public final ReceiverDelegate delegate;

    public ForwardingReceiver(final ReceiverDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        delegate.onReceive(context, intent);
    }
}
