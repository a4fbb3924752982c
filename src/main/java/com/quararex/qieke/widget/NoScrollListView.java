/*
 * ListView whose measured height covers all items instead of a scrolling viewport, for placing
 * inside another scrolling container.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured with an UNSPECIFIED mode, so the list measures as if unbounded.
        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, expandSpec);

        // Example: measured height 120, list padding 10 and 10, fading edge 0 gives 100. With 5
        // items, the total is 20 + 5 × 100 = 520.
        int height = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + getVerticalFadingEdgeLength() * 2);
        int totalHeight = getListPaddingTop() + getListPaddingBottom() + getCount() * (height);
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }

}
