/*
 * Horizontal or vertical LinearLayout that, when constructed, keeps its Context and the display
 * density for pixel sizing.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

    private Context context;
    private int index = 0;
    private float density;

    public PageIndicator(Context context) {
        super(context);

        init(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density is the pixels-per-dp factor, such as 2.0 on a 320 dpi screen.
        density = metrics.density;
    }
}
