/*
 * Implemented by SuccessCallback and FailureCallback, and ListenerQueue calls it once per queued
 * entry.
 */
package app.tasks;

/**
 * Listener called when a {@link Task} completes, successfully or not.
 * @param <ResultT> Object of task result
 */
public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
