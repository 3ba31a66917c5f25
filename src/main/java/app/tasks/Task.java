/*
 * Holds a one-shot outcome: one result or one exception, stored once under lock, after which
 * queued completion listeners are drained outside the lock. The set methods throw if the task is
 * already complete, while the trySet methods return false instead. getResult throws rather than
 * returning for unfinished or failed tasks, so check isSuccessful before calling it.
 */
package app.tasks;

public final class Task<TResult> {
    /** Lock guarding all of the state for this task. */
    public final Object lock = new Object();
    /** The queue of listeners. */
    public final ListenerQueue<TResult> listenerQueue = new ListenerQueue<>();

    /**
     * Whether or not the task is done. Guarded by {@link #lock}.
     */
    public boolean complete;
    /** Result of the task, if set. null if no result, or if the task has not completed. Guarded
     * by {@link #lock}. */
    public TResult result;
    /** Failure cause of the task, if set. null if no exception, or if the task has not completed.
     * Guarded by {@link #lock}. */
    public Exception exception;

    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            // Completing with a null exception counts as success; for example, setException(null)
            // makes isSuccessful true and getResult return null.
            return complete && exception == null;
        }
    }

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public final TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            } else if (exception != null) {
                // A failure is rethrown as an unchecked WrappedTaskException whose cause is the
                // stored exception.
                throw new WrappedTaskException(exception);
            } else {
                return result;
            }
        }
    }

    public final void setResult(final TResult result) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                this.result = result;
            } else {
                throw new IllegalStateException("Task is already complete");
            }
        }
        // Listeners run only after the lock is released, so the task's lock is never held while
        // listener code executes.
        listenerQueue.dispatchResult(this);
    }

    public final void setException(final Exception exception) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                this.exception = exception;
            } else {
                throw new IllegalStateException("Task is already complete");
            }
        }

        listenerQueue.dispatchResult(this);
    }

    /**
     * A second completion attempt returns false and leaves the first outcome unchanged without
     * dispatching again.
     */
    public final boolean trySetResult(final TResult result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
        }
        listenerQueue.dispatchResult(this);
        return true;
    }

    public final boolean trySetException(final Exception exception) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.exception = exception;
        }
        listenerQueue.dispatchResult(this);
        return true;
    }

    /**
     * Setters drain the queue only at completion, so listeners queued after completion run only
     * when this method is called.
     */
    public final void dispatchIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.dispatchResult(this);
    }
}
