/*
 * A read-only contract: implementations hand out their value solely through getValue.
 */
package app.util;

/**
 * A value that is computed on first access.
 */
public interface LazyValue<T> {
    T getValue();
}
