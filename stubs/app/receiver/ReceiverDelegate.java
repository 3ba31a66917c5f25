package app.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play Core's listener registry, which ForwardingReceiver hands each broadcast to.
 * Play Core's own class keeps that method protected, out of ForwardingReceiver's reach.
 */
public interface ReceiverDelegate {
    void onReceive(Context context, Intent intent);
}
