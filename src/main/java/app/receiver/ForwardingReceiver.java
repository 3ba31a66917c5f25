package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.b.a.b.a.a.u;

public final class ForwardingReceiver extends BroadcastReceiver {

    public final u delegate;

    public ForwardingReceiver(final u delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        delegate.a(context, intent);
    }
}
