/*
 * Lists the installed activities that accept a plain-text ACTION_SEND and passes the share data to
 * the one the user picks. onCreate fills a ShareInfo either from the object retained across a
 * configuration change or from the launching intent's extras. It then builds the adapter from
 * loadShareTargets and hands this activity to the item click listener. launchShareTarget reads
 * both the adapter and shareContent from the parent, so it needs onCreate to have set them first.
 * onRetainNonConfigurationInstance returns shareContent so that a rotation keeps the data without
 * reading the extras again.
 */
package com.quararex.qieke;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.Logger;
import unnamed.ShareInfo;
import unnamed.ShareItemClickListener;
import unnamed.ShareTargetAdapter;

public class PageShare extends QKAnalyticsActivity {

	private ShareTargetAdapter shareTargetAdapter;

	private ShareInfo shareContent;

	/**
	 * Sends an explicit ACTION_SEND to the picked component, with the subject falling back to the
	 * common_share string when the title is null or empty. The activity then finishes so it does
	 * not stay on the back stack.
	 */
	public static void launchShareTarget(PageShare parent, int position) {
		ResolveInfo target = (ResolveInfo) parent.shareTargetAdapter
				.getItem(position);
		ComponentName name = new ComponentName(
				target.activityInfo.applicationInfo.packageName,
				target.activityInfo.name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setComponent(name);
		intent.setType("text/plain");
		intent.putExtra(
				Intent.EXTRA_SUBJECT,
				!TextUtils.isEmpty(parent.shareContent.title) ? parent.shareContent.title
						: parent.getString(R.string.common_share));
		intent.putExtra(Intent.EXTRA_TEXT, parent.shareContent.content);
		parent.startActivity(intent);
		parent.finish();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_share_activity);

		this.setTitle(getString(R.string.common_share));

		// init share data
		Object result = getLastNonConfigurationInstance();
		// A retained ShareInfo means this is a recreation after a configuration change, so the
		// intent extras are not parsed again.
		if ((result != null) && (result instanceof ShareInfo)) {
			shareContent = (ShareInfo) result;
		} else {
			shareContent = new ShareInfo();
			Bundle qqExtras = getIntent().getExtras();
			// With no extras the activity finishes and returns before the list is built, leaving
			// shareTargetAdapter null.
			if (qqExtras == null) {
				finish();
				Logger.getInstance().debug("PageShare", "no intent params!");
				return;
			} else {
				// The extra named with the TITLE suffix goes into url and sets the window title,
				// while the SUBJECT extra goes into title, which later becomes EXTRA_SUBJECT.
				shareContent.url = qqExtras
						.getString("com.quararex.qieke.PageShare.INTENT_EXTRA_TITLE");
				if (!TextUtils.isEmpty(shareContent.url)) {
					this.setTitle(shareContent.url);
				}
				shareContent.title = qqExtras
						.getString("com.quararex.qieke.PageShare.INTENT_EXTRA_SUBJECT");
				shareContent.content = qqExtras
						.getString("com.quararex.qieke.PageShare.INTENT_EXTRA_CONTENT");
			}

		}
		getPackageManager();
		List shareTargets = loadShareTargets();
		shareTargetAdapter = new ShareTargetAdapter(this, this, shareTargets);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(shareTargetAdapter);
		listView.setOnItemClickListener(new ShareItemClickListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return shareContent;
	}

	private List loadShareTargets() {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(
				intent, 0);
		// Keying by label sorts the targets alphabetically. Two activities with the same label
		// share one key, so the later one replaces the earlier and only one row appears.
		TreeMap<String, ResolveInfo> mySortedMap = new TreeMap<String, ResolveInfo>();
		for (ResolveInfo info : resInfos) {
			mySortedMap.put(info.loadLabel(getPackageManager()).toString(),
					info);
		}
		return new ArrayList<ResolveInfo>(mySortedMap.values());
	}
}
