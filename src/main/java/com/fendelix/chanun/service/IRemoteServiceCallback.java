/*
 * Binder interface for a single one-way call, valueChanged(int). asInterface returns the local
 * Stub when the binder lives in the same process and wraps a remote binder in Proxy otherwise.
 * Proxy writes the descriptor token and the int into a Parcel, and Stub.onTransact checks that
 * token, reads the int and calls the implementation.
 */
package com.fendelix.chanun.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface { 
	void valueChanged(int value) throws RemoteException; 
	public abstract class Stub extends Binder implements IRemoteServiceCallback { 
		private static final String DESCRIPTOR = "com.fendelix.chanun.service.IRemoteServiceCallback"; 
		public Stub() { 
			this.attachInterface(this, DESCRIPTOR); 
		} 
		/**
		 * A null binder gives null; the local lookup finds the Stub because its constructor
		 * attaches itself under DESCRIPTOR.
		 */
		public static IRemoteServiceCallback asInterface(IBinder obj) { 
			if ((obj==null)) { 
				return null; 
			} 
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR); 
			if (((iin!=null)&&(iin instanceof IRemoteServiceCallback))) { 
				return ((IRemoteServiceCallback)iin); 
			} 
			return new IRemoteServiceCallback.Stub.Proxy(obj); 
		} 
		@Override 
		public IBinder asBinder() { 
			return this; 
		} 
		static final int TRANSACTION_valueChanged = (IBinder.FIRST_CALL_TRANSACTION + 0); 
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
			case TRANSACTION_valueChanged: 
			{ 
				// Throws SecurityException when the caller's token does not match DESCRIPTOR, so
				// the int is read only from matching parcels.
				data.enforceInterface(DESCRIPTOR); 
				int _arg0; 
				_arg0 = data.readInt(); 
				this.valueChanged(_arg0); 
				return true; 
			} 
			} 
			return super.onTransact(code, data, reply, flags); 
		} 
		private static class Proxy implements IRemoteServiceCallback 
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
			public String getInterfaceDescriptor() 
			{ 
				return DESCRIPTOR; 
			} 
			@Override 
			public void valueChanged(int value) throws RemoteException 
			{ 
				Parcel _data = Parcel.obtain(); 
				try { 
					_data.writeInterfaceToken(DESCRIPTOR); 
					_data.writeInt(value); 
					// FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
					// exceptions thrown by valueChanged do not reach the caller.
					mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null, IBinder.FLAG_ONEWAY); 
				} 
				finally { 
					_data.recycle(); 
				} 
			} 
		} 
	} 
}
