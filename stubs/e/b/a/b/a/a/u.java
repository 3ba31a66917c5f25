package e.b.a.b.a.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play Core receiver delegate that ForwardingReceiver hands each broadcast to.
 */
public interface u {
    void a(Context context, Intent intent);
}
