/*
 * Supplies an Executor that posts each Runnable to the main Looper's Handler, so the Runnable runs
 * later on the main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor mainExecutor;

    static {
        Handler handler = new Handler(Looper.getMainLooper());
        mainExecutor = handler::post;
    }
}
