/*
 * A ProgressBar that draws the current progress value as white text centered over the bar.
 * setProgress stores the number as the text before delegating to the bar, and onDraw paints that
 * text after the bar itself.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义的ProgressBar，可以实现progressbar和text同时显示
 */
public class CustomProgressBar extends ProgressBar {
	
	private String text; 
	
	private Paint paint;

	public CustomProgressBar(Context context) {
		super(context);
		this.initPaint();
	}
	
	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaint();
	}
	
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initPaint();
	}
	
	private void initPaint() {
		this.paint = new Paint();
		this.paint.setColor(Color.WHITE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);

		// Subtracting the text bounds' center centers the glyphs rather than the baseline; e.g.
		// width 200 and a bounds center x of 12 give x = 88.
		int x = this.getWidth() / 2 - rect.centerX();
		int y = this.getHeight() / 2 - rect.centerY();
		
		canvas.drawText(text, x, y, this.paint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		this.text = String.valueOf(progress);
		super.setProgress(progress);
	}

}
