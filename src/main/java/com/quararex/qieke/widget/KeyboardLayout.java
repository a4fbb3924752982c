/*
 * Detects the on-screen keyboard from layout changes by tracking the largest bottom edge seen, and
 * reports changes as empty messages to an optional handler.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.CallbackHandler;
import unnamed.Logger;

public class KeyboardLayout extends RelativeLayout {

    private boolean initialized;
    private boolean keyboardVisible;
    /**
     * Largest bottom coordinate seen so far. It can only grow, and a smaller bottom means the
     * keyboard is taking space.
     */
    private int lastHeight;
    private Handler handler;
    private String TAG = "ResizeLayout";

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until a handler is set, changes are only logged. Any CallbackHandler is stored in the
     * Handler field and receives the messages.
     */
    public void setCallbackHandler(CallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout records the bottom as the baseline and sends -125 once.
        if (!this.initialized) {
            this.initialized = true;
            this.lastHeight = b;

            if (this.handler != null) {
                this.handler.sendEmptyMessage(-125);
            }
        } else {
            // The baseline grows if the view gets taller later, so a larger full-size bottom
            // replaces the first one.
            this.lastHeight = (this.lastHeight < b) ? b : this.lastHeight;
        }
        // Example: baseline 1000 and now 600. The keyboard counts as visible and -128 is sent,
        // again on each layout while the bottom stays short.
        if (this.initialized && this.lastHeight > b) {
            this.keyboardVisible = true;

            if (this.handler != null) {
                this.handler.sendEmptyMessage(-128);
            }
            Logger.getInstance().error(TAG, "show keyboard.......");
        }

        // -127 is sent only after a shown state, once the bottom is back at the baseline. It is
        // sent once per hide.
        if (this.initialized && this.keyboardVisible && this.lastHeight == b) {
            this.keyboardVisible = false;

            if (this.handler != null) {
                this.handler.sendEmptyMessage(-127);
            }
            Logger.getInstance().error(TAG, "hide keyboard.......");
        }
    }

}
