/*
 * ListView that reports a height tall enough for all of its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 自身不滚动的列表，高度按全部条目展开
 * 
 */
public class NoScrollListView extends ListView
{

    public NoScrollListView(Context context)
    {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // An UNSPECIFIED height makes ListView measure a single row. Subtracting the list padding
        // and both fading edges leaves that row's height, which is multiplied by the item count.
        // Example: row 50, count 4 and padding 8 give 208. Rows of differing heights are not
        // accounted for.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, expandSpec);
        int height = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + getVerticalFadingEdgeLength() * 2);
        int eachHeight = (getListPaddingTop() + getListPaddingBottom());
        int totalHeight = height * getCount() + eachHeight;
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }

}
