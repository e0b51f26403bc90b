/*
 * Binder contract of the push service. Stub.asInterface turns the service's IBinder into the Stub
 * itself within the same process, or into a Proxy across processes. The Proxy writes the interface
 * token and the arguments into a Parcel and calls transact with a code. Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the matching method, and writes an empty
 * exception slot. Codes, argument order and types must match on both sides.
 */
package com.lormedex.calridex.websocket.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push service (written in the form the AIDL tool gives).
 */
public interface IMessageService extends IInterface {

    void sendMessage(String msg) throws RemoteException;

    void sendRoomMessage(String host, String port, String roomId, String uid) throws RemoteException;

    void joinRoom(String url) throws RemoteException;

    void connect() throws RemoteException;

    void disconnect() throws RemoteException;

    void registerCallback(IMessageServiceCallback callback) throws RemoteException;

    void setReconnectEnabled(boolean enabled) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements IMessageService {
        /**
         * Every proxy call writes this as its interface token and onTransact enforces it, so both
         * ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.lormedex.calridex.websocket.service.IMessageService";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. onTransact treats the first
         * and last codes as its range, so a new method must extend that range.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendRoomMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_joinRoom = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setReconnectEnabled = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object, which is how
            // asInterface skips the Proxy in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMessageService) {
                return (IMessageService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and carries no token, so it is
            // answered before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this range go to Binder's default handling, which deals with the
            // framework's own codes and returns false for any others.
            if (code < TRANSACTION_sendMessage || code > TRANSACTION_destroy) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the caller's token differs from
            // DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_sendMessage:
                    sendMessage(data.readString());
                    break;
                case TRANSACTION_sendRoomMessage:
                    // The four strings are read in the order the Proxy wrote them: host, port,
                    // roomId, uid.
                    sendRoomMessage(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_joinRoom:
                    joinRoom(data.readString());
                    break;
                case TRANSACTION_connect:
                    connect();
                    break;
                case TRANSACTION_disconnect:
                    disconnect();
                    break;
                case TRANSACTION_registerCallback:
                    // The callback arrives as a strong binder and is wrapped back into an
                    // IMessageServiceCallback.
                    registerCallback(IMessageServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setReconnectEnabled:
                    // Booleans travel as ints, with any nonzero value read as true, matching the 1
                    // or 0 the Proxy writes.
                    setReconnectEnabled(data.readInt() != 0);
                    break;
                case TRANSACTION_isConnected:
                    boolean connected = isConnected();
                    // This is the only call with a result. The exception slot comes first and then
                    // 1 or 0, the order in which Proxy.isConnected reads them.
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                default:
                    // Only TRANSACTION_destroy reaches default, because the range check rules out
                    // every code without its own case.
                    destroy();
                    break;
            }
            // The empty exception slot lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMessageService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and arguments, transacts, and returns the reply still unread for
             * the caller to read and recycle. data is recycled here in every case. A Boolean goes
             * out as int 1 or 0 and anything else is cast to String, so only String and Boolean
             * arguments may be passed.
             */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 make the call synchronous, so transact blocks until the service's
                    // onTransact returns.
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception written by the service side. Otherwise
                    // it consumes the empty slot, so a result read next starts at the right place.
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private void run(int code, Object... args) throws RemoteException {
                // Calls without a result recycle the reply right away.
                call(code, args).recycle();
            }

            @Override
            public void sendMessage(String msg) throws RemoteException {
                run(TRANSACTION_sendMessage, msg);
            }

            @Override
            public void sendRoomMessage(String host, String port, String roomId, String uid) throws RemoteException {
                run(TRANSACTION_sendRoomMessage, host, port, roomId, uid);
            }

            @Override
            public void joinRoom(String url) throws RemoteException {
                run(TRANSACTION_joinRoom, url);
            }

            @Override
            public void connect() throws RemoteException {
                run(TRANSACTION_connect);
            }

            @Override
            public void disconnect() throws RemoteException {
                run(TRANSACTION_disconnect);
            }

            @Override
            public void registerCallback(IMessageServiceCallback callback) throws RemoteException {
                // Kept apart from call because a binder must go through writeStrongBinder, not
                // writeString. A null callback is sent as a null binder.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setReconnectEnabled(boolean enabled) throws RemoteException {
                run(TRANSACTION_setReconnectEnabled, enabled);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected);
                try {
                    // Reads the int written after the exception slot, which call has already
                    // consumed.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                run(TRANSACTION_destroy);
            }
        }
    }
}
