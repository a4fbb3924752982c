/*
 * Shows a gallery of guide images with an item-click listener. The adapter and the message handler
 * are wired together in onCreate. On every resume while the app reports a first launch, message 1
 * is posted to the handler. The static accessors let the adapter, the listeners and the handler
 * reach the gallery, the adapter and a ClaimLaunchTask, which is stored only through setModel.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.GuideGallery;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ClaimLaunchTask;
import unnamed.GuideImageAdapter;
import unnamed.GuideItemClickListener;
import unnamed.GuideMessageHandler;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;

public class PageGuideActivity extends QKAnalyticsActivity {
	private GuideImageAdapter adapter;
	private GuideGallery gallery;
	private CallbackHandler handler;
	/**
	 * Null until setModel stores a task. Callers of getModel must expect null before that.
	 */
	private ClaimLaunchTask model;
	
	/**
	 * Builds the shareSpecial query. sync is the sum of every bound account's sync flag, for
	 * example flags 1 and 4 give 5. With no bind info at all it is 511. shareType is always 1.
	 */
	public static String buildShareQuery(PageGuideActivity activity)
	{
	    ArrayList<BindInfo> currentUserBindInfos = User.getCurrentBindInfos();
        int sync = 0;
        if (currentUserBindInfos == null) {
            sync = 511;
        } else {
            for (BindInfo info : currentUserBindInfos) {
                sync += info.sync;
            }
        }
        java.util.List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", "shareSpecial"));
        params.add(new SortableNameValuePair("sync", String.valueOf(sync)));
        params.add(new SortableNameValuePair("shareType", String.valueOf(1)));
        String query = QKApiUtil.buildUrl(params);
        return query;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_guide_activity);
		// The handler is created before the adapter because the adapter receives it in its
		// constructor.
		handler = new CallbackHandler(new GuideMessageHandler(this));
		gallery = (GuideGallery) findViewById(R.id.guide_gallery);
		adapter = new GuideImageAdapter(this, handler);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new GuideItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);	
	}

    @Override
    protected void onResume() {
        super.onResume();
        boolean firstLaunch = QKApplication.isFirstLaunch();
        // Because this runs in onResume, message 1 is posted again on every return to this screen
        // while the first-launch flag stays true.
        if (firstLaunch) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	public static GuideImageAdapter getAdapter(PageGuideActivity activity) {
		return activity.adapter;
	}

	public static GuideGallery getGallery(PageGuideActivity activity) {
		return activity.gallery;
	}

	public static ClaimLaunchTask getModel(PageGuideActivity activity) {
		return activity.model;
	}

	/**
	 * Returns the same task it stores, so a caller can assign and use it in one expression.
	 */
	public static ClaimLaunchTask setModel(PageGuideActivity activity, ClaimLaunchTask task) {
		activity.model = task;
		return task;
	}

}
