/*
 * Immutable pair of two values, either possibly null, with equality on both parts, a combined hash
 * and "(a, b)" text.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                // Intrinsics.areEqual accepts nulls, so two pairs of nulls are equal.
                if (Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        A a = this.first;
        int i = 0;
        // A null part counts as 0; for example, a first hash of 2 and a second of 5 give 2*31+5 =
        // 67.
        int hashCode = (a != null ? a.hashCode() : 0) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return hashCode + i;
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
