/*
 * Binder interface for registering and unregistering an IRemoteServiceCallback across processes.
 * Stub is the service side: onTransact checks the interface token, reads the callback's binder and
 * calls registerCallback or unregisterCallback. Proxy is the client side: it writes the same token
 * and binder and sends the matching transaction code. asInterface chooses between them, handing
 * back the local object when the binder lives in this process and a Proxy otherwise, so both sides
 * must agree on DESCRIPTOR and the codes.
 */
package com.fendelix.chanun.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	void registerCallback(IRemoteServiceCallback cb) throws RemoteException;
	void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException;
	public abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.fendelix.chanun.service.IRemoteService";
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		public static IRemoteService asInterface(IBinder obj) {
			if ((obj==null)) {
				return null;
			}
			// Finds the object attached by attachInterface in the Stub constructor, so a caller in
			// the same process calls it directly with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof IRemoteService))) {
				return ((IRemoteService)iin);
			}
			return new IRemoteService.Stub.Proxy(obj);
		}
		@Override
		public IBinder asBinder() {
			return this;
		}
		/**
		 * Register is FIRST_CALL_TRANSACTION and unregister the next code; Proxy and onTransact
		 * must use the same pair.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback:
			// Both codes carry the same payload, a token and one strong binder, so they share one
			// body and only the method called differs.
			case TRANSACTION_unregisterCallback:
			{
				data.enforceInterface(DESCRIPTOR);
				// A null binder in the parcel becomes a null callback, because asInterface returns
				// null for it.
				IRemoteServiceCallback _arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
				if (code == TRANSACTION_registerCallback)
					this.registerCallback(_arg0);
				else
					this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes other than these three get Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		private static class Proxy implements IRemoteService
		{
			private IBinder mRemote;
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}
			@Override
			public void registerCallback(IRemoteServiceCallback cb) throws RemoteException
			{
				call(Stub.TRANSACTION_registerCallback, cb);
			}
			@Override
			public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException
			{
				call(Stub.TRANSACTION_unregisterCallback, cb);
			}
			private void call(int code, IRemoteServiceCallback cb) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback travels as a null binder, which the service side turns back
					// into null.
					_data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows an exception that the service wrote instead of the no-exception
					// marker.
					_reply.readException();
				}
				finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
