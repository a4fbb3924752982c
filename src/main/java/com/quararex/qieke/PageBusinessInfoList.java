/*
 * Shows business info entries handed over in the intent extras, with no loading of its own.
 * onCreate copies the entries and title from the extras and sets up the adapter. onResume hands
 * the entries to the adapter and picks the first selected row, and onDestroy clears the adapter's
 * cache.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BusinessInfoAdapter;
import unnamed.CallbackHandler;
import unnamed.BusinessInfoListHandler;

public class PageBusinessInfoList extends QKAnalyticsActivity {

    private static final String tag = PageBusinessInfoList.class.getSimpleName();
    
    private CallbackHandler handler;
    
    private BusinessInfoAdapter adapter;
    
    private View emptyView;
    
    private AutoLoadListView listView;
    
    private CustomTitleBarWidget titleBar;
    
    private int businessType;
    
    private ArrayList businessInfos;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_common_autoload_listview);
        handler = new CallbackHandler(new BusinessInfoListHandler(this));
        businessInfos = new ArrayList<Object>();
        final Bundle bundle = getIntent().getExtras();
        String businessTitle = null;
        if (null != bundle) {
            ArrayList temp = (ArrayList)bundle.getSerializable("POIBUSINESSINFO");
            if (null != temp) {
                businessInfos.addAll(temp);
            }
            businessTitle = bundle.getString("page_business_des_poiname");
            // getByte gives 0 for a missing key, so the list then starts at position 1.
            businessType = bundle.getByte("POICHECKINBUSINESSTYPE");
        }
        titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
        titleBar.attach(this);
        // A missing or empty name falls back to the generic business info title.
        if (!TextUtils.isEmpty(businessTitle)) {
            titleBar.setTitle(businessTitle);
        } else {
            titleBar.setTitle(this.getString(R.string.page_venue_business_info));
        }
        
        emptyView = findViewById(R.id.common_autoload_listview_empty);
        // The empty view is hidden from the start.
        emptyView.setVisibility(View.GONE);
        listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
        adapter = new BusinessInfoAdapter(this, handler);
        listView.setAdapter(adapter);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Positions 0 to 7 are marked as loaded before the items are set, on every resume.
        final ArrayList positions = new ArrayList();
        for (int i = 0; i < 8; i++) {
            positions.add(i);
        }
        adapter.setLoadedIds(positions);
        adapter.setItems(businessInfos);
        // Type 1 starts the list at its first row, and any other type starts it at the second.
        if (this.businessType == 1) {
            this.listView.setSelection(0);
        } else {
            this.listView.setSelection(1);            
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearCache();
    }
    
    

}
