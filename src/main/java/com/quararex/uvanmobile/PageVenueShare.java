/*
 * Lets the user share a venue's name and address as plain text through any installed activity that
 * accepts ACTION_SEND. The venue fields go from the intent extras into a ShareInfo held by a
 * ShareState, which is retained across configuration changes. Share targets are queried again on
 * each onCreate, sorted by label and listed through a ShareAdapter. shareWithTarget launches the
 * chosen row's activity with an explicit intent and closes this screen.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.ShareAdapter;
import unnamed.ShareInfo;
import unnamed.ShareItemClickListener;
import unnamed.ShareState;
import unnamed.ShareTextBuilder;

public class PageVenueShare extends Activity {
  private ShareState shareState;
  private ShareAdapter shareAdapter;

  private int poiId;
  private String poiName;
  private String poiAddress;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.page_share_activity);
    setTitle(getString(R.string.page_venue_menu_share));

    // Restore the share state if it was retained.
    Object data = getLastNonConfigurationInstance();

    // On this path poiId, poiName and poiAddress keep their defaults; the retained ShareInfo
    // already holds the venue.
    if (data != null && (data instanceof ShareState)) {
      shareState = (ShareState) data;
    } else {
      shareState = new ShareState();
      Bundle bundle = getIntent().getExtras();
      if (bundle == null) {
        // Without extras there is nothing to share, so the screen closes before any list is built.
        finish();
        return;
      }

      // A missing id gives -1, and missing strings give null.
      poiId = bundle.getInt("POI_ID", -1);
      poiName = bundle.getString("POINAME");
      poiAddress = bundle.getString("POIADDRESS");
      ShareInfo info = new ShareInfo(poiId);
      info.name = poiName;
      info.address = poiAddress;

      shareState.setShareInfo(info);
    }

    getPackageManager();
    List resInfo = queryShareTargets();

    shareAdapter = new ShareAdapter(this, this, resInfo);
    ListView lv = (ListView) findViewById(R.id.listview);
    lv.setAdapter(shareAdapter);
    lv.setOnItemClickListener(new ShareItemClickListener(this));
  }

  private List queryShareTargets() {

    Intent intent = new Intent(Intent.ACTION_SEND, null);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setType("text/plain");

    List resInfo =
      getPackageManager().queryIntentActivities(intent, 0);
    // Sort the results by label for a nicer presentation.
    TreeMap sorted = new TreeMap();
    for (int i = 0; i < resInfo.size(); i++) {
      ResolveInfo ri = (ResolveInfo) resInfo.get(i);
      sorted.put(ri.loadLabel(getPackageManager()).toString(), ri);
    }
    resInfo = new ArrayList(sorted.values());

    return resInfo;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Keep the share state across configuration changes.
    return shareState;
  }

  public static void shareWithTarget(PageVenueShare host, int position) {
    // position indexes the adapter built from the sorted list, so it matches the row the user
    // tapped.
    ResolveInfo ri = (ResolveInfo) host.shareAdapter.getItem(position);
    ActivityInfo activity = ri.activityInfo;
    // An explicit component sends the text straight to the chosen activity without a system
    // chooser.
    ComponentName name = new ComponentName(activity.applicationInfo.packageName,
        activity.name);

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setComponent(name);

    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, host.getString(R.string.page_venue_share_tag));
    intent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.build(host.shareState.getShareInfo()));

    // Start the application based on the intent.
    host.startActivity(intent);
    // Finishing after the launch means back returns to the screen before this list.
    host.finish();
  }

}
