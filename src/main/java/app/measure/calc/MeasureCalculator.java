/*
 * Compares a new angle with the saved MeasureSaver, returning the angle difference and a value
 * built from both angles divided by 60.
 */
package app.measure.calc;

import android.util.Log;

public final class MeasureCalculator {
    public MeasureSaver saver;

    // compares a new reading with the saved one; null while nothing is saved
    public final MeasureSaver calculate(float newDeg) {
        float newUnits = newDeg / 60;
        MeasureSaver saverHolder = this.saver;
        MeasureSaver result = null;
        if (saverHolder != null) {
            float degreesDiff = newDeg - saverHolder.hiDegrees;
            // Example: saved (30, 0.5) and new 90 give units 1.5, so the result is (60, 1.75);
            // equal units divide by zero and give an infinite value.
            result = new MeasureSaver(degreesDiff, 1.0f / ((newUnits - saverHolder.hiUnits) / ((newUnits * saverHolder.hiUnits) + 1.0f)));
            Log.d("Calculate", "calculatePoduklonkaResult: " + result + ' ');
        }
        return result;
    }
}
