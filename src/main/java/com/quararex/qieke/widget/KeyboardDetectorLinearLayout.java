/*
 * Reports on-screen keyboard visibility to registered listeners from measure passes, by comparing
 * the height offered now with the tallest height the layout has had.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.KeyboardVisibilityListener;
import unnamed.Logger;

public class KeyboardDetectorLinearLayout extends LinearLayout {
    /**
     * Listeners are never removed, and each one is told on every measure pass, so the same shown
     * or hidden event can repeat.
     */
    private ArrayList keyboardListeners = new ArrayList();
    private int maxHeight;

    private static final String TAG = KeyboardDetectorLinearLayout.class.getSimpleName();

    public KeyboardDetectorLinearLayout(Context context) {
        super(context);
    }

    public KeyboardDetectorLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void addKeyboardListener(KeyboardVisibilityListener keyboardVisibilityListener) {
        keyboardListeners.add(keyboardVisibilityListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.getInstance().debug(TAG, "Handling Keyboard Window shown");

        // full is the height the parent offers now. getHeight is the last laid-out height, 0
        // before the first layout.
        int full = MeasureSpec.getSize(heightMeasureSpec);
        maxHeight = Math.max(maxHeight, getHeight());

        // Example: the layout once had 1200 px and is now offered 700, so the keyboard is reported
        // shown. A zero offer counts as hidden.
        if (maxHeight > full && full > 0) {
            for (Iterator<?> localIterator = keyboardListeners.iterator(); localIterator.hasNext();)
                ((KeyboardVisibilityListener) localIterator.next()).onKeyboardShown();
        } else {
            for (Iterator<?> localIterator = keyboardListeners.iterator(); localIterator.hasNext();)
                ((KeyboardVisibilityListener) localIterator.next()).onKeyboardHidden();
        }
        // The normal measure runs after the listeners, so they cannot change this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
