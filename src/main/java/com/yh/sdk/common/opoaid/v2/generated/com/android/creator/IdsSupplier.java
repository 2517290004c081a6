/*
 * The client side of a two-call Binder interface: asInterface turns a service's binder into an
 * IdsSupplier, and the proxy turns each method into a transaction on that binder. Each call writes
 * the interface token, sends the call synchronously, rethrows any exception the service wrote, and
 * then reads the one reply value.
 */
package com.yh.sdk.common.opoaid.v2.generated.com.android.creator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The id supplier that Freeme's id service hands out (an AIDL interface, written out as the AIDL
 * tool would): call 1 isSupported, call 2 getOAID.
 */
public interface IdsSupplier extends IInterface {

    boolean isSupported() throws RemoteException;

    String getOAID() throws RemoteException;

    abstract class Stub {

        private static final String DESCRIPTOR = "com.android.creator.IdsSupplier";

        public static IdsSupplier asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Inside the same process the binder is the implementation itself and is used
            // directly; otherwise calls go through a proxy.
            if (local instanceof IdsSupplier) return (IdsSupplier) local;
            return new Proxy(binder);
        }

        private static final class Proxy implements IdsSupplier {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The caller owns the reply and must read it before recycling it; the request parcel
             * is always recycled here, even when the transaction throws.
             */
            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The boolean comes back as an int, and any non-zero value means supported.
                    return call(IBinder.FIRST_CALL_TRANSACTION, reply).readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(IBinder.FIRST_CALL_TRANSACTION + 1, reply).readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
