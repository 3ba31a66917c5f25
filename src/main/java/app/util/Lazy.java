/*
 * Computes a value once, on the first request, and caches it, using double-checked locking on a
 * shared lock.
 */
package app.util;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

public final class Lazy<T> implements LazyValue<T>, Serializable {
    public volatile Object cachedValue;
    public Function0<? extends T> initializer;
    public final Object lock;

    public Lazy(Function0 initializer, Object lock, int mask) {
        // bit 2 of the mask means no lock was passed, so the instance itself is used
        if ((mask & 2) != 0) {
            lock = null;
        }
        this.initializer = initializer;
        this.cachedValue = Uninitialized.INSTANCE;
        // Without an explicit lock, the instance synchronizes on itself.
        this.lock = lock != null ? lock : this;
    }

    public final String toString() {
        return this.cachedValue != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public final T getValue() {
        Object t = this.cachedValue;
        // The volatile read lets later calls skip locking; a sentinel, not null, marks the empty
        // state, so null can be cached.
        if (t != Uninitialized.INSTANCE) {
            return (T) t;
        }
        synchronized (this.lock) {
            Object t2 = this.cachedValue;
            if (t2 == Uninitialized.INSTANCE) {
                t2 = this.initializer.invoke();
                this.cachedValue = t2;
                // Dropping the initializer frees whatever it captured once the value exists.
                this.initializer = null;
            }
            return (T) t2;
        }
    }
}
