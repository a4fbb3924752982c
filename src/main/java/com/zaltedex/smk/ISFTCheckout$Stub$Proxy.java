package com.zaltedex.smk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/* 

Proxy实现的方法,通过代理将消息传到服务中。Service代理类中把返回的数据返回给调用者
*/
class ISFTCheckout$Stub$Proxy implements ISFTCheckout {
	/**
	 * Every call goes through this binder, and asBinder hands back this same object.
	 */
	private IBinder mRemote;

	ISFTCheckout$Stub$Proxy(IBinder remote) {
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
			mRemote.transact(ISFTCheckout$Stub.TRANSACTION_payOrder, _data, _reply, 0);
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
			mRemote.transact(ISFTCheckout$Stub.TRANSACTION_registerCallback, _data, _reply, 0);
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
			mRemote.transact(ISFTCheckout$Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
