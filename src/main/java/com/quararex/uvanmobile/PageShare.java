/*
 * Lists the activities that accept a plain-text SEND intent, sorted by label, and sends the share
 * subject and content to the one the user picks. The share data comes from intent extras on first
 * creation, or from the object retained across a configuration change, which
 * onRetainNonConfigurationInstance hands back. shareToTarget builds an explicit intent for the
 * chosen list entry and closes this page.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.Logger;
import unnamed.ShareInfo;
import unnamed.ShareItemClickListener;
import unnamed.ShareTargetAdapter;

public class PageShare extends Activity {

    private ShareInfo shareInfo;
    private ShareTargetAdapter adapter;

    /**
     * A TreeMap keyed by label sorts targets in String order, which is case-sensitive; two
     * activities with the same label keep only the last one found.
     */
    private List queryShareTargets() {
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
        TreeMap treeMap = new TreeMap();
        for (ResolveInfo info : matches) {
            treeMap.put(info.loadLabel(getPackageManager()).toString(), info);
        }
        return new ArrayList(treeMap.values());
    }

    /**
     * The subject falls back to the common share string when it is null or empty. An explicit
     * component sends the intent straight to the chosen app, with no chooser.
     */
    public static void shareToTarget(PageShare instance, int index) {
        ResolveInfo info = (ResolveInfo) instance.adapter.getItem(index);
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        Intent tintent = new Intent("android.intent.action.SEND");
        tintent.addCategory("android.intent.category.DEFAULT");
        tintent.setComponent(comp);
        tintent.setType("text/plain");
        tintent.putExtra("android.intent.extra.SUBJECT", !TextUtils.isEmpty(instance.shareInfo.subject) ? instance.shareInfo.subject : instance.getString(R.string.common_share));
        tintent.putExtra("android.intent.extra.TEXT", instance.shareInfo.content);
        instance.startActivity(tintent);
        instance.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_share_activity);
        setTitle(getString(R.string.common_share));
        Object old = getLastNonConfigurationInstance();
        // A missing or wrong-typed retained object means a fresh start, so the fields are read
        // from the launch extras.
        if (old == null || !(old instanceof ShareInfo)) {
            this.shareInfo = new ShareInfo();
            Bundle bundle = getIntent().getExtras();
            // With no extras the page finishes and returns early, so the list is never set up.
            if (bundle == null) {
                finish();
                Logger.getInstance().warn("PageShare", "no intent params!");
                return;
            }
            this.shareInfo.title = bundle.getString("com.quararex.uvanmobile.PageShare.INTENT_EXTRA_TITLE");
            if (!TextUtils.isEmpty(this.shareInfo.title)) {
                setTitle(this.shareInfo.title);
            }
            this.shareInfo.subject = bundle.getString("com.quararex.uvanmobile.PageShare.INTENT_EXTRA_SUBJECT");
            this.shareInfo.content = bundle.getString("com.quararex.uvanmobile.PageShare.INTENT_EXTRA_CONTENT");
        } else {
            // The retained ShareInfo keeps the title, subject and content without reading the
            // intent again.
            this.shareInfo = (ShareInfo) old;
        }
        getPackageManager();
        List targets = queryShareTargets();
        this.adapter = new ShareTargetAdapter(this, this, targets);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    public void onPause() {
        super.onPause();
    }

    public Object onRetainNonConfigurationInstance() {
        return this.shareInfo;
    }
}
