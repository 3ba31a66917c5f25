/*
 * Carries a failed task's exception as its cause, so a caller catching it from Task.getResult
 * reads the original failure through getCause().
 */
package app.tasks;

/**
 * Thrown by {@link Task#getResult()} when the task failed; wraps the failure cause.
 *
 */
public class WrappedTaskException extends TaskException {

    /**
     * Constructs a new {@link WrappedTaskException}.
     *
     * @param t {@link Throwable} cause of this {@link WrappedTaskException}
     */
    public WrappedTaskException(Throwable t) {
        super(t);
    }
}
