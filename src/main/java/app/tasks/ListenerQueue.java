/*
 * Holds completion listeners in first-in, first-out order and drains them one at a time, removing
 * each before it runs, so a listener fires once per addition.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue<TResult> {

    public final Object lock = new Object();

    public boolean dispatching;

    public Queue<OnCompleteListener<TResult>> listeners;

    public final void addListener(OnCompleteListener<TResult> listener) {
        synchronized(lock) {
            if (listeners == null) {
                listeners = new ArrayDeque<>();
            }

            listeners.add(listener);
        }
    }

    public final void dispatchResult(Task<TResult> task) {
        synchronized (lock) {
            // The dispatching flag stops a second caller, or a listener that triggers dispatch
            // again, from starting another drain; the active loop also picks up listeners added
            // meanwhile.
            if (listeners == null || dispatching) {
                return;
            }

            dispatching = true;
        }

        do {
            OnCompleteListener listener;
            // Each poll takes the lock, but onComplete runs outside it, so a listener can call
            // addListener without blocking.
            synchronized (lock) {
                listener = listeners.poll();
                if (listener == null) {
                    dispatching = false;
                    return;
                }
            }
            listener.onComplete(task);
        } while (true);
    }
}
