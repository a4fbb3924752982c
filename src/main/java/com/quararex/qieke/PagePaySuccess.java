/*
 * Confirmation page shown after a payment. It reads the paid order from the intent and fills in
 * its title, quantity and total. Its button opens the user's order page in PageWebView through
 * openUserOrderPage.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.OrderInfo;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.PaySuccessClickListener;

public class PagePaySuccess extends QKCommonActivity {

    private static final String TAG = PagePaySuccess.class.getSimpleName();

    private CustomTitleBarWidget titleBar;
    private Button detailButton;
    private TextView productNameText;
    private TextView productNumText;
    private TextView totalPriceText;
    private OrderInfo order;
    
    /**
     * Records the click, then opens the web view only when a current user exists and has a
     * non-empty order URL; otherwise the click only records the event.
     */
    public static void openUserOrderPage(PagePaySuccess activity) {
        activity.trackEvent("Button", "Click", "User_order_success", 0);
        User user = User.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getOrderUrl())) {
            Intent intent = new Intent(activity, PageWebView.class);
            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", user.getOrderUrl());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_pay_success);

        if(getIntent() != null) {
            order = (OrderInfo)getIntent().getSerializableExtra("order_info");
        } else {
            // finish only schedules the close, so the lines below still run; without an order the
            // page is also finished by the check further down.
            finish();
        }
        
        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_pay_success_title_bar);
        titleBar.attach(this);
        titleBar.setTitle("支付成功");

        productNameText = (TextView)findViewById(R.id.page_pay_success_product_name_tv);
        productNumText = (TextView)findViewById(R.id.page_pay_success_product_num_tv);
        totalPriceText = (TextView)findViewById(R.id.page_pay_success_product_total_price_tv);
        detailButton = (Button)findViewById(R.id.page_pay_success_order_detail_btn);

        if (order != null) {
            productNameText.setText(order.title);
            // Quantity and total are turned into text with String.valueOf and placed into
            // formatted string resources.
            productNumText.setText(getString(R.string.page_order_pay_success_product_num,String.valueOf(order.amount)));
            totalPriceText.setText(getString(R.string.page_order_pay_success_product_total_price,String.valueOf(order.tPrice)));
        } else {
            finish();
        }
        
        detailButton.setOnClickListener(new PaySuccessClickListener(this));
    }
}
