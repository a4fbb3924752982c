/*
 * Shows an order's payment details and runs the payment and its result polling. The launching
 * intent supplies either the full order or only its id; with only the id, onStart posts message 23
 * to fetch it. onOrderResult then either stores the order or, in mode 0, checks its status and may
 * post message 26. Once payment starts, showProgress opens a waiting dialog and posts message 27
 * after 2000 ms. onPayResult repeats that poll up to MAX_RETRY times until the order reports
 * status 1, then opens PagePaySuccess; PayDetailController holds the paying and submitting flags.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.smk.SMKHelper;
import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.OrderInfo;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.OrderInfoResult;
import unnamed.PayDetailController;
import unnamed.PayDetailCancelListener;
import unnamed.PayDetailLoginListener;
import unnamed.PayDetailHandlerCallback;
import unnamed.PayDetailRefreshListener;
import unnamed.PayDetailSubmitListener;
import unnamed.QKApiUtil;
import unnamed.SecurePaymentHelper;
import unnamed.ZalteDexUtil;

public class PagePayDetail extends QKCommonActivity{

    private final String TAG = PagePayDetail.class.getSimpleName();

    /**
     * In mode 0, onOrderResult checks the order status; in any other mode, such as DEFAULT_MODE,
     * it stores and shows the fetched order.
     */
    private final int INITIAL_MODE = 0;
    private final int DEFAULT_MODE = 2;
    /**
     * Delay before each status poll (message 27), both after showProgress and between retries.
     */
    private final int RETRY_DELAY_MS = 2000;

    private CustomTitleBarWidget titleBar;
    private TextView contentText;
    private TextView priceText;
    private TextView countText;
    private TextView totalPriceText;
    private TextView phoneText;
    private TextView needPayText;
    private Button orderButton;
    
    private MyProgressDialog progressDialog; // waiting for pay result
    private ForegroundColorSpan amountSpan;
    private OrderInfo order;
    private int orderId;

    private PayDetailController payController;
    private CallbackHandler handler;
    
    private boolean paying = false;

    /**
     * Counts status polls that came back unpaid; it is reset on success, on giving up and in
     * resetPayState.
     */
    private int retryCount = 0;
    /**
     * At 10, the eleventh unpaid result stops polling and shows the failure dialog.
     */
    private final int MAX_RETRY = 10;   
    
    private int mode = INITIAL_MODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_pay_detail);

        handler = new CallbackHandler(new PayDetailHandlerCallback(this));
        
        payController = new PayDetailController();
        
        if(getIntent() != null) {
            // A full order in the extras takes precedence; otherwise only order_id is read, and
            // the order is loaded later from onStart.
            order = (OrderInfo) getIntent().getSerializableExtra("order_info");
            
            if (order == null) {
                orderId = getIntent().getIntExtra("order_id", 0);
            } else {
                orderId = order.orderId;
            }
            
        } else {
            // finish only schedules the close, so the rest of onCreate still runs.
            finish();
        }

        // Created once and reused by updateViews to color the payable amount.
        amountSpan = new ForegroundColorSpan(getResources().getColor(R.color.font_text_pay_for_amount));
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_pay_detail_title_bar);
        titleBar.attach(this);
        titleBar.setTitle("支付");
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new PayDetailRefreshListener(this));

        contentText = (TextView)findViewById(R.id.page_pay_detail_content);
        priceText = (TextView)findViewById(R.id.page_pay_detail_price_tv);
        countText = (TextView)findViewById(R.id.page_pay_detail_count_tv);
        totalPriceText = (TextView)findViewById(R.id.page_pay_detail_total_price_tv);
        phoneText = (TextView)findViewById(R.id.page_pay_detail_phone_num_tv);
        needPayText = (TextView)findViewById(R.id.page_pay_detail_need_pay_for);
        orderButton = (Button)findViewById(R.id.page_pay_detail_order_btn);

        // With no order and no id this shows a toast and finishes; with only an id the fields stay
        // empty until the fetch returns.
        updateViews();
        
        orderButton.setOnClickListener(new PayDetailSubmitListener(this));
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (order == null) {
            // Sent on every start while the order is still missing, so coming back to the page
            // tries the fetch again.
            handler.sendEmptyMessage(23);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both the payment call and the status query, then dismisses any waiting dialog
        // and drops the reference to it.
        super.onDestroy();
        if (payController != null) {
            payController.cancelPay();
            payController.cancelQuery();
        }
        
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    private void updateViews() {
        if (order != null) {
            contentText.setText(order.title);
            // The unit price is derived as total over quantity; for a total of 30 and an amount of
            // 3, the price shown is 30 / 3.
            priceText.setText("￥" + String.valueOf(order.tPrice / order.amount));
            countText.setText(String.valueOf(order.amount));
            totalPriceText.setText("￥" + String.valueOf(order.tPrice));
            phoneText.setText(order.phone);
            
            final String amount = String.valueOf(order.payPrice);
            final String pattern = getString(R.string.page_order_detail_need_pay_for, amount);
            // Colors only the first place the amount appears in the formatted text. For example,
            // an amount of 25 starting at index 4 gets the span over indices 4 and 5 (end 6), and
            // EXCLUSIVE_INCLUSIVE lets text inserted right after it take the color.
            final int start = pattern.indexOf(amount);
            SpannableStringBuilder ssb = new SpannableStringBuilder(pattern);
            ssb.setSpan(amountSpan, start, start + amount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            needPayText.setText(ssb);
        } else {
            // Reached only when there is neither an order extra nor an id; an order fetched later
            // goes through the branch above.
            if (orderId == 0) {
                Toast.makeText(PagePayDetail.this, R.string.page_order_error_default, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    
    private void updateButtonState() {
        // The title-bar progress follows the controller's paying flag, not the submitting flag or
        // the dialog.
        if (payController.isPaying()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
    }

    /**
     * Stores and returns the mode that onOrderResult branches on.
     */
    public static int setMode(PagePayDetail activity, int mode) {
        activity.mode = mode;
        return mode;
    }

    public static CallbackHandler getHandler(PagePayDetail activity) {
        return activity.handler;
    }

    public static OrderInfo getPayItem(PagePayDetail activity) {
        return activity.order;
    }

    public static PayDetailController getPayCallback(PagePayDetail activity) {
        return activity.payController;
    }

    public static String getPayTag(PagePayDetail activity) {
        return activity.TAG;
    }
    
    /**
     * Clears paying and refreshes the title bar; the submitting flag and the dialog are left as
     * they are.
     */
    public static void stopPayLoading(PagePayDetail activity) {
        activity.payController.setPaying(false);
        activity.updateButtonState();
    }
    
    /**
     * Refreshes the title bar from the current paying flag, then builds the order URL for orderId
     * with the merchant constants; buildPayParamsAlt does the same.
     */
    public static String buildPayParams(PagePayDetail activity) {
        activity.updateButtonState();
        return QKApiUtil.getOrderUrl(activity.orderId, "YOUR_MERCHANT_ID", "YOUR_MERCHANT_KEY");
    }

    public static String buildPayParamsAlt(PagePayDetail activity) {
        activity.updateButtonState();
        return QKApiUtil.getOrderUrl(activity.orderId, "YOUR_MERCHANT_ID", "YOUR_MERCHANT_KEY");
    }

    /**
     * Does nothing when the SMK component is not detected. Otherwise the helper posts its outcome
     * to the handler as message 24, and any exception while building or starting the payment shows
     * a failure toast.
     */
    public static void startSmkPayment(PagePayDetail activity) {
        if (SMKHelper.getInstance(activity).detectSmkExist()) {
            try {
                String json = ZalteDexUtil.buildOrderJson(activity.order);
                final SecurePaymentHelper helper = new SecurePaymentHelper();
                helper.pay(json, activity.handler, 24, activity);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns polling to a clean start: no retries counted, not submitting, no dialog.
     */
    public static void resetPayState(PagePayDetail activity) {
        activity.retryCount = 0;
        activity.payController.setSubmitting(false);
        
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.cancel();
            }
            activity.progressDialog = null;
        }
        
        activity.updateButtonState();
    }

    /**
     * Any open dialog is cancelled and replaced by a new one, so at most one waiting dialog is
     * held; the first status poll follows after RETRY_DELAY_MS.
     */
    public static void showProgress(PagePayDetail activity) {
        if (activity.progressDialog == null) {
            activity.progressDialog = new MyProgressDialog(activity, activity.getString(R.string.page_order_result_ing), null);
            activity.progressDialog.show();
        } else {
            activity.progressDialog.cancel();
            activity.progressDialog = new MyProgressDialog(activity, activity.getString(R.string.page_order_result_ing), null);
            activity.progressDialog.show();
        }
        activity.handler.sendEmptyMessageDelayed(27, activity.RETRY_DELAY_MS);
    }
    
    public static int getMode(PagePayDetail activity) {
        return activity.mode;
    }
    
    /**
     * Handles an order fetch. Paying is cleared first, so every exit that reaches
     * updateButtonState hides the title-bar progress. In mode 0 the status decides: -1 and any
     * value other than 0 show a toast, while 0 posts message 26. In other modes the fetched order
     * replaces the current one and the views are redrawn.
     */
    public static void onOrderResult(PagePayDetail activity, OrderInfoResult result, Exception exception){
        activity.payController.setPaying(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (result.order != null) {
                    // An id of 0 counts as no usable order, so nothing is shown or posted.
                    if(result.order.orderId!=0){
                      if (activity.mode == activity.INITIAL_MODE) {
                          if (result.order.status == -1) {
                              Toast.makeText(activity, R.string.page_order_error_out_date, Toast.LENGTH_LONG).show();
                          } else if (result.order.status == 0) {
                              activity.handler.sendEmptyMessage(26);
                          } else {
                              Toast.makeText(activity, R.string.page_order_error_default, Toast.LENGTH_LONG).show();
                          }
                      } else {
                          if (result.order != null) {
                              activity.order = result.order;
                              activity.updateViews();
                          }
                      }
                    }
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // Refreshes the title bar through updateButtonState, since paying was cleared,
                    // and returns.
                    if (result.response.handleResponse(activity, result.response)) {
                        activity.updateButtonState();
                        return;
                    }
                } else {
                    // A response with a non-special code becomes an exception that ErrorHandler
                    // shows below.
                    exception = new QKException(result.response.getMessage());
                }
            }
        }
        if (exception != null) {
            ErrorHandler.showError(activity, exception);
        }
        activity.updateButtonState();
    }
    
    /**
     * Handles one status poll; submitting is cleared first. Status 1 closes the dialog, opens
     * PagePaySuccess with the order and finishes with result code 100. Any other status polls
     * again after RETRY_DELAY_MS until retryCount reaches MAX_RETRY. Starting from 0, results one
     * to ten raise the count to 10 and post message 27 again, so there are ten more queries 2 s
     * apart; the eleventh unpaid result shows the failure dialog.
     */
    public static void onPayResult(PagePayDetail activity, OrderInfoResult result, Exception exception){
        activity.payController.setSubmitting(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                
                if (result.order != null) {
                    if (result.order.orderId != 0) {
                        OrderInfo mOrder = result.order;
                        if (result.order.status == 1) {
                            if (activity.progressDialog != null) {
                                if (activity.progressDialog.isShowing()) {
                                    activity.progressDialog.cancel();
                                }
                                activity.progressDialog = null;
                            }

                            activity.retryCount = 0;
                            Intent intent = new Intent(activity, PagePaySuccess.class);
                            intent.putExtra("order_info", mOrder);
                            activity.startActivityForResult(intent, 1);
                            // Result code 100 set before finish is what this page's own caller
                            // receives.
                            activity.setResult(100);
                            activity.finish();

                        } else {
                            if (activity.retryCount >= activity.MAX_RETRY) {
                                if (activity.progressDialog != null) {
                                    if (activity.progressDialog.isShowing()) {
                                        activity.progressDialog.cancel();
                                    }
                                    activity.progressDialog = null;
                                }

                                activity.retryCount = 0;
                                // Polling stops here; the dialog's two buttons go to
                                // PayDetailLoginListener and PayDetailCancelListener.
                                new AlertDialog.Builder(activity)
                                    .setTitle(R.string.page_order_pay_error_title)
                                    .setMessage(R.string.page_order_pay_error)
                                    .setPositiveButton(R.string.common_order_list,new PayDetailLoginListener(activity))
                                    .setNegativeButton(R.string.common_cancel, new PayDetailCancelListener(activity))
                                    .show();
                            } else {
                                activity.retryCount++;
                                activity.handler.sendEmptyMessageDelayed(27, activity.RETRY_DELAY_MS);
                            }
                        }
                    }
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When the special code is handled, the method returns without touching the
                    // dialog or the title bar.
                    if (result.response.handleResponse(activity, result.response)) {
                        return;
                    }
                } else {
                    exception = new QKException(result.response.getMessage());
                }
            }
        }
        // Errors show a message and also close the waiting dialog.
        if (exception != null) {
            ErrorHandler.showError(activity, exception);
            if (activity.progressDialog != null) {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.cancel();
                }
                activity.progressDialog = null;
            }
        }
        activity.updateButtonState();
    }

    
}
