/*
 * Immutable pair of floats with value equality, a hash built from both fields and a readable
 * string.
 */
package app.measure.calc;

public final class MeasureSaver {
    public final float hiDegrees;
    public final float hiUnits;

    public MeasureSaver(float hiDegrees, float hiUnits) {
        this.hiDegrees = hiDegrees;
        this.hiUnits = hiUnits;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MeasureSaver) {
                MeasureSaver measureSaver = (MeasureSaver) obj;
                // Float.compare counts NaN equal to NaN and 0.0 unequal to -0.0, which matches the
                // bit-based hash below.
                if (Float.compare(this.hiDegrees, measureSaver.hiDegrees) == 0 && Float.compare(this.hiUnits, measureSaver.hiUnits) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return (Float.floatToIntBits(this.hiDegrees) * 31) + Float.floatToIntBits(this.hiUnits);
    }

    public final String toString() {
        // The string labels the second field hiEdinicy, not hiUnits.
        return "MeasureSaver(hiDegrees=" + this.hiDegrees + ", hiEdinicy=" + this.hiUnits + ")";
    }
}
