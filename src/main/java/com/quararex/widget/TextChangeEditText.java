/*
 * Notifies a listener when the displayed text differs from what was seen at the previous draw, so
 * a change is detected only when the view redraws.
 */
package com.quararex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.TextChangeListener;

public class TextChangeEditText extends EditText {
  
    private TextChangeListener textChangeListener = null;
	private String lastText;

    public TextChangeEditText(Context context) {
        super(context);
    }
    
    public TextChangeEditText(Context context, AttributeSet attrs) {  
    	super(context, attrs);  
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    @Override  
    public void onDraw(Canvas canvas){  
        super.onDraw(canvas);  
        if (null!=textChangeListener) {
        	String currentText = getText().toString();
			// lastText starts null, so the first draw after a listener is set always fires once,
			// even for empty text.
			if(!currentText.equals(lastText)){
				lastText = getText().toString();
				textChangeListener.onTextChanged();
			}  
		}
    } 
}
