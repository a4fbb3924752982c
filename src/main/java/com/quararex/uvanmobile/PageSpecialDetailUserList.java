/*
 * Shows a list of users passed in under the USER_FRIENDS extra, using AddFriendsByNicknameAdapter
 * with its title and empty views hidden. The list is copied once in onCreate, and each onResume
 * hands the copy and a fixed id list back to the adapter and refreshes it.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.AddFriendsByNicknameAdapter;
import unnamed.CallbackHandler;
import unnamed.UserLoadCallback;

public class PageSpecialDetailUserList extends CommonTitleBarActivity {

    private static final String TAG = PageSpecialDetailUserList.class.getName();
    private TextView titleView;
    private AutoLoadListView listView;
    private View emptyView;
    private AddFriendsByNicknameAdapter adapter;
    private ArrayList friends;
    private CallbackHandler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_common_autoload_listview);
        this.handler = new CallbackHandler(new UserLoadCallback(this));
        this.friends = new ArrayList();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle or missing extra leaves the list empty rather than failing.
            ArrayList tmp = (ArrayList) bundle.getSerializable("USER_FRIENDS");
            if (tmp != null) {
                this.friends.addAll(tmp);
            }
        }
        this.titleView = (TextView) findViewById(R.id.common_autoload_listview_title);
        this.titleView.setVisibility(View.GONE);
        this.emptyView = findViewById(R.id.common_autoload_listview_empty);
        this.emptyView.setVisibility(View.GONE);
        this.listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
        this.adapter = new AddFriendsByNicknameAdapter(this, this.handler, true);
        this.listView.setAdapter(this.adapter);
    }

    protected void onResume() {
        super.onResume();
        ArrayList displayIds = new ArrayList();
        // Builds the list of the eight integers 0 to 7 and passes it to setLoadedIds on every
        // resume.
        for (int i = 0; i < 8; i++) {
            displayIds.add(Integer.valueOf(i));
        }
        this.adapter.setLoadedIds(displayIds);
        this.adapter.setItems(this.friends);
        this.adapter.notifyDataSetChanged();
    }
}
