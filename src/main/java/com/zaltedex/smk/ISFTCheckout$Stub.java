package com.zaltedex.smk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ISFTCheckout$Stub extends Binder implements
		ISFTCheckout {
	private static final String DESCRIPTOR = "com.zaltedex.smk.ISFTCheckout"; //descriptor，用来标识远程服务的名字

	/**
	 * The proxy and the stub must agree on these codes and on the order of each parcel's fields.
	 */
	static final int TRANSACTION_payOrder = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

	public ISFTCheckout$Stub() {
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
		return new ISFTCheckout$Stub$Proxy(obj);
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
			ICheckoutCallback cb = ICheckoutCallback$Stub.asInterface(data
					.readStrongBinder());
			this.registerCallback(cb);
			reply.writeNoException();
			return true;
		}
		// This case has no braces, so its cb is scoped to the rest of the switch. Another unbraced
		// case declaring cb would not compile.
		case TRANSACTION_unregisterCallback:
			data.enforceInterface(DESCRIPTOR);
			ICheckoutCallback cb = ICheckoutCallback$Stub.asInterface(data.readStrongBinder());
			this.unregisterCallback(cb);
			reply.writeNoException();
			return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
