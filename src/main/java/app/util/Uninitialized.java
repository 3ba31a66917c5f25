/*
 * Singleton sentinel; the private constructor makes INSTANCE the only object.
 */
package app.util;

/**
 * Marks a Lazy whose value has not been computed yet.
 */
public final class Uninitialized {
    public static final Uninitialized INSTANCE = new Uninitialized();

    private Uninitialized() {
    }
}
