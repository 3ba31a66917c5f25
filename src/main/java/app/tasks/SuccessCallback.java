/*
 * Mirrors FailureCallback for success: for a successful task it schedules a SuccessNotifier on the
 * given executor, and it skips failed or unfinished tasks.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class SuccessCallback<TResult> implements OnCompleteListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public final SuccessListener<? super TResult> listener;

    public SuccessCallback(final Executor executor, final SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task task) {
        if (task.isSuccessful()) {
            // The listener is checked under the same lock SuccessNotifier holds when calling it,
            // and a null listener schedules nothing.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new SuccessNotifier(this, task));
        }
    }
}
