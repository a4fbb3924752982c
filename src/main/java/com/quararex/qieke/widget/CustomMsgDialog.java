/*
 * A message view that builds one TextView from XML attributes read by index from slideMenuAttrs.
 * Those attributes set its background, text, color, size, margins, size mode and one alignment
 * rule. The two-argument constructor also installs a click listener and a Handler backed by a hide
 * callback. Static dismiss acts once until setVisibilityState(VISIBLE) clears the dismissed flag.
 * It posts message -1 to that handler, cancels any timer, sends a hide broadcast when an id is
 * set, and posts Integer.MIN_VALUE to the optional callback.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.util.Timer;

import unnamed.CallbackHandler;
import unnamed.CustomMsgDialogClickListener;
import unnamed.CustomMsgDialogHideHandler;
import unnamed.StyleableAttrIds;

/***做消息提示框使用 **/
public class CustomMsgDialog extends RelativeLayout {

	private Timer dismissTimer;

	private int broadcastId = -1;
	private Handler handler;
	private boolean dismissed;
	private CallbackHandler callback;

	public CustomMsgDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		LayoutParams layoutParams = null;
		// Indexes used below: 0 background, 1 text, 2 left, 3 right, 4 top and 5 bottom margin, 6
		// width, 7 height, 8 text size, 9 text color, 10 size mode, 11 alignment.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.slideMenuAttrs);
		/**如果自定义属性没有指定，使用默认的msg提示框外观*/
		int leftMargin = typedArray.getDimensionPixelSize(2, -1);
		int topMargin = typedArray.getDimensionPixelSize(4, -1);
		int rightMargin = typedArray.getDimensionPixelSize(3, -1);
		int bottomMargin = typedArray.getDimensionPixelSize(5, -1);

		int width = typedArray.getDimensionPixelSize(6, 0);
		int height = typedArray.getDimensionPixelSize(7, 0);

		int bg = typedArray.getResourceId(0, R.drawable.widget_custom_msg_bg_up);
		int text = typedArray.getResourceId(1, R.string.custom_msg_default_text);

		// The default color 0 is fully transparent, so the text needs a color attribute to be
		// visible.
		int textColor = typedArray.getColor(9, 0);
		// TextView.setTextSize(float) takes scaled pixels, so the default gives 10sp text.
		int textSize = typedArray.getInt(8, 10);

		int alignRule = typedArray.getInt(11, 0);
		int settings = typedArray.getInt(10, 0);

		typedArray.recycle();

		// Mode 1 wraps the height and mode 2 wraps the width. Any other mode keeps both pixel
		// sizes, which default to 0.
		if (settings == 1) {
			height = LayoutParams.WRAP_CONTENT;
		} else if (settings == 2) {
			width = LayoutParams.WRAP_CONTENT;
		}

		layoutParams = new LayoutParams(width, height);

		if (leftMargin != -1) {
			layoutParams.leftMargin = leftMargin;
		}

		if (topMargin != -1) {
			layoutParams.topMargin = topMargin;
		}

		if (rightMargin != -1) {
			layoutParams.rightMargin = rightMargin;
		}

		if (bottomMargin != -1) {
			layoutParams.bottomMargin = bottomMargin;
		}

		// Values 0 to 4 each pick one parent rule; any other value falls back to left alignment.
		int rule = RelativeLayout.ALIGN_PARENT_LEFT;
		switch (alignRule) {
		case 0:
			rule = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		case 1:
			rule = RelativeLayout.ALIGN_PARENT_TOP;
			break;
		case 2:
			rule = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case 3:
			rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			break;
		case 4:
			rule = RelativeLayout.CENTER_HORIZONTAL;
			break;
		default:
			rule = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		}

		// An anchor of -1 is RelativeLayout.TRUE, which turns the chosen rule on.
		layoutParams.addRule(rule, -1);
		TextView msgText = new TextView(getContext());
		msgText.setBackgroundResource(bg);
		msgText.setText(text);
		msgText.setTextColor(textColor);
		msgText.setTextSize(textSize);
		addView(msgText, layoutParams);

		setOnClickListener(new CustomMsgDialogClickListener(this));
		// This handler receives the -1 message that dismiss posts.
		handler = new Handler(new CustomMsgDialogHideHandler(this));
	}

	public CustomMsgDialog(Context context) {
		super(context);
	}

	public static void dismiss(CustomMsgDialog CustomMsgDialog) {
		// Locking on the instance lets only one caller pass the dismissed check. The -1 message
		// goes to the thread that created the handler.
		synchronized (CustomMsgDialog) {
			if (!CustomMsgDialog.dismissed) {
				CustomMsgDialog.handler.sendEmptyMessage(-1);
				CustomMsgDialog.dismissed = true;
				if (CustomMsgDialog.dismissTimer != null) {
					CustomMsgDialog.dismissTimer.cancel();
					CustomMsgDialog.dismissTimer = null;
				}
				if (CustomMsgDialog.broadcastId != -1) {
					int broadcastId = CustomMsgDialog.broadcastId;
					CustomMsgDialog.sendHideBroadcast();
				}
				if (CustomMsgDialog.callback != null)
					CustomMsgDialog.callback.sendEmptyMessage(
							Integer.MIN_VALUE);
			}
		}
	}

	public void sendHideBroadcast() {
		// Sends the fixed hide action with this view's id as an int extra, and only when an id
		// other than -1 is set.
		if (broadcastId != -1) {
			Intent intent = new Intent(
					"com.quararex.qieke.intent.action.custom.msg.hide");
			intent.putExtra("custom_msg_dialog_broadcast_id",
					broadcastId);
			getContext().sendBroadcast(intent);
		}
	}

	public void setVisibilityState(int visibility) {
		// Only VISIBLE lets dismiss act again; other values leave the flag as it was.
		if (visibility == VISIBLE) {
			dismissed = false;
		}
		setVisibility(visibility);
	}
}
