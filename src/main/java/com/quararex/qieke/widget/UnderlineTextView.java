/*
 * Underlines whatever text the TextView is given by wrapping it in a SpannableString with one
 * UnderlineSpan over its whole length.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动给文字加下划线的TextView
 * 
 */
public class UnderlineTextView extends TextView {

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty string, so SpannableString and length() get a value; the span is
        // still set, over zero characters.
        if (TextUtils.isEmpty(text))
            text = "";
        SpannableString span = new SpannableString(text);
        UnderlineSpan underLineSpan = new UnderlineSpan();
        span.setSpan(underLineSpan, 0, text.length(), 0);

        // The caller's buffer type is ignored; text is always stored as SPANNABLE.
        super.setText(span, BufferType.SPANNABLE);
    }

}
