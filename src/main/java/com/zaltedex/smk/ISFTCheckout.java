package com.zaltedex.smk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the ZalteDex SMK payment service, in the shape the AIDL compiler gives it.
 */
public interface ISFTCheckout extends IInterface {

	String payOrder(String xml) throws RemoteException;

	void registerCallback(ICheckoutCallback cb) throws RemoteException;

	void unregisterCallback(ICheckoutCallback cb) throws RemoteException;

	public static abstract class Stub extends Binder implements
			ISFTCheckout {
		private static final String DESCRIPTOR = "com.zaltedex.smk.ISFTCheckout"; //descriptor，用来标识远程服务的名字

		/**
		 * The proxy and the stub must agree on these codes and on the order of each parcel's fields.
		 */
		static final int TRANSACTION_payOrder = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);//attachInterface方法将服务挂载到DESCRIPTOR上
		}

		/**
		 * Cast an IBinder object into an ISFTCheckout interface, generating a
		 * proxy if needed.
		 */
		public static ISFTCheckout asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process this returns the local object, so calls skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISFTCheckout))) {
				return ((ISFTCheckout) iin);
			}
			// 不在同一进程中，封装为代理对象
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// This answers the descriptor query from IBinder.getInterfaceDescriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_payOrder: {
				// This throws SecurityException when the caller's interface token differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String xml = data.readString();
				String result = this.payOrder(xml);
				// The no-exception header must come before the result, because the proxy reads it
				// first with readException.
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				ICheckoutCallback cb = ICheckoutCallback.Stub.asInterface(data
						.readStrongBinder());
				this.registerCallback(cb);
				reply.writeNoException();
				return true;
			}
			// This case has no braces, so its cb is scoped to the rest of the switch. Another unbraced
			// case declaring cb would not compile.
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				ICheckoutCallback cb = ICheckoutCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(cb);
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/* 

		Proxy实现的方法,通过代理将消息传到服务中。Service代理类中把返回的数据返回给调用者
		*/
		private static class Proxy implements ISFTCheckout {
			/**
			 * Every call goes through this binder, and asBinder hands back this same object.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.zaltedex.smk.ISFTCheckout";
			}

			@Override
			public String payOrder(String xml) throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, even when transact or
				// readException throws. _result is returned only after a complete read.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					// The write order here (token, then xml) must match the read order in the stub's
					// onTransact. The token must equal the stub's DESCRIPTOR or enforceInterface rejects
					// the call.
					_data.writeInterfaceToken("com.zaltedex.smk.ISFTCheckout");
					_data.writeString(xml);
					mRemote.transact(Stub.TRANSACTION_payOrder, _data, _reply, 0);
					// This rethrows any exception the remote side wrote. It must run before readString,
					// because the stub writes the exception header first.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(ICheckoutCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.zaltedex.smk.ISFTCheckout");
					// A null callback travels as a null binder. The stub's asInterface turns it back into
					// null.
					_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(ICheckoutCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.zaltedex.smk.ISFTCheckout");
					_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
