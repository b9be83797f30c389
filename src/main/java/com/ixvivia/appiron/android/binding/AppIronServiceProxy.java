/*
 * The client side of IAppIronService for a binder in another process. run() writes the interface
 * token, sends TRANSACTION_RUN, rethrows any remote exception and converts the reply int to a
 * boolean.
 */
package com.ixvivia.appiron.android.binding;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvivia.appiron.android.service.IAppIronService;

public class AppIronServiceProxy implements IAppIronService {
    private IBinder remote;

    public AppIronServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean run() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean returnValue;
        try {
            // The token must match the Stub's DESCRIPTOR, because onTransact calls
            // enforceInterface on it.
            data.writeInterfaceToken(getInterfaceDescriptor());
            remote.transact(Stub.TRANSACTION_RUN, data, reply, 0);
            // Rethrows an exception that the remote side wrote in place of a result, before the
            // int is read.
            reply.readException();
            // Any nonzero value is true, matching the 1 or 0 that the Stub writes.
            returnValue = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return returnValue;
    }

    public String getInterfaceDescriptor() {
        return "com.ixvivia.appiron.android.service.IAppIronService";
    }
}
