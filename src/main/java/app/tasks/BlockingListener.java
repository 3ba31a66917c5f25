/*
 * Lets a thread wait for a task to finish: whichever of onSuccess or onFailure runs first releases
 * the single-count latch, and any later call leaves it at zero.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Counts down its latch when the task succeeds or fails.
 */
public final class BlockingListener implements SuccessListener, FailureListener {
    public final CountDownLatch latch;

    public BlockingListener(byte[] marker) {
        latch = new CountDownLatch(1);
    }

    @Override
    public final void onFailure(Exception exception) {
        latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }
}
