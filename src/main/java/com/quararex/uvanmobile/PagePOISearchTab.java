/*
 * Hosts the search screen as two tabs, PLACES and MAP, under a shared title bar whose progress bar
 * it hands to child activities through ProgressBarHost. setupTabs builds the tabs from the current
 * intent, forwards the query to PagePOISearch, and picks the map tab according to whether Google
 * Maps is installed. onNewIntent rebuilds the tabs for each new intent.
 */
package com.quararex.uvanmobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.quararex.qieke.PagePOISearch;
import com.quararex.qieke.PageSearchPOIWebMap;

import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.Settings;
import unnamed.TabHelper;
import unnamed.ProgressBarHost;
import unnamed.ScreenUtil;
import unnamed.TitleClickListener;

public class PagePOISearchTab extends TabActivity implements
		android.widget.TabHost.OnTabChangeListener, ProgressBarHost {

	private TabHost tabHost;
	private Button titleButton;
	private ProgressBar progressBar;

	@Override
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The progress bar is found before setupTabs, so it is already set when a tab activity asks
	 * for it.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_tabhost);
		progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		titleButton = (Button) findViewById(R.id.widget_common_titlebar_title);
		titleButton.setOnClickListener(new TitleClickListener(this));
		setupTabs();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before setupTabs, which reads getIntent.
		setIntent(intent);
		if (intent != null)
			setupTabs();
	}

	protected void onResume() {
		super.onResume();
		Button button = (Button) findViewById(R.id.widget_common_titlebar_title);
		// Reapplies the title background for the current theme index on each resume, so a theme
		// change shows on return.
		int i = Settings.getThemeIndex();
		button.setBackgroundResource(DeviceInfo.getTitleBarBackground(i));
	}

	private void setupTabs() {
		try {
			tabHost = getTabHost();
			// Clearing first keeps repeated calls from adding the same tabs twice.
			tabHost.clearAllTabs();
			tabHost.setOnTabChangedListener(this);
			Intent intent = new Intent(this, PagePOISearch.class);
			Intent intent1 = getIntent();
			String s = intent1.getAction();
			String s1 = intent1.getStringExtra("query");
			// The action and extras are forwarded only when the query is non-empty.
			if (!TextUtils.isEmpty(s1)) {
				intent.setAction(s);
				intent.putExtras(intent1);
			}
			TabHelper.addTab(tabHost, "PLACES", intent,
					TabHelper.createIndicator(tabHost.getContext(), getResources()
							.getString(R.string.common_tab_page_places), -1.0F,
							R.drawable.selector_tab_places, null));
			if (ScreenUtil.isGoogleMapsInstalled()) {
				Intent intent2 = new Intent(
						"com.quararex.uvanmobile.intent.action.SearchPOIMap");
				TabHelper.addTab(tabHost, "MAP", intent2,
						TabHelper.createIndicator(tabHost.getContext(), getResources().getString(
								R.string.common_map), -1F,
								R.drawable.selector_tab_map, null));
			} else {
				Intent intent3 = new Intent(this,
						PageSearchPOIWebMap.class);
				TabHelper.addTab(tabHost, "MAP", intent3, TabHelper
						.createIndicator(tabHost.getContext(), getResources()
								.getString(R.string.common_map), -1F,
								R.drawable.selector_tab_map, null));
			}
			tabHost.setCurrentTab(0);
		} catch (Exception exception) {
			Logger.getInstance().error("PagePOISearchTab", exception);
		}
	}

	public void onTabChanged(String s) {
	}
}
