/*
 * Defines the Binder contract for controlling the lock service across processes: Stub turns
 * incoming transactions into calls on its own methods, and Proxy turns local calls into
 * transactions on a remote IBinder. Each method has a fixed transaction code that both sides must
 * share, and every call writes the DESCRIPTOR token first so the receiver can check it.
 * asInterface chooses between them: the object itself when the binder lives in the same process,
 * otherwise a Proxy.
 */
package com.veltanor.lockwechat.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILockService extends IInterface {
    void addWatchedApp(String packageName) throws RemoteException;

    void removeWatchedApp(String packageName) throws RemoteException;

    void markAppUnlocked(String packageName) throws RemoteException;

    void destroyDelayAlarm() throws RemoteException;

    void openDelayAlarm(int lockDelayTime) throws RemoteException;

    void changeDelayAlarm(int lockDelayTime) throws RemoteException;

    /**
     * Server side: a subclass implements the six methods, and the Binder framework calls
     * onTransact with the code and arguments a client wrote.
     */
    abstract class Stub extends Binder implements ILockService {
        /**
         * Written as the interface token by every Proxy call, checked by enforceInterface in
         * onTransact, and used as the key for queryLocalInterface, so it must match exactly on
         * both sides.
         */
        private static final String DESCRIPTOR = "com.veltanor.lockwechat.service.ILockService";
        /**
         * Each code selects one case in onTransact; Proxy sends these same constants, so changing
         * one changes which method a client actually reaches.
         */
        static final int TRANSACTION_addWatchedApp = 1;
        static final int TRANSACTION_removeWatchedApp = 2;
        static final int TRANSACTION_markAppUnlocked = 3;
        static final int TRANSACTION_destroyDelayAlarm = 4;
        static final int TRANSACTION_openDelayAlarm = 5;
        static final int TRANSACTION_changeDelayAlarm = 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it, which lets
            // asInterface skip the Proxy in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILockService asInterface(IBinder binder) {
            ILockService iLockService = null;
            // A null binder yields null, so callers must check the result.
            if (binder == null) {
                iLockService = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A non-null local interface means caller and service share a process, so calls go
                // straight to the object without parceling; any other binder is wrapped in a
                // Proxy.
                if (iInterface != null && iInterface instanceof ILockService) {
                    iLockService = (ILockService) iInterface;
                } else {
                    iLockService = new Proxy(binder);
                }
            }
            return iLockService;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the token and then the arguments in the order Proxy wrote them, calls the matching
         * method, then writes an empty exception header that Proxy's readException consumes;
         * returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the framework's descriptor query and is answered
                    // without an interface check.
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_addWatchedApp:
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    addWatchedApp(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeWatchedApp:
                    data.enforceInterface(DESCRIPTOR);
                    removeWatchedApp(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_markAppUnlocked:
                    data.enforceInterface(DESCRIPTOR);
                    markAppUnlocked(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_destroyDelayAlarm:
                    data.enforceInterface(DESCRIPTOR);
                    destroyDelayAlarm();
                    reply.writeNoException();
                    break;
                case TRANSACTION_openDelayAlarm:
                    data.enforceInterface(DESCRIPTOR);
                    openDelayAlarm(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_changeDelayAlarm:
                    data.enforceInterface(DESCRIPTOR);
                    changeDelayAlarm(data.readInt());
                    reply.writeNoException();
                    break;
                default:
                    // Codes not listed here go to Binder's default handling.
                    flag = super.onTransact(code, data, reply, flags);
                    break;
            }
            return flag;
        }

        /**
         * Client side: wraps a remote IBinder and marshals each call into a pair of pooled
         * Parcels.
         */
        private static class Proxy implements ILockService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void addWatchedApp(String packageName) throws RemoteException {
                // Both Parcels come from a pool, so they are recycled in finally even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Flags 0 make this a blocking two-way call: the thread waits until the
                    // service's onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_addWatchedApp, data, reply, 0);
                    // Rethrows here any exception the service wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeWatchedApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_removeWatchedApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void markAppUnlocked(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_markAppUnlocked, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroyDelayAlarm() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_destroyDelayAlarm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openDelayAlarm(int openLockDelayTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(openLockDelayTime);
                    mRemote.transact(Stub.TRANSACTION_openDelayAlarm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void changeDelayAlarm(int changeDelayTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(changeDelayTime);
                    mRemote.transact(Stub.TRANSACTION_changeDelayAlarm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
