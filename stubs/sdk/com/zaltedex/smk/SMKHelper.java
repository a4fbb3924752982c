/*
 * Stand-in for com.zaltedex.smk.SMKHelper (client helper of the ZalteDex SMK payment app, not on
 * Maven Central): tells whether the payment app is installed, that is whether some service
 * answers the action of its ISFTCheckout interface. On a test device none does unless the test
 * registers one with the package manager.
 */
package com.zaltedex.smk;

import android.content.Context;
import android.content.Intent;

public class SMKHelper {
    private static final String ACTION = "com.zaltedex.smk.ISFTCheckout";
    private static SMKHelper instance;
    private final Context context;

    private SMKHelper(Context context) {
        this.context = context;
    }

    public static synchronized SMKHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SMKHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean detectSmkExist() {
        return !context.getPackageManager().queryIntentServices(new Intent(ACTION), 0).isEmpty();
    }
}
