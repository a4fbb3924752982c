/*
 * Runnable that builds an input layout and shows a dialog, so it has to run on a thread allowed to
 * touch the UI. With a non-empty challenge it shows one digit field; otherwise it lays out the
 * dynamic key as a table, characters in the first row and one-digit inputs beneath them. The OK
 * and Cancel buttons get PasswordConfirmListener and PasswordCancelListener, each handed this
 * object.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.widget.TextChangeEditText;

/**
 * 动态密码验证对话框任务
 */
final class DynamicPasswordDialog implements Runnable{

	final Context context;

	final String challenge;

	final String dynamicKey;

	final String extraData;

	final LoginListener callback;

	final boolean needsInput;

	DynamicPasswordDialog(Context context, String challenge, String dynamicKey, String extraData, LoginListener callback, boolean needsInput) {
		this.context = context;
		this.challenge = challenge;
		this.dynamicKey = dynamicKey;
		this.extraData = extraData;
		this.callback = callback;
		this.needsInput = needsInput;
	}

	public void run() {
		TableLayout layout = new TableLayout(context);
		layout.setStretchAllColumns(true);
		layout.setPadding(10, 0, 10, 0);
		// Challenge mode wins: when a challenge is present, dynamicKey is never read.
		if (NetworkTypeChecker.isNotEmpty(challenge)) {
			TextView challengeView = new TextView(context);
			challengeView.setText("挑战码:" + challenge);
			layout.addView(challengeView);
			TextView inputLabel = new TextView(context);
			inputLabel.setText("请输入您的动态密码:");
			layout.addView(inputLabel);
			EditText editText = new EditText(context);
			editText.setKeyListener(new DigitsKeyListener());
			// The table branch also starts its ids at 10, so both modes give the first input id
			// 10.
			editText.setId(10);
			layout.addView(editText);
		} else {
			// 创建动态密码表
			TableLayout dpTable = new TableLayout(context);
			dpTable.setStretchAllColumns(true);
			dpTable.setShrinkAllColumns(true);
			
			String dpId = dynamicKey;
			// With no key, run returns before any dialog exists, so nothing is shown and no
			// callback is made.
			if (NetworkTypeChecker.isEmpty(dpId)) {
				return;
			}

			// 第一行显示密钥字符，第二行为对应的输入框
			for (int i = 0; i < 2; i++) {
				TableRow row = new TableRow(context);
				row.setGravity(Gravity.CENTER_HORIZONTAL);

				char[] dpIdChars = dpId.toCharArray();

				for (int j = 0; j < dpIdChars.length; j++) {
					if (i == 0) {
						TextView idChar = new TextView(context);
						idChar.setText(String.valueOf(dpIdChars[j]));
						idChar.setGravity(Gravity.CENTER_HORIZONTAL);
						row.addView(idChar);
					} else {
						TextChangeEditText dpCharInput = new TextChangeEditText(context);
						dpCharInput.setTextChangeListener(new DigitInputWatcher(this, dpCharInput, dpTable));
						// Ids run 10 + column, so a four-character key such as "ABCD" yields
						// inputs with ids 10, 11, 12 and 13.
						dpCharInput.setId(10 + j);
						// LengthFilter(1) with DigitsKeyListener limits each box to a single
						// digit.
						dpCharInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
						dpCharInput.setKeyListener(new DigitsKeyListener());
						dpCharInput.setGravity(Gravity.CENTER_HORIZONTAL);
						row.addView(dpCharInput);
					}
				}

				dpTable.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			layout.addView(dpTable);
			TextView hintLabel = new TextView(context);
			hintLabel.setText("请输入对应的动态密钥完成密宝认证");
			layout.addView(hintLabel);
		}

		AlertDialog.Builder dpDialog = new AlertDialog.Builder(context);
		dpDialog.setTitle("动态密宝");
		dpDialog.setView(layout);

		// 设置确定按钮事件监听器
		dpDialog.setPositiveButton("确定", new PasswordConfirmListener(this, layout));
		// 设置取消按钮事件监听器
		dpDialog.setNegativeButton("取消", new PasswordCancelListener(this));

		// Back press and outside touches cannot dismiss it; only the two buttons close it.
		dpDialog.setCancelable(false);
		dpDialog.show();
	}
}
