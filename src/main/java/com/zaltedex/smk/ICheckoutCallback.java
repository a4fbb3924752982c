package com.zaltedex.smk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which the payment service calls the client back, in the shape the AIDL
 * compiler gives it. The program calls none of its methods, so it declares none.
 */
public interface ICheckoutCallback extends IInterface {

	public static abstract class Stub extends Binder implements ICheckoutCallback {
		private static final String DESCRIPTOR = "com.zaltedex.smk.ICheckoutCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object in the same process, else a proxy for the remote one.
		 */
		public static ICheckoutCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICheckoutCallback) {
				return (ICheckoutCallback) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements ICheckoutCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}
		}
	}
}
