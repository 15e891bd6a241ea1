/*
 * Binder interface with two calls: basicTypes sends one int, long, boolean, float and double plus
 * a string and returns nothing, and getPid returns an int. Stub is the service side: onTransact
 * checks the interface token, unpacks the arguments and calls the abstract methods, writing any
 * result after the no-exception marker. Proxy is the client side and packs the same values in the
 * same order. asInterface returns the local Stub within this process and a Proxy otherwise. The
 * write order in Proxy and the read order in onTransact must match field by field.
 */
package com.fendelix.chanun.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISecondary extends IInterface {
	void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
	int getPid() throws RemoteException;
	public abstract class Stub extends Binder implements ISecondary {
		private static final String DESCRIPTOR = "com.fendelix.chanun.service.ISecondary";
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		public static ISecondary asInterface(IBinder obj) {
			if ((obj==null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof ISecondary))) {
				return ((ISecondary)iin);
			}
			return new ISecondary.Stub.Proxy(obj);
		}
		@Override
		public IBinder asBinder() {
			return this;
		}
		/**
		 * basicTypes is FIRST_CALL_TRANSACTION and getPid the next code; Proxy and onTransact must
		 * use the same pair.
		 */
		static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 1);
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
			case TRANSACTION_basicTypes:
			{
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so these reads follow the Proxy's
				// writes: int, long, boolean as an int, float, double, string. Any nonzero int
				// reads as true.
				this.basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getPid:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getPid();
				// The no-exception marker has to come before the result, because the proxy's
				// readException consumes it before readInt.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		private static class Proxy implements ISecondary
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
			public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(anInt);
					_data.writeLong(aLong);
					// A boolean travels as 1 or 0.
					_data.writeInt(aBoolean ? 1 : 0);
					_data.writeFloat(aFloat);
					_data.writeDouble(aDouble);
					_data.writeString(aString);
					mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
					// Rethrows an exception that the service wrote instead of the no-exception
					// marker.
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public int getPid() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
					_reply.readException();
					// The int is read before the finally block recycles the reply, so the value
					// returned is already taken from it.
					return _reply.readInt();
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
