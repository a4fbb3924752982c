/*
 * Takes a quantity and a phone number for one Special deal and submits an order for it. onCreate
 * reads the Special from the intent, takes its current price as the unit price, shows price, count
 * 1 and total, and attaches the decrease, increase and submit listeners. buildOrderParams turns
 * deal, count and phone into a request URL through QKApiUtil. handleOrderResponse reads the
 * OrderInfoResult and, for an OK code-100 response with a non-zero order id, opens PagePayDetail
 * with request code 1, whose result code 100 also closes this page. The loader's running flag
 * drives the title-bar spinner through updateLoadingView.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.HttpRequestManager;
import unnamed.OrderInfoResult;
import unnamed.PageCreateOrderDecreaseListener;
import unnamed.PageCreateOrderHandler;
import unnamed.PageCreateOrderIncreaseListener;
import unnamed.PageCreateOrderLoader;
import unnamed.PageCreateOrderSubmitListener;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;

public class PageCreateOrder extends QKCommonActivity {

    private static final String TAG = PageCreateOrder.class.getSimpleName();

    private CustomTitleBarWidget titleBar;

    private TextView contentView2;// 促销内容
    private TextView priceView;// 价格
    private LinearLayout subCountButton;// 数量-
    private TextView countView;// 数量
    private LinearLayout addCountButton;// 数量+
    private TextView totalPriceView;// 总价格
    private EditText phoneEdit;// 电话
    private Button orderButton;// 下单

    private Special special;
    /**
     * Starts at 1; incrementCount and decrementCount move it by one and do no bounds check of
     * their own.
     */
    private int count = 1;
    /**
     * Stays 0.0 when the Special is missing or has specialId 0.
     */
    private double price;

    private CallbackHandler handler;
    private PageCreateOrderLoader loader;

    private final int maxCount = 9;
    private final int minCount = 1;
    private final int stockLimit = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_create_order);

        // A missing Special or one with specialId 0 only shows a toast, and the page still opens.
        // The text setup below is skipped only when special is null, so a Special with id 0 still
        // fills the views, with a price of 0.0.
        if (getIntent() != null) {
            special = (Special)getIntent().getSerializableExtra("SPECIAL_ENTITY");
            if(special != null && special.specialId != 0){
                price = special.nowPrice;
            }else{
                Toast.makeText(this, R.string.common_data_error, Toast.LENGTH_LONG).show();
            }
        }

        handler = new CallbackHandler(new PageCreateOrderHandler(this));
        loader = new PageCreateOrderLoader();

        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_create_order_title_bar);
        titleBar.attach(this);
        titleBar.setTitle("订单");
        contentView2 = (TextView)findViewById(R.id.page_create_order_content);
        priceView = (TextView)findViewById(R.id.page_create_order_price_tv);
        subCountButton = (LinearLayout)findViewById(R.id.page_create_order_sub_count_btn);
        countView = (TextView)findViewById(R.id.page_create_order_count_tv);
        addCountButton = (LinearLayout)findViewById(R.id.page_create_order_add_count_btn);
        totalPriceView = (TextView)findViewById(R.id.page_create_order_total_price_tv);
        phoneEdit = (EditText)findViewById(R.id.page_create_order_phone_num_et);
        orderButton = (Button)findViewById(R.id.page_create_order_order_btn);

        if (special != null) {
            // String.valueOf(double) always prints a decimal part, e.g. nowPrice 12.5 shows
            // "￥12.5" and 10 shows "￥10.0".
            priceView.setText("￥" + String.valueOf(price));
        }
        if (special != null)
            countView.setText(String.valueOf(count));
        if (special != null)
            totalPriceView.setText("￥" + String.valueOf(calcPrice(price, count)));
        if (special != null)
            contentView2.setText(special.title);

        subCountButton.setOnClickListener(new PageCreateOrderDecreaseListener(this));
        addCountButton.setOnClickListener(new PageCreateOrderIncreaseListener(this));
        orderButton.setOnClickListener(new PageCreateOrderSubmitListener(this));

    }

    @Override
    protected void onDestroy() {
        // loader is created in onCreate; the null check covers a destroy that happens before that
        // point.
        if(loader != null) {
            loader.cancelLoad();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the PagePayDetail launch in handleOrderResponse; result 100 from it
        // closes this page too, and every other result keeps it open.
        if (requestCode == 1 && resultCode == 100) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Plain double product, e.g. count 3 at price 12.5 gives 37.5.
     */
    private double calcPrice(double price, int count) {
        return count * price;
    }

    /**
     * Shows or hides the title-bar spinner from loader.getRunning(); callers change the flag first
     * and then call this.
     */
    private void updateLoadingView() {
        if (loader.getRunning()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
    }

    public static double calcTotalPrice(PageCreateOrder order, double price, int count) {
        return order.calcPrice(price, count);
    }

    /**
     * Precondition: special is non-null, since its poiId and specialId are read directly. The
     * spinner is synced first with the loader's current running state. Example: poiId 5, specialId
     * 7, count 2 gives do=addOrder, poiID=5, specialID=7, amount=2 and the phone text as typed.
     */
    public static String buildOrderParams(PageCreateOrder ref) {
        ref.updateLoadingView();
        int poiId = ref.special.poiId;
        int specialId = ref.special.specialId;
        int count = getCount(ref);
        String phone = getPhoneEdit(ref).getText().toString();

        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();

        params.add(new SortableNameValuePair("do", "addOrder"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiId)));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialId)));
        params.add(new SortableNameValuePair("amount", String.valueOf(count)));
        params.add(new SortableNameValuePair("phone", phone));

        // The two extra signing parameters are added only when the host mode is non-zero.
        if (HttpRequestManager.getHostMode() != 0) {
            params.add(new SortableNameValuePair("senderID", "YOUR_SENDER_ID"));
            params.add(new SortableNameValuePair("signKey", "YOUR_SIGN_KEY"));
        }
        // Assembling and encoding the URL from these pairs is left to QKApiUtil.buildUrl.
        return QKApiUtil.buildUrl(params);
    }

    public static TextView getCountView(PageCreateOrder ref) {
        return ref.countView;
    }

    public static CallbackHandler getHandler(PageCreateOrder ref) {
        return ref.handler;
    }

    public static PageCreateOrderLoader getLoader(PageCreateOrder ref) {
        return ref.loader;
    }

    public static int getCount(PageCreateOrder order) {
        return order.count;
    }

    /**
     * Post-increment: returns the count before the change, e.g. count 3 returns 3 and leaves 4, so
     * callers wanting the new value must call getCount.
     */
    public static int incrementCount(PageCreateOrder order) {
        return order.count++;
    }

    /**
     * Also returns the old value; there is no lower bound here, so keeping count at 1 or more is
     * up to the caller.
     */
    public static int decrementCount(PageCreateOrder order) {
        return order.count--;
    }

    public static double getPrice(PageCreateOrder order) {
        return order.price;
    }

    public static TextView getTotalPriceView(PageCreateOrder ref) {
        return ref.totalPriceView;
    }

    public static EditText getPhoneEdit(PageCreateOrder order) {
        return order.phoneEdit;
    }

    /**
     * result must be non-null. The running flag is cleared first, so the final updateLoadingView
     * hides the spinner. When handleResponse consumes the error, the method makes that update and
     * returns.
     */
    public static void handleOrderResponse(PageCreateOrder pageCreateOrder, OrderInfoResult result, Exception exception) {
        pageCreateOrder.loader.setRunning(false);
        // Only a non-null, OK response enters this block; anything else goes straight to the check
        // of the exception that was passed in.
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(pageCreateOrder);
            // Code 100 with a non-zero orderId opens the payment details; a missing order or id 0
            // shows a toast instead, and any passed-in exception is still shown below.
            if (result.response.isCode100()) {
                if (result.order != null && result.order.orderId != 0) {
                    Intent intent = new Intent(pageCreateOrder, PagePayDetail.class);
                    intent.putExtra("order_info", result.order);
                    pageCreateOrder.startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(pageCreateOrder, R.string.page_order_detail_create_order_error, Toast.LENGTH_LONG).show();
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(pageCreateOrder, result.response)) {
                        pageCreateOrder.updateLoadingView();
                        return;
                    }
                } else {
                    exception = new QKException(result.response.getMessage());
                }
            }
        }
        // Reached on every path except a special code that handleResponse consumed.
        if (exception != null) {
            ErrorHandler.showError(pageCreateOrder, exception);
        }
        pageCreateOrder.updateLoadingView();
    }

    public static void resetLoading(PageCreateOrder pageCreateOrder) {
        pageCreateOrder.loader.setRunning(false);
        pageCreateOrder.updateLoadingView();
    }
}
