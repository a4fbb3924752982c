/*
 * A ProgressBar that draws a text label centered over the bar. By default the label is the raw
 * progress number. When both formatPattern and completeText are non-empty, setProgress instead
 * puts the percentage into the pattern, and uses completeText once progress equals the maximum.
 * The text size is kept in dp and turned into pixels at draw time.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {

	private boolean showProgressText;
	/**
	 * The label drawn by onDraw; when it is null or empty nothing is drawn.
	 */
	private String text;

	private Paint paint;
	private Context context;
	private int textSize;
	private int textColor;
	private float density;

	private String formatPattern;
	private String completeText;

	@Override
	public synchronized void setProgress(int progress) {
		if (showProgressText) {
			text = String.valueOf(progress);
		}

		if (!TextUtils.isEmpty(formatPattern) && !TextUtils.isEmpty(completeText)) {
			// For example, progress 30 of a max of 200 gives (int)(0.15 * 100) = 15, so the
			// pattern receives "15%".
			int realProgress = (int)(((float)progress / getMax()) * 100f);
			text = String.format(formatPattern, String.valueOf(realProgress) + "%");
			if (getMax() == progress) {
				text = completeText;
			}
		}

		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			Rect rect = new Rect();
			paint.setColor(textColor);
			// Turns dp back into pixels, rounding to nearest. For example, 12 at density 2.0 gives
			// (int)24.5 = 24.
			paint.setTextSize((int) (textSize * density + 0.5f));
			paint.getTextBounds(text, 0, text.length(), rect);
			// The text bounds are measured from the baseline origin, so subtracting their center
			// from the view's center centers the text in both directions.
			int x = (getWidth() / 2) - rect.centerX();
			int y = (getHeight() / 2) - rect.centerY();
			canvas.drawText(text, x, y, paint);
		}
	}

	public CustomProgressBar(Context context) {
		super(context);
		initPaint(context);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	private void initPaint(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		showProgressText = true;
		density = context.getResources().getDisplayMetrics().density;
		textColor = Color.WHITE;
		// The paint's default pixel size is stored in dp, so onDraw's scaling by density brings it
		// back to roughly the same pixel size.
		textSize = Math.round(paint.getTextSize() / density);
	}

}
