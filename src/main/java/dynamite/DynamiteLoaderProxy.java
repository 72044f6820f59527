/*
 * Binder proxy whose methods each write arguments into a Parcel, send them under a fixed
 * transaction code and turn the single strong binder in the reply into an IObjectWrapper. The
 * interface descriptor string is passed to RemoteBinderProxy. Each method starts from obtainData
 * and ends by recycling the reply.
 */
package dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import ipc.ParcelHelper;
import ipc.RemoteBinderProxy;

public final class DynamiteLoaderProxy extends RemoteBinderProxy {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final IObjectWrapper loadModule(IObjectWrapper contextWrapper, String moduleId, int version) throws RemoteException {
        Parcel data = obtainData();
        // The remote side reads in write order: context wrapper, module id, then version;
        // reordering these lines changes what it receives.
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        data.writeInt(version);
        // Transaction codes in this class are 2, 8, 4 and 7, one per method, and each must match
        // the remote interface.
        Parcel reply = transactAndReadReply(2, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // Recycled only after the binder is read, because a recycled Parcel must not be read
        // again.
        reply.recycle();
        return result;
    }

    public final IObjectWrapper loadModuleWithContext(IObjectWrapper contextWrapper, String moduleId, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        data.writeInt(version);
        ParcelHelper.writeInterface(data, extraWrapper);
        Parcel reply = transactAndReadReply(8, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper createModuleContext(IObjectWrapper contextWrapper, String moduleId, int version) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        data.writeInt(version);
        Parcel reply = transactAndReadReply(4, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper createModuleContextWithFlags(IObjectWrapper contextWrapper, String moduleId, boolean flag, long value) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        // The boolean is sent as an int, 1 for true and 0 for false, followed by the long.
        data.writeInt(flag ? 1 : 0);
        data.writeLong(value);
        Parcel reply = transactAndReadReply(7, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
