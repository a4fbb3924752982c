/*
 * Hosts the two third-party login screens as tabs, each tab running an embedded activity
 * (PageLoginSina and PageLoginTencent). Because these run inside this TabActivity, they report
 * success by setting the result on their parent and finishing it.
 */
package com.quararex.uvanmobile;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import unnamed.TabUtil;

public class PageLoginThirdParty extends TabActivity {
    // 定义TabHost实例
    private TabHost tabHost;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设定无标题的样式
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, which must precede it.
        setContentView(R.layout.page_login_third_party);

        tabHost = getTabHost();
        // All tabs are cleared before the two are added, so the host holds only these.
        tabHost.clearAllTabs();

        Intent loginBySinaIntent = new Intent(this, PageLoginSina.class);
        // add label of Tab and relevant layout
        TabUtil
                .addTab(tabHost, getResources().getString(R.string.login_by_sina),
                        "SINA", loginBySinaIntent, TabUtil.createTabIndicator(tabHost.getContext(),
                                getResources().getString(R.string.login_by_sina),
                                -1.0F, 0, null));

        // The tabs are added in this order, which makes the first one index 0.
        Intent loginByTencentIntent = new Intent(this, PageLoginTencent.class);
        // add label of Tab and relevant layout
        TabUtil
                .addTab(tabHost, getResources().getString(R.string.login_by_tencent),
                        "TENCENT", loginByTencentIntent, TabUtil.createTabIndicator(tabHost.getContext(),
                                getResources().getString(R.string.login_by_tencent),
                                -1.0F, 0, null));
        // set the default tab
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        // Only calls super; nothing else is released here.
        super.onDestroy();
    }
}
