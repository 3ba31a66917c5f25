/*
 * Implemented by BlockingListener and given Task.getResult() by SuccessNotifier.
 */
package app.tasks;

/**
 * Listener to be called when a task succeeds.
 * @param <ResultT> Result type of the task.
 */
public interface SuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
