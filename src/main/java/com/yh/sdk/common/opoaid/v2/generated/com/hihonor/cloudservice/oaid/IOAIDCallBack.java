/*
 * The receiving side of a Binder callback: a service calls into this object, and onTransact
 * decodes each call's arguments and hands them to the abstract methods a subclass implements.
 */
package com.yh.sdk.common.opoaid.v2.generated.com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback that Honor's id service answers through (an AIDL interface, written out as the AIDL
 * tool would): call 1 onPrimitives, call 2 onResult.
 */
public interface IOAIDCallBack extends IInterface {

    void onPrimitives(int code, long timestamp, boolean sum, float b, double max, String str) throws RemoteException;

    void onResult(int resultType, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IOAIDCallBack {

        private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

        public Stub() {
            // Registers this object under the descriptor, so an in-process lookup gets it without
            // a transaction.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order the caller wrote them; the boolean
                    // travels as an int, with non-zero meaning true.
                    onPrimitives(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                        data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks whether a Bundle follows: 0 gives null, and any other
                    // value reads the Bundle.
                    onResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
