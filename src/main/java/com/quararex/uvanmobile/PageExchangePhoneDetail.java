/*
 * Shows the details of an exchanged contact that arrives in the launching intent: a description
 * built from the contact's name and phone, the current time and a save button. When a result for
 * request code 100 comes back with RESULT_OK, the contact's avatar is taken from the bitmap cache
 * and saved under the phone number. The static helpers let code outside the class reach the
 * private contact and the activity's event tracking.
 */
package com.quararex.uvanmobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CachedBitmap;
import unnamed.ConfigManager;
import unnamed.ExchangeContact;
import unnamed.ImageSaver;
import unnamed.Logger;
import unnamed.SaveClickListener;

public class PageExchangePhoneDetail extends CommonTitleBarActivity {
	private static final String TAG = PageExchangePhoneDetail.class.getName();

	private TextView descriptionView;
	private Button saveButton;
	private TextView timeView;
	
	/**
	 * Set in onCreate from the intent extras; onActivityResult and getContact both read it and
	 * expect it to be set already.
	 */
	private ExchangeContact contact;

	/**
	 * Passes the four arguments unchanged to trackEvent on the given activity.
	 */
	public static void showDetail(PageExchangePhoneDetail activity, String code, String explain, String target, int value) {
		activity.trackEvent(code, explain, target, value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:
				if (RESULT_OK == resultCode) {
					try {
						// The avatar is saved only if the cache already holds it; a cache miss
						// does nothing, and any exception from loading or saving is logged, not
						// thrown.
						CachedBitmap cache = ConfigManager.getInstance().loadCachedBitmap(contact.avatarUrl);
						if (cache != null) {
							Bitmap b = cache.getBitmap();
							// The phone number, turned into text with String.valueOf, names the
							// saved image.
							ImageSaver.getInstance().save(this, b, String.valueOf(contact.phone));
						}
					} catch (Exception e) {
						Logger.getInstance().error(TAG, e);
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_exchange_phone_detail);
		
		// The extra under this key holds the whole ExchangeContact, not just a nickname; the
		// description below reads name and phone from it.
		contact = (ExchangeContact) getIntent().getExtras().getSerializable("com.quararex.uvanmobile.PageExchangePhoneDetail.nickname");
		descriptionView = (TextView) findViewById(R.id.page_exchange_phone_description);
		String description = getString(R.string.me_exchange_detail_description, contact.name, contact.phone);
		descriptionView.setText(description);
		saveButton = (Button) findViewById(R.id.page_exchange_phone_save);
		saveButton.setOnClickListener(new SaveClickListener(this));
		timeView = (TextView) findViewById(R.id.page_exchange_phone_time);
		// Shows the time the screen was created, not a time stored with the contact; the pattern
		// gives year-month-day hours:minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeView.setText(sdf.format(new Date()));
	}
	
	public static ExchangeContact getContact(PageExchangePhoneDetail activity) {
		return activity.contact;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
