/*
 * Opens one feed detail inside this activity group. The Dynamic to show comes either from a
 * serialized DYNAMIC intent extra, together with from_ref, or is built from the query parameters
 * of the intent's URI. A child activity is then started through the local activity manager, and
 * its window's decor view is placed full-size in tabContainer. When no usable Dynamic can be
 * obtained, the group shows a toast and finishes instead.
 */
package com.quararex.qieke;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

public class PageFeedsDetailGroupActivity extends ActivityGroup{
	
    private FrameLayout tabContainer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_feeds_detail_group_activity);
	    tabContainer = (FrameLayout) findViewById(R.id.tab_container);
        
        // fromRef stays 0 unless the Dynamic arrived as an extra; the URI path never reads
        // from_ref.
        int fromRef = 0;
        
        // A DYNAMIC extra takes priority, and the URI is read only when that extra is absent.
        Dynamic dynamic = (Dynamic) getIntent().getSerializableExtra("DYNAMIC");
        if (dynamic != null){
        	fromRef = getIntent().getIntExtra("from_ref", 0);
        }
        else{
        	// Get detail from uri
            final Uri data = getIntent().getData();
            if (data != null){
            	// Query parameters: id, uname, vid, type, vname
            	String id = data.getQueryParameter("id");
            	// A missing or non-digit id leaves dynamic null, which leads to the toast and
            	// finish below. For example, id=42 gives feedId 42, while id=abc is rejected.
            	if (TextUtils.isEmpty(id)|| !TextUtils.isDigitsOnly(id)){
            	}
            	else{
            		dynamic = new Dynamic();
            		dynamic.feedId = Integer.valueOf(id);
            		dynamic.nickName = data.getQueryParameter("uname");
            		
	            	// Optional
	            	String vid = data.getQueryParameter("vid");
	            	// vid and type are applied only when they are all digits. Otherwise those
	            	// fields keep whatever values a new Dynamic starts with.
	            	if (!TextUtils.isEmpty(vid) && TextUtils.isDigitsOnly(vid)){
	            		dynamic.poiId = Integer.valueOf(vid);
	            	}
	            	
	            	String typeText = data.getQueryParameter("type");
	            	if (!TextUtils.isEmpty(typeText) && TextUtils.isDigitsOnly(typeText)){
	            		dynamic.type = Integer.valueOf(typeText);
	            	}
	            	
	            	dynamic.poiName = data.getQueryParameter("vname");
            	}
            }
        }
        
        // Type 9 loads PageFeedsAction and every other type loads PageFeedsCheckIn. Both branches
        // clear tabContainer first and start the child under the same id "checkin", so its decor
        // view becomes the container's only child.
        if(dynamic != null) {
        	//Dynamic detail
        	if (dynamic.type == 9){
        		tabContainer.removeAllViews();
        		Intent intent = new Intent(this, PageFeedsAction.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra("DYNAMIC", dynamic);
        		intent.putExtra("from_ref", fromRef);
        		Window window = getLocalActivityManager().startActivity(
        				"checkin", intent);
        		tabContainer.addView(window.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	} else{
        		tabContainer.removeAllViews();
        		Intent intent = new Intent(this, PageFeedsCheckIn.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra("DYNAMIC", dynamic);
        		intent.putExtra("from_ref", fromRef);
        		Window window = getLocalActivityManager().startActivity(
        				"checkin", intent);
        		tabContainer.addView(window.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	}
        }else{
        	// Parameters not legal
        	Toast.makeText(this, R.string.feeds_param_not_legal, Toast.LENGTH_LONG).show();
        	// Finishing right after the toast means the group is never left showing an empty
        	// container.
        	this.finish();
        }
    }
    
}
