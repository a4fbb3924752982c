/*
 * Lets the user pan, zoom and rotate a bitmap behind a crop area, then export the crop or save the
 * bitmap. The image is drawn at a scale and an offset. On the first draw, and after
 * invalidateLayout, the view sizes the clip area, sets the lowest and highest scale and centres
 * the image. Drags, zoomIn, zoomOut and rotateBitmap change the scale or offset; computeBounds and
 * constrainOffset then keep the image over the clip area before a redraw. setBitmapWithSize
 * selects the square crop mode and sets the output size that cropBitmap uses; setBitmap selects a
 * mode that fits the whole image into the view.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quararex.uvanmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.Logger;
import unnamed.ScreenUtil;

public class ImageClipView extends View implements View.OnTouchListener {
	private static final String TAG = "ImageClipView";

	private Bitmap bitmap;
	private Paint paint;

	private int outputWidth;
	private int outputHeight;
	private Rect viewRect = new Rect();
	private Rect clipRect = new Rect();
	private int viewWidth;
	private int viewHeight;

	/**
	 * Starts true and is set again only by invalidateLayout. While it is set, onDraw recomputes
	 * the clip, the scale limits and a centred offset, so a new bitmap keeps the old geometry
	 * until invalidateLayout runs.
	 */
	private boolean layoutDirty = true;

	float scaledWidth;
	float scaledHeight;
	private float minScale;
	private float maxScale;

	/**
	 * The area the image must cover, filled by computeBounds; in fit mode it shrinks to the view's
	 * centre point.
	 */
	int clipLeft;
	int clipTop;
	int clipRight;
	int clipBottom;
	int clipWidth;
	int clipHeight;

	/**
	 * Position of the bitmap's top-left corner on screen.
	 */
	float offsetX;
	float offsetY;

	/**
	 * The touch-down point and the offset at that moment; a move sets the offset to that start
	 * plus the finger's travel.
	 */
	float touchDownX;
	float touchDownY;
	float startOffsetX;
	float startOffsetY;
	float scale;

	private ProgressDialog progressDialog;

	DisplayMetrics metrics = new DisplayMetrics();

	Matrix matrix = new Matrix();
	boolean squareClip = true;

	public ImageClipView(Context context) {
		super(context);
		init(context);
	}

	public ImageClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The context must be an Activity, because init casts it to read the display metrics.
	 */
	private void init(Context context) {
		setOnTouchListener(this);
		// Being long-clickable makes the view's own touch handling take the gesture, so move and
		// up events still arrive even though onTouch returns false.
		setLongClickable(true);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		bitmap = null;

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setAlpha(255);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			Logger.getInstance().warn(TAG, "m_bitmap is null");
			return;
		}

		if (layoutDirty) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			viewRect.left = 0;
			viewRect.top = 0;
			viewRect.right = viewWidth;
			viewRect.bottom = viewHeight;

			matrix.reset();
			if (squareClip) {
				int size = Math.min(viewWidth, viewHeight);
				// Square mode: the clip is 90% of the shorter side, so a 400x600 view gives 360.
				clipWidth = clipHeight = size * 9 / 10;
			} else {
				if (bitmap != null) {
					float bitmapDisplayRatio = bitmap.getWidth() / (float) viewWidth;
					float bitmapDisplayRatio2 = bitmap.getHeight()
							/ (float) viewHeight;
					// Fit mode: the clip side is the view width when the bitmap is relatively
					// wider than the view, otherwise the view height.
					if (bitmapDisplayRatio > bitmapDisplayRatio2) {
						// 根据宽度计算高度
						clipWidth = clipHeight = viewWidth;
					} else {
						// 根据高度计算宽度
						clipWidth = clipHeight = viewHeight;
					}
				} else {
					clipWidth = clipHeight = (int) Math.min(viewWidth,
							viewHeight);
				}
			}

			// Centred, with inclusive right and bottom edges: a 400x600 view with a 360 clip gives
			// 20, 120, 379, 479.
			clipRect.left = (viewWidth - clipWidth) >> 1;
			clipRect.top = (viewHeight - clipHeight) >> 1;
			clipRect.right = clipRect.left + clipWidth - 1;
			clipRect.bottom = clipRect.top + clipHeight - 1;

			// A scale of 1.0 displays the image at its natural size
			if (squareClip) {
				// Square mode takes the larger ratio so the image covers the clip: an 800x600
				// bitmap in a 360 clip gives max(0.6, 0.45) = 0.6, or 480x360.
				minScale = scale = Math.max((float) clipHeight
						/ bitmap.getHeight(), (float) clipWidth
						/ bitmap.getWidth());
			} else {
				// Fit mode takes the smaller ratio, so the whole image fits inside the clip
				// square.
				minScale = scale = Math.min((float) clipHeight
						/ bitmap.getHeight(), (float) clipWidth
						/ bitmap.getWidth());
			}

			// Allow zooming up to twice the minimum scale, or at least to 2.0
			if (minScale > 1) {
				maxScale = minScale * 2;
			} else {
				maxScale = 2.0f;
			}

			// Set the image scale and position
			computeBounds();
			offsetX = (viewWidth - scaledWidth) / 2;
			offsetY = (viewHeight - scaledHeight) / 2;

			layoutDirty = false;
		}

		// Scale first, then translate, so the offsets are in view pixels.
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(offsetX, offsetY);
		if (squareClip) {
			// The first draw covers the whole view at alpha 200. The second, clipped to the crop
			// square, redraws that part at full alpha, and the outline is drawn inside the same
			// clip.
			canvas.clipRect(viewRect);
			paint.setAlpha(200);
			canvas.drawBitmap(bitmap, matrix, paint);
			canvas.clipRect(clipRect);
			paint.setAlpha(255);
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (squareClip) {
			canvas.drawRect(clipRect, paint);
		}
	}

	private boolean pendingTouchReset = false;

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = motionEvent.getX();
			touchDownY = motionEvent.getY();
			startOffsetX = offsetX;
			startOffsetY = offsetY;
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			if (pendingTouchReset) {
				touchDownX = motionEvent.getX();
				touchDownY = motionEvent.getY();
				startOffsetX = offsetX;
				startOffsetY = offsetY;
				pendingTouchReset = false;
			}
			// The offset follows the finger relative to the touch-down point and is then pulled
			// back into range.
			offsetX = startOffsetX + motionEvent.getX() - touchDownX;
			offsetY = startOffsetY + motionEvent.getY() - touchDownY;

			constrainOffset();
			postInvalidate();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			startOffsetX = offsetX;
			startOffsetY = offsetY;
			postInvalidate();
		}
		return false;
	}

	public void rotateBitmap(int angle) {
		// Builds a rotated copy and recycles the old bitmap, so callers must not keep using the
		// previous Bitmap object. The scale and its limits stay as they were.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix1 = new Matrix();
		matrix1.postScale((float) 1, (float) 1); // 长和宽放大缩小的比例
		matrix1.postRotate(angle);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix1,
				false);
		bitmap.recycle();// 避免图片内存占用过大
		bitmap = null;
		bitmap = resizeBmp;
		computeBounds();
		constrainOffset();
		postInvalidate();
	}

	public void setBitmap(final Bitmap bitmap1) {
		bitmap = bitmap1;
		squareClip = false;
	}

	public void setBitmapWithSize(final Bitmap bitmap1, int width, int height) {
		bitmap = bitmap1;
		outputWidth = width;
		outputHeight = height;
		squareClip = true;
	}

	public void zoomOut() {
		float oldScale = scale;
		// Each step divides the scale by 1.1, with minScale as the floor.
		scale /= 1.1F;
		if (scale < minScale)
			scale = minScale;
		// Moving by half the size change keeps the image centre still; here the image shrinks, so
		// the offset moves right.
		offsetX += (bitmap.getWidth() * (oldScale - scale)) / 2;
		offsetY += (bitmap.getHeight() * (oldScale - scale)) / 2;

		computeBounds();
		constrainOffset();
		postInvalidate();
	}

	public void zoomIn() {
		float oldScale = scale;
		scale *= 1.1F;
		if (scale > maxScale)
			scale = maxScale;
		// Example: a bitmap 800 wide going from scale 1.0 to 1.1 grows by 80 pixels, and offsetX
		// moves 40 to the left.
		offsetX += (bitmap.getWidth() * (oldScale - scale)) / 2;
		offsetY += (bitmap.getHeight() * (oldScale - scale)) / 2;

		computeBounds();
		constrainOffset();
		postInvalidate();
	}

	private void computeBounds() {
		scaledWidth = scale * bitmap.getWidth();
		scaledHeight = scale * bitmap.getHeight();

		if (squareClip) {
			// Square mode: the right and bottom edges here are exclusive, one more than in
			// clipRect.
			clipLeft = (viewWidth - clipWidth) / 2;
			clipRight = clipLeft + clipWidth;
			clipTop = (viewHeight - clipHeight) / 2;
			clipBottom = clipTop + clipHeight;
		} else {
			// Fit mode: a zero-size area at the view centre, so the image only has to keep
			// covering that point.
			clipLeft = (int) viewWidth / 2;
			clipRight = clipLeft;
			clipTop = (int) viewHeight / 2;
			clipBottom = clipTop;
		}
	}

	// Keep the offsets within the allowable range
	private void constrainOffset() {
		// The left edge may not go right of clipLeft, and the right edge may not go left of
		// clipRight. If the image is narrower than the area, the second rule wins and lines up the
		// image's right edge.
		offsetX = Math.min(offsetX, clipLeft);
		if (offsetX < clipRight - scaledWidth) {
			offsetX = Math.max(offsetX, clipRight - scaledWidth);
		}

		offsetY = Math.min(offsetY, clipTop);
		if (offsetY < clipBottom - scaledHeight) {
			offsetY = Math.max(offsetY, clipBottom - scaledHeight);
		}
	}

	public Bitmap cropBitmap() {
		try {
			Bitmap cropBitmap = Bitmap.createBitmap(outputWidth, outputHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropBitmap);

			Matrix cmatrix = new Matrix();
			cmatrix.reset();
			// The matrix maps the bitmap to view coordinates, moves the clip's top-left corner to
			// the origin, then scales the clip width to the output width, using that one ratio on
			// both axes: a 360 clip and a 180 output give 0.5.
			float cropRatioX = outputWidth / (float) clipWidth;
			float cropOffsetX = offsetX + (clipWidth - viewWidth) / 2;
			float cropOffsetY = offsetY + (clipHeight - viewHeight) / 2;
			cmatrix.postScale(scale, scale);
			cmatrix.postTranslate(cropOffsetX, cropOffsetY);
			cmatrix.postScale(cropRatioX, cropRatioX);

			canvas.drawBitmap(bitmap, cmatrix, paint);
			return cropBitmap;
		} catch (Exception ex) {
			// Any failure returns null, for example when no output size was set and createBitmap
			// is given a zero size.
			return null;
		}
	}

	/**
	 * Call this after a new bitmap or a size change, so the next draw recomputes the geometry.
	 */
	public void invalidateLayout() {
		layoutDirty = true;
		postInvalidate();
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	public boolean saveBitmap(Context context, String path) {
		if (!ScreenUtil.isExternalStorageMounted()) {
			Toast.makeText(context, R.string.common_str_err_nosd,
					Toast.LENGTH_LONG).show();
			return false;
		}

		// The whole current bitmap is saved, not the cropped area.
		final Bitmap bitmap1 = bitmap;
		if (bitmap1 == null) {
			Toast.makeText(context, R.string.store_pic_error,
					Toast.LENGTH_LONG).show();
			return false;
		}

		// From here on, every return path dismisses this dialog.
		progressDialog = ProgressDialog.show(context, "",
				context.getResources().getString(R.string.store_pic_progress));
		progressDialog.setCancelable(true);
		progressDialog.show();

		final ContentResolver cr = context.getContentResolver();
		final long dateTaken = System.currentTimeMillis();
		// The file name is a fixed prefix plus the last segment of path, written into the photo
		// directory, which is created if it is missing.
		String name = "Qieke_"
				+ path.substring(path.lastIndexOf(File.separator) + 1);

		String dirPath = ScreenUtil.getPhotoDirectory() + File.separator;
		String filePath = dirPath + name;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File newfile = new File(filePath);
		Uri contentUri;
		FileOutputStream fos = null;
		try {
			newfile.createNewFile();
			fos = new FileOutputStream(newfile);
			// Written as JPEG at quality 100; a false return from compress is reported in the same
			// way as an I/O error.
			if (!bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				Toast.makeText(context, R.string.store_pic_error,
						Toast.LENGTH_LONG).show();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return false;
			}

			fos.close();

			// The media scanner broadcast asks the system to add the new file to the media store.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			contentUri = Uri.fromFile(newfile);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.store_pic_error, Toast.LENGTH_LONG)
					.show();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (!TextUtils.isEmpty(contentUri.toString())) {
			Toast.makeText(context,
					context.getString(R.string.store_pic_success_with, contentUri.toString()),
					Toast.LENGTH_LONG).show();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		return true;
	}
}
