/*
 * Shows a contact's nickname and phone number taken from the launching intent, with the current
 * time and a save button. The ExchangePhone must arrive as a Serializable extra under the key used
 * in onCreate; without extras, onCreate throws. When request 100 returns RESULT_OK, the contact's
 * cached icon bitmap is saved under the phone number.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DetailSaveClickListener;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PlatformHelper;

public class PageExchangePhoneDetail extends QKCommonActivity {

	// 日志标签
	private static final String TAG = PageExchangePhoneDetail.class.getSimpleName();

	// UI视图
	private CustomTitleBarWidget titleBar;
	private TextView descriptionView;
	private Button saveButton;
	private TextView timeView;

	// 名片
	private ExchangePhone phone;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_exchange_phone_detail);

		// 需传入的参数
		phone = (ExchangePhone) getIntent().getExtras().getSerializable("com.quararex.qieke.PageExchangePhoneDetail.nickname");

		// 初始化、查找控件
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_exchange_phone_titlebar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.me_exchange_detail_title));

		descriptionView = (TextView) findViewById(R.id.page_exchange_phone_description);
		// The description string takes the nickname and phone number as its two format arguments.
		String description = getString(R.string.me_exchange_detail_description, phone.nickName, phone.phoneNo);
		descriptionView.setText(description);

		saveButton = (Button) findViewById(R.id.page_exchange_phone_save);
		saveButton.setOnClickListener(new DetailSaveClickListener(this));

		timeView = (TextView) findViewById(R.id.page_exchange_phone_time);
		// The time shown is when the screen was created, formatted in the device's default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeView.setText(format.format(new Date()));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is saved unless the icon35 image is already in the cache; failures are logged,
		// not shown.
		if (requestCode == 100 && resultCode == RESULT_OK) {

			try {
				LazyImage image = ImageRequestManager.getInstance().getCacheEntry(phone.icon35);
				if (image != null) {
					Bitmap bitmap = image.getBitmap();
					PlatformHelper.createInstance().saveScreenshot(this, bitmap, String.valueOf(phone.phoneNo));
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
	}

	public static void showAlertDialog(PageExchangePhoneDetail thisActivity, String title, String message, String buttonText, int code) {
		// Forwards all four arguments to trackEvent.
		thisActivity.trackEvent(title, message, buttonText, code);
	}

	public static ExchangePhone getContact(PageExchangePhoneDetail thisActivity) {
		// Gives outside listeners the contact loaded in onCreate.
		return thisActivity.phone;
	}

}
