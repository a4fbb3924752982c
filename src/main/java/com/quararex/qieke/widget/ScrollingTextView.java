/*
 * Makes a TextView always report itself focused and ignore focus loss, so marquee text keeps
 * scrolling whatever the real focus is.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 滚动的文字 Android默认的跑马灯文字滚动效果会在失去焦点后停止,本类保证滚动能持续进行
 * 
 */
public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        // Focus loss is never passed to TextView, so focus-dependent state is not torn down; gains
        // still go through.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused() {
        // Always true, whatever the window or view focus is.
        return true;
    }
}
