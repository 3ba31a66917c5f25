/*
 * Creates one incomplete Task per holder, and the final field keeps it the same task.
 */
package app.tasks;

public final class TaskHolder<TResult> {
    public final Task<TResult> task = new Task<>();
}
