/*
 * Binder proxy for the V2 loader interface with two calls that send the same arguments: context
 * wrapper, module id, version and a second wrapper. They differ only in transaction code, 2 or 3.
 * Each returns the reply's strong binder as an IObjectWrapper and recycles the reply.
 */
package dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import ipc.ParcelHelper;
import ipc.RemoteBinderProxy;

public final class DynamiteLoaderV2Proxy extends RemoteBinderProxy {
    public DynamiteLoaderV2Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final IObjectWrapper loadModuleV2(IObjectWrapper contextWrapper, String moduleId, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        data.writeInt(version);
        ParcelHelper.writeInterface(data, extraWrapper);
        Parcel reply = transactAndReadReply(2, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final IObjectWrapper loadModuleWithContext(IObjectWrapper contextWrapper, String moduleId, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, contextWrapper);
        data.writeString(moduleId);
        data.writeInt(version);
        ParcelHelper.writeInterface(data, extraWrapper);
        // Code 3 here, against 2 in loadModuleV2, is the only thing that tells the remote side
        // which of the two calls was made.
        Parcel reply = transactAndReadReply(3, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
