/*
 * Serves as a base list screen with a title-bar button and an empty-list area made of a progress
 * spinner and a status text. showLoading and showEmptyMessage switch that area between its two
 * states. bindScrollLoader attaches a ScrollLoadListener that gets this activity, the list and its
 * adapter. onResume reapplies the themed title background each time the screen returns.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.DeviceInfo;
import unnamed.ListItemsAdapter;
import unnamed.ScrollLoadListener;
import unnamed.Settings;
import unnamed.TitleClickListener;

public class LoadableListActivity extends ListActivity {
	private ProgressBar progressBar;
	private TextView statusText;
	private Button actionButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_loadable_list_activity);
		progressBar = (ProgressBar) findViewById(R.id.emptyProgress);
		statusText = (TextView) findViewById(R.id.emptyText);
		actionButton = (Button) findViewById(R.id.widget_common_titlebar_title);
		// The title button's click handler gets this activity.
		this.bindTitleAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Button titleButton = (Button) findViewById(R.id.widget_common_titlebar_title);
		titleButton.setBackgroundResource(DeviceInfo.getTitleBarBackground(Settings
				.getThemeIndex()));
	}

	public void bindTitleAction(Activity activity) {
		actionButton.setOnClickListener(new TitleClickListener(activity));
	}

	public void bindScrollLoader(ListView listView, ListItemsAdapter contacts) {
		listView.setOnScrollListener(new ScrollLoadListener(this, listView, contacts));
	}

	/**
	 * Populates the adapter with initial values.
	 */
	public void populateAdapter(ListItemsAdapter contacts) {
		// placeholders
		ArrayList<Integer> values = new ArrayList<Integer>();
		// Fills the adapter with the ten integers 0 through 9, then notifies it so the list
		// redraws.
		for (int index = 0; index < 10; index++) {
			values.add(index);
		}
		contacts.setItems(values);
		contacts.notifyDataSetChanged();
	}

	/**
	 * Displays the given message in the content area.
	 */
	public void showEmptyMessage(String message) {
		// GONE also removes the spinner's layout space, so the message takes its place.
		progressBar.setVisibility(View.GONE);
		statusText.setText(message);
	}
	
	/**
	 * Displays the progress bar in the content area.
	 */
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText("");
	}

	/**
	 * Shows the loading state again.
	 */
	public void restartLoading() {
		// Shows the spinner and clears the status text, exactly as showLoading does.
		showLoading();
	}
}
