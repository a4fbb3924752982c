/*
 * Lets the user choose where to open a group-buy deal: its mobile (wap) page or its computer (web)
 * page. The tip names the deal's source when one is given. The two click listeners read the URLs
 * back through the static getters.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.uvanmobile.R;

import unnamed.LookWapUrlClickListener;
import unnamed.LookWebUrlClickListener;

public class PageGroupbuyLook extends QKCommonActivity
{
    
    @SuppressWarnings("unused")
    private final static String TAG = PageGroupbuyLook.class.getSimpleName();
    
    private String source;
    private String wapUrl;
    private String webUrl;    

    public PageGroupbuyLook()
    {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_groupbuy_look);
            
        // Requires the launching intent to carry extras. Each of the three values may be missing.
        Bundle bundle = getIntent().getExtras();
        source = bundle.getString("groupbuy_source");
        wapUrl = bundle.getString("groupbuy_wap_url");
        webUrl = bundle.getString("groupbuy_web_url");
        
        TextView tipView = (TextView) findViewById(R.id.page_groupbuy_look_tip);
        View mobileView = findViewById(R.id.page_groupbuy_look_mobile);
        View computerView = findViewById(R.id.page_groupbuy_look_computer);
        String tip = getString(R.string.page_groupbuy_look_tip);
        // An empty or missing source falls back to the generic tip without a source name.
        if (!TextUtils.isEmpty(source))
        {
            tip = getString(R.string.page_groupbuy_look_tip_with_srouce, source);
        }

        tipView.setText(tip);
        mobileView.setOnClickListener(new LookWapUrlClickListener(this));
        computerView.setOnClickListener(new LookWebUrlClickListener(this));
    }

    /**
     * Both getters may return null when the launching intent left that URL out.
     */
    public static String getWapUrl(PageGroupbuyLook look)
    {
        return look.wapUrl;
    }

    public static String getWebUrl(PageGroupbuyLook look)
    {
        return look.webUrl;
    }
}
