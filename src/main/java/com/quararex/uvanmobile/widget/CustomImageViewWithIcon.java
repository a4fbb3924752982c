/*
 * A RelativeLayout that builds two child images from XML attributes: an icon pinned to the
 * top-left with its size taken from attributes, and a badge pinned to the bottom-right at its
 * natural size. The setters update or hide these children after construction. The one-argument
 * constructor creates no children, so on such an instance each setter does nothing because of its
 * null check.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.StyleableIds;

public class CustomImageViewWithIcon extends RelativeLayout {

    private ImageView iconView = null;
    private ImageView badgeView = null;

    public CustomImageViewWithIcon(Context context) {
	super(context);
    }

    public CustomImageViewWithIcon(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context, attrs);
    }

    public CustomImageViewWithIcon(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
	TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CUSTOM_IMAGE_VIEW_WITH_ICON, 0, 0);
	// Indices 0 to 4 must follow the order of StyleableIds.CUSTOM_IMAGE_VIEW_WITH_ICON; a missing
	// background gives 0 (no background), any other missing resource gives -1.
	int bgId = typedArray.getResourceId(0, 0);
	int iconId = typedArray.getResourceId(1, -1);
	int badgeId = typedArray.getResourceId(2, -1);
	// Both dimensions default to 0 pixels, so an icon with no size attributes gets a 0 by 0 layout
	// and is not visible.
	int iconWidth = typedArray.getDimensionPixelSize(3, 0);
	int iconHeight = typedArray.getDimensionPixelSize(4, 0);
	typedArray.recycle();

	iconView = new ImageView(context);
	iconView.setBackgroundResource(bgId);
	iconView.setImageResource(iconId);
	iconView.setScaleType(ImageView.ScaleType.FIT_XY);
	// Five pixels of padding on each side shrink the drawn image; with FIT_XY it stretches to fill
	// the rest, e.g. a 60 by 60 icon draws its image in 50 by 50.
	iconView.setPadding(5, 5, 5, 5);
	RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
	iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	iconLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	this.addView(iconView, iconLayout);

	badgeView = new ImageView(context);
	badgeView.setImageResource(badgeId);
	badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
	RelativeLayout.LayoutParams badgeLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	badgeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	badgeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	this.addView(badgeView, badgeLayout);
    }

    public void setIconResource(int resId) {
	if (iconView != null) {
	    iconView.setImageResource(resId);
	}
    }

    public void setIconBitmap(Bitmap bitmap) {
	if (iconView != null) {
	    iconView.setImageBitmap(bitmap);
	}
    }

    public void setBadgeVisible(boolean visible) {
	if (badgeView != null) {
	    if (visible) {
		badgeView.setVisibility(View.VISIBLE);
	    } else {
		// INVISIBLE keeps the badge's space, so hiding it does not shift the layout.
		badgeView.setVisibility(View.INVISIBLE);
	    }
	}
    }

}
