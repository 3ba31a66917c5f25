package app.tasks;

public final class FailureNotifier<TResult> implements Runnable {

    public final FailureCallback<TResult> task;
    public final Task result;

    public FailureNotifier(FailureCallback<TResult> cb, Task<TResult> result) {
        this.task = cb;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (task.lock) {
            if (task.listener != null) {
                task.listener.onFailure(result.getException());
            }

        }
    }
}
