/*
 * Binder interface with a single call, run. The nested Stub is the receiving side: it dispatches
 * incoming transactions to run and writes a 1 or 0 reply. asInterface hands out the local object
 * in the same process, or an AppIronServiceProxy that marshals the call across processes.
 */
package com.ixvivia.appiron.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvivia.appiron.android.binding.AppIronServiceProxy;

public interface IAppIronService extends IInterface {
    boolean run() throws RemoteException;

    abstract class Stub extends Binder implements IAppIronService {
        private static final String DESCRIPTOR = "com.ixvivia.appiron.android.service.IAppIronService";

        /**
         * FIRST_CALL_TRANSACTION is the lowest code reserved for user-defined calls.
         */
        public static final int TRANSACTION_RUN = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface can return it
            // directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local binder gives the object itself with no parceling;
         * otherwise a proxy wraps the binder.
         */
        public static IAppIronService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IAppIronService)) {
                return (IAppIronService) iInterface;
            }

            return new AppIronServiceProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's interface query with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_RUN:
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.run();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    break;
            }

            // Unrecognised codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
