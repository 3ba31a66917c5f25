/*
 * Implemented by BlockingListener and called by FailureNotifier with Task.getException().
 */
package app.tasks;

/**
 * Listener to be called when a task fails.
 */
public interface FailureListener {
    void onFailure(Exception e);
}
