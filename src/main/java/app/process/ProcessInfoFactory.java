package app.process;

import android.content.Context;

import e.b.a.b.a.c.b0;

public final class ProcessInfoFactory implements b0 {

    public final b0<Context> contextSupplier;

    public ProcessInfoFactory(final b0<Context> contextSupplier) {
        this.contextSupplier = contextSupplier;
    }

    @Override
    public final Object a() {
        final Context context = contextSupplier.a();
        return new ProcessInfo(context);
    }
}
