/*
 * Truncates its text by hand at draw time. It breaks the text into lines that fit the inner width
 * and ends with '...' once maxLines is reached. setFullText stores the untruncated text, and
 * onSizeChanged puts that text back so the next draw wraps it again for the new width. onDraw
 * compares the current text with the result of its last pass, so it rewraps only when the text has
 * changed.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.StyleableAttrIds;

public class CustomTextView extends TextView {

  private CharSequence fullText;
  private CharSequence displayedText;

  /**
   * -1 means no line limit; a true singleLine attribute forces the limit to 1.
   */
  private int maxLines = -1;
  private boolean singleLine;

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Only this constructor reads the limits; the other two constructors keep maxLines at -1 and
    // singleLine false.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrIds.hotWordAttrs);

    maxLines = a.getInt(0, -1);
    singleLine = a.getBoolean(1, false);
    if (singleLine) {
      maxLines = 1;
    }
    a.recycle();
  }

  public CustomTextView(Context context) {
    super(context);
  }

  public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Skips rewrapping when the text shown is the result of the previous pass.
    if (!getText().equals(displayedText)) {
      displayedText = getText().toString();
      Paint paint = this.getPaint();
      if (paint != null) {
        int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int mLen = displayedText.length();
        int measured = paint.breakText(displayedText, 0, mLen, true, availableWidth, null);
        int start = 0;
        StringBuilder sb = new StringBuilder();
        int numLines = 1;
        boolean needEllipsis = false;
        // The measured > 0 guard stops the loop when no character fits, because otherwise start
        // would never advance. Example with maxLines 2 and text needing three lines: the first
        // line is appended with a newline, then on the next pass numLines equals 2 and the rest is
        // cut to fit beside '...'.
        while (measured > 0 && mLen > start + measured) {
          if (maxLines != -1) {
            if (maxLines == numLines) {
              needEllipsis = true;
              break;
            }
          }
          sb.append(displayedText.subSequence(start, start + measured));
          sb.append('\n');
          start += measured;
          measured = paint.breakText(displayedText, start, mLen, true, availableWidth, null);
          numLines++;
        }

        if (needEllipsis) {
          // Shrinks the width for the last line by the width of the ellipsis, so the text plus
          // '...' still fits.
          availableWidth -= paint.measureText("...");
          measured = paint.breakText(displayedText, start, mLen, true, availableWidth, null);
          sb.append(displayedText.subSequence(start, measured + start));
          sb.append("...");
        } else {
          sb.append(displayedText.subSequence(start, mLen));
        }

        displayedText = sb.toString();
        // setText is skipped when the result equals fullText, for example when the whole text
        // already fits.
        if (!displayedText.equals(fullText)) {
          setText(displayedText);
        }
      }
    }

    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Until setFullText is called, fullText is null and setText(null) leaves the view empty, which
    // replaces text set from XML or through plain setText.
    setText(fullText);
  }

  public void setFullText(CharSequence fullText) {
    // A null argument, or no stored text yet, always resets the text. Otherwise setText runs only
    // when the new text differs from the stored text.
    if (fullText == null || this.fullText == null || !fullText.equals(this.fullText)) {
      this.fullText = fullText;
      setText(fullText);
    }
  }
}
