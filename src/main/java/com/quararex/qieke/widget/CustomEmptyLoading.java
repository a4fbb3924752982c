/*
 * A placeholder that fills its parent and switches between three states: hidden, a loading
 * indicator, and an empty hint with an image, text and up to two buttons. initViews inflates the
 * layout and applies optional XML attributes read by index from progressAttrs. It then starts with
 * no buttons in the closed state. setLoadState and setButtonMode remember the last state they
 * applied and skip the work when asked for that same state again. The closed state hides the whole
 * widget with GONE.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import unnamed.StyleableAttrIds;

public class CustomEmptyLoading extends LinearLayout {

	/**
	 * State codes for setLoadState; any other value changes nothing.
	 */
	private final static int LOADING_STATE_CLOSED = 3;
	private final static int LOADING_STATE_OPENED = 4;
	private final static int LOADING_STATE_EMPTY_HINT = 5;

	private View rootView;

	private LinearLayout loadingLayout;
	private CustomEmptyProgressBar progressBar;
	private LinearLayout emptyHintLayout;
	private ImageView emptyImage;
	private TextView hintText;
	private LinearLayout twoButtonLayout;
	private Button leftButton;
	private Button rightButton;
	private Button singleButton;


	/**
	 * Both caches start at -1, which matches no mode or state, so the first calls in initViews
	 * always update the views. buttonState stores 2 for single-button mode and 1 for two-button
	 * mode, the reverse of the mode number passed in.
	 */
	private int buttonState = -1;
	private int loadState = -1;

	public CustomEmptyLoading(Context context) {
		super(context);
		initViews(context, null);
	}

	public CustomEmptyLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		rootView = LayoutInflater.from(context).inflate(R.layout.custom_empty_loading, null);
		loadingLayout = (LinearLayout)rootView.findViewById(R.id.ll_custom_loading);
		progressBar = (CustomEmptyProgressBar)rootView.findViewById(R.id.pb_custom_loading);
		emptyHintLayout = (LinearLayout)rootView.findViewById(R.id.ll_custom_empty_hint);
		emptyImage = (ImageView)rootView.findViewById(R.id.iv_custom_empty_img);
		hintText = (TextView)rootView.findViewById(R.id.tv_custom_empty_hint);
		twoButtonLayout = (LinearLayout)rootView.findViewById(R.id.ll_custom_two_button);
		leftButton = (Button)rootView.findViewById(R.id.btn_custom_left);
		rightButton = (Button)rootView.findViewById(R.id.btn_custom_right);
		singleButton = (Button)rootView.findViewById(R.id.btn_custom_single);

		// Only inflation from XML passes attrs; the one-argument constructor skips this whole
		// block.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.progressAttrs, 0, 0);
			// A missing attribute defaults to -1, and each value is applied below only when it is
			// greater than 0. So an absent or zero value leaves the layout's own setting in place.
			int emptyBg = typedArray.getResourceId(0, -1);
			int hint = typedArray.getResourceId(1, -1);
			int hintColor = typedArray.getResourceId(2, -1);
			// Read as a plain integer and applied later in dp. For example, 14 gives 14dp hint
			// text.
			int hintSize = typedArray.getInteger(3, -1);

			int leftBtnText = typedArray.getResourceId(4, -1);
			int rightBtnText = typedArray.getResourceId(5, -1);
			int singleBtnText = typedArray.getResourceId(6, -1);

			// Recycled before the setters run, since every value has already been copied into a
			// local.
			typedArray.recycle();

			if (emptyBg > 0) {
				setEmptyImageBackground(emptyBg);
			}

			if (hint > 0) {
				setHintTextResource(hint);
			}

			// The color resource is resolved here because setHintTextColor expects a color value,
			// not an id.
			if (hintColor > 0) {
				// the attribute holds a color resource id, resolve it to the color value
				setHintTextColor(context.getResources().getColor(hintColor));
			}

			if (hintSize > 0) {
				setHintTextSize(hintSize);
			}

			if (leftBtnText > 0) {
				setLeftButtonText(leftBtnText);
			}
			if (rightBtnText > 0) {
				setRightButtonText(rightBtnText);
			}
			if (singleBtnText > 0) {
				setSingleButtonText(singleBtnText);
			}
		}

		// Starts with no buttons and closed, so the widget stays GONE until setLoadState opens it.
		setButtonMode(0);
		setLoadState(LOADING_STATE_CLOSED);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, layoutParams);
	}


	/** mode 1: single button, mode 2: two buttons, mode 0: no buttons */
	public void setButtonMode(int mode) {
		// Each branch changes visibility only when the cached state differs. A mode other than 0,
		// 1 or 2 is ignored.
		if (mode == 1) {
			if (buttonState != 2) {
				buttonState = 2;
				twoButtonLayout.setVisibility(View.GONE);
				singleButton.setVisibility(View.VISIBLE);
			}
		} else if (mode == 2) {
			if (buttonState != 1) {
				buttonState = 1;
				singleButton.setVisibility(View.GONE);
				twoButtonLayout.setVisibility(View.VISIBLE);
			}
		} else if (mode == 0) {
			if (buttonState != 0) {
				buttonState = 0;
				twoButtonLayout.setVisibility(View.GONE);
				singleButton.setVisibility(View.GONE);
			}
		}
	}

	public void setLeftClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setLeftButtonText(int resId) {
		leftButton.setText(resId);
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	public void setRightButtonText(int resId) {
		rightButton.setText(resId);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setSingleClickListener(OnClickListener listener) {
		singleButton.setOnClickListener(listener);
	}

	public void setSingleButtonText(int resId) {
		singleButton.setText(resId);
	}

	public void setEmptyImageBackground(int resId) {
		emptyImage.setBackgroundResource(resId);
	}

	public void setHintText(CharSequence text) {
		hintText.setText(text);
	}

	public void setHintTextResource(int resId) {
		hintText.setText(resId);
	}

	public void setHintTextColor(int color) {
		hintText.setTextColor(color);
	}

	/**
	 * The value is taken as density-independent pixels, not scaled pixels.
	 */
	public void setHintTextSize(float dp) {
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public void setLoadState(int state) {
		// The opened state shows the loading layout and hides the hint; the empty-hint state does
		// the reverse. Both make the widget visible. Asking again for the current state does
		// nothing, so visibility changed elsewhere is not applied again.
		if (state == LOADING_STATE_OPENED) {
			if (loadState != LOADING_STATE_OPENED) {
				loadState = LOADING_STATE_OPENED;
				progressBar.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				emptyHintLayout.setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
			}
		} else if (state == LOADING_STATE_EMPTY_HINT) {
			if (loadState != LOADING_STATE_EMPTY_HINT) {
				loadState = LOADING_STATE_EMPTY_HINT;
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				emptyHintLayout.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
		} else if (state == LOADING_STATE_CLOSED) {
			// Closing hides the loading parts and the whole widget but leaves emptyHintLayout as
			// it was. It is hidden only through the widget itself.
			if (loadState != LOADING_STATE_CLOSED) {
				loadState = LOADING_STATE_CLOSED;
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				setVisibility(View.GONE);
			}
		}
	}

	public void release() {
		// Clears the progress bar's background drawable and the rootView field. The inflated views
		// stay attached to this layout.
		progressBar.setBackgroundDrawable(null);
		rootView = null;
	}

}
