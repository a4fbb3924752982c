/*
 * Vertical container with a full-width, wrap-content size, a round-corner background and a 1 px
 * padding. It keeps a LayoutInflater for subclasses.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quararex.uvanmobile.R;

public class MoreSpecialWidget extends LinearLayout {
    private static final String TAG = MoreSpecialWidget.class.getSimpleName();

    protected LayoutInflater inflater;

    public MoreSpecialWidget(Context context) {
        super(context);
        setupLayout(context);
    }

    public MoreSpecialWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    private void setupLayout(Context context) {
        // Layout params set here may be replaced by the parent's when the view is added from XML.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        inflater = LayoutInflater.from(context);

        setBackgroundResource(R.drawable.shape_bg_round_corner);
        // The 1 px padding keeps children inside the background's edge.
        setPadding(1, 1, 1, 1);
    }

}
