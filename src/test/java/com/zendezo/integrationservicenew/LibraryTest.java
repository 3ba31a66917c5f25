/*
 * Robolectric tests of the task, Lazy, Result and Android helper classes. Task callbacks are
 * registered on TaskExecutors.mainExecutor, so a result set on any thread reaches listeners only
 * when the test idles the main looper. The tests check delivery, single completion and how
 * failures surface. Lazy is checked for a retry after a failing initializer and for a single run
 * under concurrent access.
 */
package com.zendezo.integrationservicenew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.handler.MainHandlerFactory;
import app.process.ProcessInfo;
import app.process.ProcessInfoFactory;
import app.receiver.ForwardingReceiver;
import app.tasks.BlockingListener;
import app.tasks.FailureCallback;
import app.tasks.SuccessCallback;
import app.tasks.Task;
import app.tasks.TaskExecutors;
import app.tasks.TaskHolder;
import app.tasks.WrappedTaskException;
import app.util.Lazy;
import app.util.Result;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Each outcome is seen twice: it is recorded in seen and counted down on the blocking latch,
     * and a callback of the wrong kind firing would add an extra entry to seen.
     */
    static <T> Task<T> watched(Task<T> task, List<Object> seen, BlockingListener blocking) {
        task.listenerQueue.addListener(new SuccessCallback<>(TaskExecutors.mainExecutor, seen::add));
        task.listenerQueue.addListener(new FailureCallback<>(TaskExecutors.mainExecutor, seen::add));
        task.listenerQueue.addListener(new SuccessCallback<>(TaskExecutors.mainExecutor, blocking));
        task.listenerQueue.addListener(new FailureCallback<>(TaskExecutors.mainExecutor, blocking));
        return task;
    }

    @Test
    public void completingATaskNotifiesItsCallbacksOnTheMainThread() throws Exception {
        List<Object> seen = new ArrayList<>();
        BlockingListener blocking = new BlockingListener(null);
        Task<String> task = watched(new TaskHolder<String>().task, seen, blocking);

        // setResult runs on a separate thread; join makes sure it has finished before the checks.
        Thread worker = new Thread(() -> task.setResult("done"));
        worker.start();
        worker.join();
        // The worker has finished, yet nothing arrived: delivery is posted to the main looper,
        // which only idle() runs.
        assertTrue(seen.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("done"), seen);
        assertEquals(0, blocking.latch.getCount());
        // A completed task rejects setResult with an exception, while trySetException just reports
        // false; the first result stays.
        assertThrows(IllegalStateException.class, () -> task.setResult("again"));
        assertFalse(task.trySetException(new Exception()));
        assertEquals("done", task.getResult());
    }

    @Test
    public void failingATaskNotifiesOnlyFailureCallbacks() {
        List<Object> seen = new ArrayList<>();
        BlockingListener blocking = new BlockingListener(null);
        Task<String> task = watched(new Task<>(), seen, blocking);
        // Reading an unfinished task throws.
        assertThrows(IllegalStateException.class, task::getResult);

        Exception failure = new Exception("lost");
        assertTrue(task.trySetException(failure));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(failure), seen);
        assertEquals(0, blocking.latch.getCount());
        assertFalse(task.trySetResult("late"));
        assertThrows(IllegalStateException.class, () -> task.setException(failure));
        // A failed task's getResult wraps the original exception as the cause.
        assertSame(failure, assertThrows(WrappedTaskException.class, task::getResult).getCause());
    }

    @Test
    public void lazyComputesOnceAndRetriesAfterAFailure() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // The initializer fails on its first run and sleeps on the second, so the thread started
        // below overlaps with the test thread's call.
        Lazy<String> lazy = new Lazy<>(() -> {
            if (runs.incrementAndGet() == 1)
                throw new IllegalStateException("not yet");
            sleep();
            return "value";
        }, null, 2);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        // The failure propagates and is not cached; the next getValue runs the initializer again.
        assertThrows(IllegalStateException.class, lazy::getValue);

        Thread other = new Thread(lazy::getValue);
        other.start();
        assertEquals("value", lazy.getValue());
        other.join();
        assertEquals("value", lazy.getValue());
        // Two runs in total: one failure, then a single success shared by both threads and the
        // later read.
        assertEquals(2, runs.get());
    }

    static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void resultTellsAFailureFromAValue() {
        Exception cause = new Exception("bad");
        assertTrue(Result.isFailure(new Result.Failure(cause)));
        assertSame(cause, Result.exceptionOrNull(new Result.Failure(cause)));
        // wrap on a plain value is not a failure, and exceptionOrNull of a non-failure gives null.
        assertFalse(Result.isFailure(Result.wrap("fine")));
        assertNull(Result.exceptionOrNull("fine"));
    }

    @Test
    public void handlersProcessInfoAndForwarding() {
        Handler async = MainHandlerFactory.INSTANCE.createHandler(getMainLooper(), true);
        Handler plain = MainHandlerFactory.INSTANCE.createHandler(getMainLooper(), false);
        Message first = Message.obtain(async, () -> { });
        Message second = Message.obtain(plain, () -> { });
        async.sendMessage(first);
        plain.sendMessage(second);
        assertSame(getMainLooper(), async.getLooper());
        // Only the handler created with true marks its messages asynchronous; both use the main
        // looper.
        assertTrue(first.isAsynchronous());
        assertFalse(second.isAsynchronous());

        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger asked = new AtomicInteger();
        assertTrue(new ProcessInfoFactory(() -> { asked.incrementAndGet(); return context; }).a() instanceof ProcessInfo);
        assertEquals(1, asked.get());

        List<Object> forwarded = new ArrayList<>();
        Intent intent = new Intent("some.action");
        // The receiver hands context and intent to its callback unchanged and in that order.
        new ForwardingReceiver((c, i) -> { forwarded.add(c); forwarded.add(i); }).onReceive(context, intent);
        assertEquals(List.of(context, intent), forwarded);
    }
}
