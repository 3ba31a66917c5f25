/*
 * Bridges task completion to a FailureListener: for a failed task it hands a FailureNotifier to
 * the executor, and successful tasks are ignored.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class FailureCallback<TResult> implements OnCompleteListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public final FailureListener listener;

    public FailureCallback(final Executor executor, final FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task task) {
        if (!task.isSuccessful()) {
            // The null check takes the same lock that FailureNotifier holds while calling the
            // listener.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new FailureNotifier(this, task));
        }
    }
}
