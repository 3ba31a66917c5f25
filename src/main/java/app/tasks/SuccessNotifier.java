package app.tasks;

/**
 * @param <TResult> Object of task result
 */
public final class SuccessNotifier<TResult> implements Runnable {
    public final SuccessCallback<TResult> task;
    public final Task<TResult> result;

    public SuccessNotifier(SuccessCallback cb, Task<TResult> result) {
        this.task = cb;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (task.lock) {
            if (task.listener != null) {
                task.listener.onSuccess(result.getResult());
            }

        }
    }
}
