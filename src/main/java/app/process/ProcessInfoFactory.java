/*
 * Each call to a() creates a new ProcessInfo, taking the Context from contextSupplier at that
 * moment rather than when the factory is constructed.
 */
package app.process;

import android.content.Context;

import com.google.android.play.core.internal.co;

public final class ProcessInfoFactory implements co {

    public final co<Context> contextSupplier;

    public ProcessInfoFactory(final co<Context> contextSupplier) {
        this.contextSupplier = contextSupplier;
    }

    @Override
    public final Object a() {
        final Context context = contextSupplier.a();
        return new ProcessInfo(context);
    }
}
