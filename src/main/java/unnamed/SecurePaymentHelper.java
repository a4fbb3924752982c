package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.quararex.qieke.PagePayDetail;
import com.zaltedex.smk.ISFTCheckout;

/**
 * Binds the ZalteDex SMK payment service, hands it one order and sends its answer (a JSON string)
 * to the page handler as message what. The service is unbound after the answer.
 */
public class SecurePaymentHelper implements ServiceConnection {

    private static final String ACTION = "com.zaltedex.smk.ISFTCheckout";

    private String orderJson;
    private CallbackHandler handler;
    private int what;
    private PagePayDetail page;

    /**
     * Throws when no payment service answers the action or it can't be bound.
     */
    public void pay(String orderJson, CallbackHandler handler, int what, PagePayDetail page) throws RemoteException {
        this.orderJson = orderJson;
        this.handler = handler;
        this.what = what;
        this.page = page;
        Intent intent = new Intent(ACTION);
        ResolveInfo info = page.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            throw new RemoteException("payment service not installed");
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        if (!page.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            throw new RemoteException("payment service not bound");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        final ISFTCheckout checkout = ISFTCheckout.Stub.asInterface(service);
        // payOrder waits for the user to finish in the payment app, so it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = checkout.payOrder(orderJson);
                    Message.obtain(handler, what, result).sendToTarget();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    page.unbindService(SecurePaymentHelper.this);
                } catch (IllegalArgumentException e) {
                    // The page was destroyed meanwhile, which already dropped the binding.
                }
            }
        }.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
