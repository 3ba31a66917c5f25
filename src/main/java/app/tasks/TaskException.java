/*
 * Unchecked base for task failures, so callers of getResult need not declare it.
 */
package app.tasks;

/**
 * Base exception for task failures.
 *
 */
public abstract class TaskException extends RuntimeException {

    public TaskException(String str) {
        super(str);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
