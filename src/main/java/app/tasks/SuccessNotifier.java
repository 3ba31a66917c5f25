/*
 * Calls the callback's SuccessListener with the task's result on the executor's thread, holding
 * the callback's lock for the whole call.
 */
package app.tasks;

/**
 * @param <TResult> Object of task result
 */
public final class SuccessNotifier<TResult> implements Runnable {
    public final SuccessCallback<TResult> callback;
    public final Task<TResult> task;

    public SuccessNotifier(SuccessCallback callback, Task<TResult> task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (callback.lock) {
            if (callback.listener != null) {
                // getResult throws for an unfinished or failed task, but SuccessCallback schedules
                // this notifier only after isSuccessful returns true.
                callback.listener.onSuccess(task.getResult());
            }

        }
    }
}
