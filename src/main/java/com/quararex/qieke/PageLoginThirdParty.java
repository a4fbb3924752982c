/*
 * Hosts the Sina and Tencent login activities as two tabs, opening on the index from the
 * activity_start_tab extra.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.quararex.qieke.activity.QKTabActivity;
import com.quararex.uvanmobile.R;

import unnamed.TabHelper;

public class PageLoginThirdParty extends QKTabActivity
{
    private TabHost tabHost;

    private int startTab = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_login_third_party);

        // Without an intent or the extra, tab 0, Sina, is used.
        if (getIntent() != null)
            startTab = getIntent().getIntExtra(
                    "activity_start_tab", 0);

        tabHost = getTabHost();
        // Existing tabs are cleared first, so the host holds only the two tabs added below.
        tabHost.clearAllTabs();

        // 新浪微博
        Intent sinaIntent = new Intent(this, PageLoginSina.class);
        TabHelper.addTab(tabHost, "SINA", sinaIntent,
                TabHelper.createSubNavView(tabHost.getContext(), getResources()
                        .getString(R.string.login_by_sina), 1));

        // 腾讯微博
        Intent tencentIntent = new Intent(this, PageLoginTencent.class);
        TabHelper.addTab(tabHost, "TENCENT", tencentIntent,
                TabHelper.createSubNavView(tabHost.getContext(), getResources()
                        .getString(R.string.login_by_tencent), 3));

        // Index 0 selects Sina and index 1 selects Tencent. It is set only after both tabs exist.
        tabHost.setCurrentTab(startTab);
    }

}
