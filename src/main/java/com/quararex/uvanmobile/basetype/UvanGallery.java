/*
 * Extends Gallery so that an optional listener hears about each single tap.
 */
package com.quararex.uvanmobile.basetype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import unnamed.GalleryTapListener;
import unnamed.Logger;

public class UvanGallery extends Gallery{

	private GalleryTapListener tapListener;
	
	public UvanGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UvanGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UvanGallery(Context context) {
		super(context);
	}
	
	public void setTapListener(GalleryTapListener tapListener) {
		this.tapListener = tapListener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Logger.getInstance().debug("UvanGallery", "on single tap down!" + e.getAction());
		// The listener, when set, runs first; Gallery's own tap handling follows in every case and
		// supplies the return value.
		if (tapListener != null) {
			tapListener.onTap();
		}
		return super.onSingleTapUp(e);
	}
}
