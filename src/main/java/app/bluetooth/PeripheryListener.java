/*
 * Defines a one-method callback that can cross process boundaries: asInterface turns a received
 * binder into a PeripheryListener, and the proxy marshals each onMessage call into a one-way
 * transaction. A binder from the same process is used directly, so its onMessage runs as a plain
 * method call. A remote binder is wrapped in a proxy whose equality and hash follow the wrapped
 * binder, which lets a later removal match the earlier registration.
 */
package app.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.periphery.message.PeripheryDeviceMessage;

public interface PeripheryListener extends IInterface {
    abstract class PeripheryMessageObserverStub extends Binder implements PeripheryListener {
        
        public static PeripheryListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when it was attached under this exact
            // descriptor in this process.
            IInterface obj = binder.queryLocalInterface("com.zendezo.integrationservicenew.PeripheryMessageObserver");
            if (obj != null && (obj instanceof PeripheryListener)) {
                return (PeripheryListener) obj;
            }
            return new PeripheryMessageObserverProxy(binder);

        }
        public static class PeripheryMessageObserverProxy implements PeripheryListener {

            public IBinder remote;

            public PeripheryMessageObserverProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // Each call to asInterface wraps the binder anew, so proxies of one binder are equal.
            public boolean equals(Object other) {
                return other instanceof PeripheryMessageObserverProxy && ((PeripheryMessageObserverProxy) other).remote == remote;
            }

            /**
             * Hashing the binder keeps hashCode consistent with equals, so proxies of one binder
             * land in the same bucket of a hashed collection.
             */
            public int hashCode() {
                return remote.hashCode();
            }

            public void onMessage(PeripheryDeviceMessage message) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.zendezo.integrationservicenew.PeripheryMessageObserver");
                        // A leading 1 or 0 tells the receiver whether a message parcel follows, so
                        // a null message is sent as the flag alone.
                        if (message != null) {
                            data.writeInt(1);
                            message.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // FLAG_ONEWAY with a null reply means the call returns without waiting for
                        // the listener to run.
                        this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        // Recycling in finally returns the pooled parcel even when writing or
                        // transact throws.
                        data.recycle();
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    void onMessage(PeripheryDeviceMessage peripheryDeviceMessage);
}
