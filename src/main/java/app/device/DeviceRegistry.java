/*
 * Exposes one shared MeasureCalculator, created once when the class is initialised.
 */
package app.device;

import app.measure.calc.MeasureCalculator;

public final class DeviceRegistry {

    public static final DeviceRegistry INSTANCE = null;
    public static final MeasureCalculator measureCalculator = new MeasureCalculator();

}
