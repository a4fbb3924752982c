/*
 * Shows the specials of one SpecialListData, read from the "INTENT_PARAM_SINGLE_SPECIAL_LIST"
 * extra, in a single ListView. It uses a SingleSpecialAdapter that also gets the data's owner and
 * a handler built on SpecialsHandlerCallback. If the extra is missing, onCreate logs a warning and
 * finishes. The refresh menu item posts message 0 to that handler.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.Logger;
import unnamed.SingleSpecialAdapter;
import unnamed.SpecialListData;
import unnamed.SpecialsHandlerCallback;

public class PageSpecials extends CommonTitleBarActivity {

	private ListView specialsListView;
	
	private SpecialListData specialList;
	private SingleSpecialAdapter specialsAdapter;
	
	private CallbackHandler handler;
	
	private ProgressBar titleBarProgress;
	
	public static ProgressBar getTitleBarProgress(PageSpecials specials) {
		return specials.titleBarProgress;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_specials);
        
        titleBarProgress = (ProgressBar)findViewById(R.id.widget_common_titlebar_progressbar);
        
        specialList = (SpecialListData) getIntent().getSerializableExtra("INTENT_PARAM_SINGLE_SPECIAL_LIST");
        // Returning here leaves handler, specialsListView and specialsAdapter null while the
        // activity finishes.
        if(specialList == null){
        	Logger.getInstance().warn("PageSpecials", "empty special list!!");
        	finish();
        	return;
        }
        
        handler = new CallbackHandler(new SpecialsHandlerCallback(this));
        
        specialsListView = (ListView)findViewById(R.id.specials_listview);
        
        specialsAdapter = new SingleSpecialAdapter(this, handler, specialList.owner);
        // The specials are added to a new ArrayList, so the adapter holds its own list rather than
        // the deserialized one.
        ArrayList ar = new ArrayList<>();
        ar.addAll(specialList.specials);
        specialsAdapter.setItems(ar);
        
        specialsListView.setAdapter(specialsAdapter);
        specialsAdapter.notifyDataSetChanged();
        
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 1 matches the refresh item added in onCreateOptionsMenu.
		case 1:
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
