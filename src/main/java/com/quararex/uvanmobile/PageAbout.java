/*
 * Shows an about screen with no title bar, filling the version text view from
 * Util.getApplicationVersionName and the title bar with the about string.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quararex.uvanmobile.util.Util;

public class PageAbout extends Activity {

	static TextView s_txVersionName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before setContentView adds content, or the
		// request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_about_layout);

		s_txVersionName = (TextView) findViewById(R.id.page_about_tv_version);
		s_txVersionName.setText(Util.getApplicationVersionName(this)); // 程序版本名称

		((TextView) findViewById(R.id.application_titlebar_title)).setText(R.string.about);

	}
}
