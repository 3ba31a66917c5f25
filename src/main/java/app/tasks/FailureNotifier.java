/*
 * Runs on the callback's executor and passes the task's exception to its FailureListener, holding
 * the callback's lock so calls through one FailureCallback never overlap.
 */
package app.tasks;

public final class FailureNotifier<TResult> implements Runnable {

    public final FailureCallback<TResult> callback;
    public final Task task;

    public FailureNotifier(FailureCallback<TResult> callback, Task<TResult> task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (callback.lock) {
            if (callback.listener != null) {
                callback.listener.onFailure(task.getException());
            }

        }
    }
}
