/*
 * A layout that builds two image views in code from XML attributes read by index from
 * imageSwitcherAttrs. The main image is pinned to the top-left at a size given by the attributes.
 * The icon is pinned to the bottom-right and drawn over it. The setters change the main image or
 * show and hide the icon.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.StyleableAttrIds;

public class CustomImageViewWithIcon extends RelativeLayout {

	private ImageView mainImage;
	private ImageView iconImage;

	/**
	 * This constructor builds no child views, so both fields stay null and the setters' null
	 * checks make them do nothing.
	 */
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

		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.imageSwitcherAttrs, 0, 0);

		int mainImageBg = typedArray.getResourceId(0, -1);
		int mainImageSrc = typedArray.getResourceId(1, -1);
		int pressedIcon = typedArray.getResourceId(2, -1);
		// A missing width or height gives 0, which lays out the main image at zero size.
		int mainImageWidth = typedArray.getDimensionPixelSize(3, 0);
		int mainImageHeight = typedArray.getDimensionPixelSize(4, 0);

		typedArray.recycle();

		mainImage = new ImageView(context);
		mainImage.setBackgroundResource(mainImageBg);
		mainImage.setImageResource(mainImageSrc);
		mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The padding is in raw pixels, not scaled by density.
		mainImage.setPadding(5, 5, 5, 5);

		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(mainImageWidth, mainImageHeight);
		mainLayoutParams.addRule(ALIGN_PARENT_LEFT);
		mainLayoutParams.addRule(ALIGN_PARENT_TOP);

		addView(mainImage, mainLayoutParams);

		// The icon is added after the main image, so it draws on top where the two overlap.
		iconImage = new ImageView(context);
		iconImage.setImageResource(pressedIcon);
		iconImage.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

		addView(iconImage, iconLayoutParams);

	}

	public void setIconVisible(boolean visible) {
		if (iconImage != null) {
			if (visible) {
				iconImage.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space in the layout.
				iconImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setMainImageResource(int res) {
		if (mainImage != null) {
			mainImage.setImageResource(res);
		}
	}

	public void setMainBitmap(Bitmap bm) {
		if (mainImage != null) {
			mainImage.setImageBitmap(bm);
		}
	}

}
