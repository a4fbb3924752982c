/*
 * Truncates multi-line text with a trailing "..." using its own measuring instead of the platform
 * ellipsizing. Each outside text change stores the full string and marks it dirty. The next draw
 * lays that string out at the current width, shortens it to the line limit and writes it back
 * under the settingText guard, so the write does not replace the stored string.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EllipsizingTextView extends TextView {
	private final List listeners = new ArrayList();
	private boolean ellipsized;
	private boolean needsEllipsis;
	/**
	 * Set only while onDraw writes the shortened text.
	 */
	private boolean settingText;
	/**
	 * -1 means no limit, so the text stays whole.
	 */
	private int maxLines;
	private String fullText;
	private float spacingMultiplier;
	private float spacingAdd;

	public EllipsizingTextView(Context context) {
		super(context);
		maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	public EllipsizingTextView(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		maxLines = -1;
		spacingMultiplier = 1.0F;
		spacingAdd = 0.0F;
	}

	/**
	 * Kept empty so the platform ellipsizing stays off; onDraw also clears it before measuring.
	 */
	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {

	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		needsEllipsis = true;
	}

	public int getEllipsizeLines() {
		return maxLines;
	}

	@Override
	public void setLineSpacing(float f, float f1) {
		spacingAdd = f;
		spacingMultiplier = f1;
		super.setLineSpacing(f, f1);
	}

	@Override
	protected void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		super.onTextChanged(charsequence, i, j, k);
		if (!settingText) {
			fullText = charsequence.toString();
			needsEllipsis = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsEllipsis) {
			super.setEllipsize(null);
			int i = getEllipsizeLines();
			String s = fullText;
			boolean flag = false;
			if (i != -1) {
				Layout layout = buildLayout(s);
				if (layout.getLineCount() > i) {
					String s1 = fullText.substring(0,
							layout.getLineEnd(i - 1)).trim();
					// Each pass drops two trailing characters and measures again, until the text
					// plus the dots fits or fewer than two characters remain.
					for (; s1.length() >= 2 && buildLayout(s1 + "...").getLineCount() > i; s1 = s1
							.substring(0, s1.length() - 1 - 1))
						;
					String s2 = s1 + "...";
					flag = true;
					s = s2;
				}
			}
			if (!s.equals(getText())) {
				settingText = true;
				try {
					setText(s);
				} finally {
					settingText = false;
				}
			}
			needsEllipsis = false;
			if (flag != ellipsized) {
				ellipsized = flag;
				for (Iterator iterator = listeners.iterator(); iterator
						.hasNext();)
					iterator.next();

			}
		}
		super.onDraw(canvas);
	}

	private Layout buildLayout(String s) {
		return new StaticLayout(s, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), android.text.Layout.Alignment.ALIGN_NORMAL,
				spacingMultiplier, spacingAdd, false);
	}

}
