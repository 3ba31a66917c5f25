/*
 * Coroutine body that stores the given angle, together with that angle divided by 60, as the
 * reference MeasureSaver on the parser's calculator. It never suspends: create builds a fresh copy
 * bound to the scope, invoke runs create and then invokeSuspend at once, and invokeSuspend
 * finishes with Unit.
 */
package app.measure.task;

import app.measure.calc.MeasureCalculator;
import app.measure.calc.MeasureSaver;
import app.periphery.message.PeripheryDeviceMessage;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MeasureCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;
    public final float degrees;
    public final PeripheryParser parser;
    public final PeripheryDeviceMessage resultSink;

    public MeasureCoroutine(float degrees, Continuation continuation, PeripheryParser peripheryParser, PeripheryDeviceMessage peripheryDeviceMessage) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, continuation);
        this.degrees = degrees;
        this.parser = peripheryParser;
        this.resultSink = peripheryDeviceMessage;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        // Each run gets its own instance, so the scope field is not shared between launches.
        MeasureCoroutine coroutine = new MeasureCoroutine(this.degrees, continuation, this.parser, this.resultSink);
        coroutine.scope = (CoroutineScope) scope;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MeasureCoroutine) (Continuation) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed to this step is rethrown here before any state changes.
        ResultKt.throwOnFailure(result);
        MeasureCalculator measureCalculator = this.parser.getPoduklonkaCalculator();
        // Example: 30 degrees is saved as hiDegrees 30 and hiUnits 0.5.
        // the current reading becomes the reference for later calculations
        measureCalculator.saver = new MeasureSaver(this.degrees, this.degrees / 60);
        return Unit.INSTANCE;
    }
}
