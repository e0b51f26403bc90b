/*
 * Delivers one string per call across a Binder. The receiving side subclasses Stub and implements
 * onMessageReceived. The sending side wraps the receiver's IBinder with Stub.asInterface and calls
 * the same method. Proxy writes the interface token and then the string into a Parcel, and
 * Stub.onTransact checks the token and reads the string back in that same order before calling the
 * implementation. Both sides depend on sharing the same DESCRIPTOR.
 */
package com.lormedex.calridex.websocket.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the push service hands each received message to its client
 * (written in the form the AIDL tool gives).
 */
public interface IMessageServiceCallback extends IInterface {

    void onMessageReceived(String message) throws RemoteException;

    abstract class Stub extends Binder implements IMessageServiceCallback {
        private static final String DESCRIPTOR = "com.lormedex.calridex.websocket.service.IMessageServiceCallback";
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * object itself, so calls skip parceling entirely. Otherwise it returns a Proxy that
         * marshals each call.
         */
        public static IMessageServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMessageServiceCallback) {
                return (IMessageServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessageReceived) {
                // Throws SecurityException when the token differs from DESCRIPTOR, so a parcel
                // meant for another interface is rejected before its string is read.
                data.enforceInterface(DESCRIPTOR);
                onMessageReceived(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMessageServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessageReceived(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onMessageReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
