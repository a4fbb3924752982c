/*
 * A Gallery that rotates each child about the vertical axis, according to its distance from the
 * center, and shifts it in depth with a camera transform. onSizeChanged records the center that
 * getChildStaticTransformation uses to compute each child's angle for applyCoverTransformation.
 * Size and reflection settings reach the adapter only when setAdapter is called.
 */
package pl.polidea.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import unnamed.SpecialEventGalleryAdapter;
import unnamed.StyleableAttrIds;

public class CoverFlow extends Gallery {

	private final Camera camera;

	private int maxRotation;

	private int centerX;

	private int depthOffset;

	private float itemWidth;

	private float itemHeight;

	private boolean useReflection;

	private float reflectionRatio;

	private float reflectionGap;

	public CoverFlow(final Context context) {
		super(context);
		camera = new Camera();
		maxRotation = 60;
		depthOffset = -40;
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public void setItemHeight(float height) {
		itemHeight = height;
	}

	public void setItemWidth(float width) {
		itemWidth = width;
	}

	/**
	 * Spacing adds 0.5 and then truncates, so the default of -45 becomes -44; negative spacing
	 * overlaps neighbours.
	 */
	public CoverFlow(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		camera = new Camera();
		maxRotation = 60;
		depthOffset = -40;
		final TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrIds.tabViewAttrs);
		try {
			itemWidth = a.getDimension(0, 320);
			itemHeight = a.getDimension(1, 480);
			useReflection = a.getBoolean(2, true);
			reflectionRatio = a.getFloat(4, 0.2f);
			reflectionGap = a.getDimension(3, 4);
			int spacing = (int) (a.getDimension(5, -45) + 0.5);
			setSpacing(spacing);
		} finally {
			a.recycle();
		}
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		if (!(adapter instanceof SpecialEventGalleryAdapter)) {
			throw new IllegalArgumentException("The adapter should derive from "
					+ SpecialEventGalleryAdapter.class.getName());
		}
		final SpecialEventGalleryAdapter speadapter = (SpecialEventGalleryAdapter) adapter;
		speadapter.setReflectionOffset(reflectionGap);
		speadapter.setReflectionRatio(reflectionRatio);
		speadapter.setWidth(itemWidth);
		// The adapter's height covers the image plus its reflection, so 480 with a ratio of 0.2
		// gives 576.
		speadapter.setHeight(itemHeight * (1.0f + reflectionRatio));
		speadapter.clearCache();
		super.setAdapter(speadapter);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		// Fast flings get a fixed duration of floor(500000 / 1900) = 263 ms. Every fling moves
		// exactly one item, like a D-pad press.
		if (Math.abs(velocityX) > 2500) {
			final int duration = (int) Math.floor(1.0f / (2500.0f - 600.0f)
					* 500000.0f);
			setAnimationDuration(duration);
		}
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public void setMaxRotation(final int maxRotationAngle) {
		maxRotation = maxRotationAngle;
	}

	@Override
	protected boolean getChildStaticTransformation(final View child,
			final Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == centerX) {
			applyCoverTransformation((ImageView) child, t, rotationAngle);
		} else {
			// The angle scales with the offset in child widths: an offset of 160 with width 320
			// gives 0.5 × 60 = 30 degrees. Larger results are clamped to ±maxRotation. Children
			// must be ImageViews.
			rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxRotation);
			if (Math.abs(rotationAngle) > maxRotation) {
				rotationAngle = (rotationAngle < 0) ? -maxRotation : maxRotation;
			}

			applyCoverTransformation((ImageView) child, t, rotationAngle);
		}

		return true;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// Until this runs centerX is 0, so the transforms assume a gallery whose center is at its
		// left edge.
		centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void applyCoverTransformation(final ImageView imageView,
			final Transformation t, final int rotationAngle) {
		camera.save();
		final Matrix imageMatrix = t.getMatrix();

		final int imageHeight = imageView.getLayoutParams().height;
		final int imageWidth = imageView.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		if (rotationAngle != 0) {
			camera.translate(0.0f, 0.0f, 100.0f);
		}

		// Rotated items get 200 depth units and the centered item gets 100. Below maxRotation,
		// depthOffset + 1.5 × angle is then added, giving 60 at the center and 205 at 30 degrees.
		camera.translate(0.0f, 0.0f, 100.0f);

		if (rotation < maxRotation) {
			// depth grows with the rotation angle, so the centered item is drawn in front.
			float zoomAmount = (float) (depthOffset + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}

		camera.rotateY(rotationAngle);

		camera.getMatrix(imageMatrix);
		// Shifting by half the layout size before and after the rotation makes the turn happen
		// about the image's center.
		imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		imageMatrix.postTranslate((imageWidth / 2.0f), (imageHeight / 2.0f));
		camera.restore();
	}
}
