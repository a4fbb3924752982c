/*
 * Shows one group-buy deal. The activity starts from intent extras that hold at least a special
 * id, draws an empty placeholder, and fills every section once detail data arrives.
 * GroupbuyDetailModel holds the shared state: the special, its venue, a page size that is 1 before
 * data and 2 after, the share text, and the detail, collect, image and feedback loading flags that
 * decide whether the title bar shows progress. The static methods take the activity as their first
 * argument, so listeners and the message handler can read its state and deliver results through
 * them. Each result callback clears its loading flag and refreshes the spinner, then either
 * redraws views or shows an error.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.TextIntent;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.SingleTextListView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.DetailResult;
import unnamed.DetailLoginCallback;
import unnamed.DetailMessageHandler;
import unnamed.GroupbuyDetailModel;
import unnamed.GroupbuyShareClickListener;
import unnamed.GroupbuyLookClickListener;
import unnamed.ViewBigImageClickListener2;
import unnamed.SendMessageClickListener2;
import unnamed.WebUrlClickListener;
import unnamed.ShopUrlClickListener;
import unnamed.CallPhoneClickListener;
import unnamed.PushEnableClickListener;
import unnamed.PushDisableClickListener;
import unnamed.BuyClickListener;
import unnamed.ImageHeightCalculator;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PoiUtils;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.TypeCodeMapper;

public class PageGroupbuyDetail extends QKCommonActivity
{
    /**
     * Used as the log tag and as the prefix of page-show tracking labels, for example the simple
     * class name plus "_DirectPush".
     */
    private final static String TAG = PageGroupbuyDetail.class.getSimpleName();

    /**
     * One share listener is created in onCreate and attached to the title bar's right button each
     * time refreshViews reaches status 1 or 4.
     */
    private View.OnClickListener titleBarListener;
    
    private CustomTitleBarWidget titleBar;
    private View photoContainer;
    private ImageView photoImage;
    private TextView discountText;
    private View priceView;
    private TextView newPriceText;
    private TextView oldPriceText;
    private Button collectButton;
    private TextView totalCountText;
    private TextView contentText;
    private View fromView;
    private TextView comeFromText;
    private View dashLine;
    private View infoView;
    private TextView infoDetailText;
    private TextView noticeText;
    private SingleTextListView otherInfoList;
    private View toolbar;
    private TextView timeText;
    private Button buyButton;
    private View pushFeedbackView;
    private Button likeButton;
    private Button hateButton;

    /**
     * Entry reference copied from the extras, 0 when absent. The value 1 turns on push feedback,
     * attaches the login callback to the title bar and makes Back start the main activity if no
     * main tab exists yet. It is also sent with every URL built here.
     */
    private int fromRef = 0;
    /**
     * Read once in onCreate from the app preference MAIN_TAB_HAS_CREATE, and tested together with
     * fromRef in onCreate and onKeyDown.
     */
    private boolean mainTabCreated = false;
    private boolean showPushFeedback = false;
    /**
     * Set only when a feedback request succeeds; other code reads it through isFeedbackSent.
     */
    private boolean feedbackSent = false;
    
    private CustomEmptyLoading emptyLoading;
      
    private CallbackHandler handler;

    /**
     * Once a photo URL has been seen, later refreshViews calls stop hiding the photo and resetting
     * it to the camera placeholder, so a loaded bitmap survives a redraw.
     */
    private boolean photoRequested = false;
    /**
     * True when the extra push_special_ref was set. It adds DirectPush tracking events to the page
     * show and to the buy and watch buttons.
     */
    private boolean directPush = false;
    
    private GroupbuyDetailModel model;
      
    public PageGroupbuyDetail()
    {
    }

    /**
     * Builds the feedback URL from the current special's id and venue id, the given action code
     * and fromRef. The model must already hold a special.
     */
    public static String buildSpecialActionUrl(PageGroupbuyDetail detail, int action)
    {
        return QKApiUtil.specialFeedBackUrl(detail.model.getSpecial().specialId, detail.model.getSpecial().poiId, action, detail.fromRef);
    }

    /**
     * Uses the activity only for fromRef; both ids are passed straight through to the collect URL.
     */
    public static String buildActionUrl(PageGroupbuyDetail detail, int first, int second)
    {
        return QKApiUtil.collectSpecialUrl(first, second, detail.fromRef);
    }

    /**
     * Result of adding the deal to favourites. On success the button locks into its grey "done"
     * state and the special is marked collected, so a later refreshViews draws the same state.
     */
    public static void onAddCollectResult(PageGroupbuyDetail detail, ApiResult result, Exception error)
    {
        detail.model.setCollectLoading(false);
        detail.updateTitleBar();
        // Auto-login data is saved only from responses that report OK. Errors from a non-OK or
        // missing response fall through to the error already passed in.
        if (result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(detail);
            if (result.success)
            {
                Toast.makeText(detail, R.string.page_groupbuy_add_to_collect_success, Toast.LENGTH_SHORT).show();
                detail.collectButton.setText(R.string.page_groupbuy_add_to_collect_done);
                detail.collectButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                detail.collectButton.setEnabled(false);
                detail.collectButton.setOnClickListener(null);
                detail.model.getSpecial().collected = 1;
            }
            else if (result.response.hasResponseCode())
            {
                if (result.response.isSpecialCode())
                {
                    // When handleResponse reports that it dealt with a special code, the method
                    // returns and no error is shown. Otherwise any incoming error is still shown
                    // below.
                    if (result.response.handleResponse(detail, result.response))
                    {
                        return;
                    }
                }
                else
                {
                    // A response code that is not a special code becomes an error carrying the
                    // server's message. It replaces any error passed in.
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null)
        {
            ErrorHandler.showError(detail, error);
        }
    }

    /**
     * Result of the detail request. The loading widget is set to state 3, the same state used when
     * a load is stopped. A returned venue switches the page to size 2, which is what makes
     * refreshViews draw the full detail.
     */
    public static void onSpecialDetailResult(PageGroupbuyDetail detail, DetailResult result, Exception error)
    {
        detail.emptyLoading.setLoadState(3);
        detail.model.setDetailLoading(false);
        detail.updateTitleBar();
        if (result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(detail);
            if (result.response.isCode100())
            {
                if (result.poi != null)
                {
                    detail.model.setPoi(result.poi);
                    detail.model.setPageSize(2);
                }
                if (result.special != null)
                {
                    // A null special keeps the placeholder built from the extras, so the id and
                    // venue name from the intent remain.
                    detail.model.setSpecial(result.special);
                }
                detail.model.setItems(result.otherSpecials);
                detail.model.setShareText(result.msg);
                detail.model.setItems(result.otherSpecials);
                detail.refreshViews();
            }
            else if (result.response.hasResponseCode())
            {
                if (result.response.isSpecialCode())
                {
                    if (result.response.handleResponse(detail, result.response))
                    {
                        return;
                    }
                }
                else
                {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null)
        {
            ErrorHandler.showError(detail, error);
        }
    }

    /**
     * Result of the like or dislike push feedback. It follows the same response handling as
     * onAddCollectResult, but on success it only records feedbackSent and shows a toast.
     */
    public static void onFeedbackResult(PageGroupbuyDetail detail, ApiResult result, Exception error)
    {
        detail.model.setFeedbackLoading(false);
        detail.updateTitleBar();
        if (result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(detail);
            if (result.success)
            {
                detail.feedbackSent = true;
                Toast.makeText(detail, R.string.page_special_push_feed_back_success, Toast.LENGTH_SHORT).show();
            }
            else if (result.response.hasResponseCode())
            {
                if (result.response.isSpecialCode())
                {
                    if (result.response.handleResponse(detail, result.response))
                    {
                        return;
                    }
                }
                else
                {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null)
        {
            ErrorHandler.showError(detail, error);
        }
    }

    /**
     * These four stop methods each clear one loading flag and refresh the progress spinner,
     * without touching the views.
     */
    public static void stopDetailLoading(PageGroupbuyDetail detail)
    {
        detail.emptyLoading.setLoadState(3);
        detail.model.setDetailLoading(false);
        detail.updateTitleBar();
    }

    public static void stopCollectLoading(PageGroupbuyDetail detail)
    {
        detail.model.setCollectLoading(false);
        detail.updateTitleBar();
    }

    public static void stopImageLoading(PageGroupbuyDetail detail)
    {
        detail.model.setImageLoading(false);
        detail.updateTitleBar();
    }

    public static void stopFeedbackLoading(PageGroupbuyDetail detail)
    {
        detail.model.setFeedbackLoading(false);
        detail.updateTitleBar();
    }

    /**
     * Runs the detail fetch on the calling thread and returns the URL it requested.
     */
    public static String fetchSpecial(PageGroupbuyDetail detail, int specialId, int poiId)
    {
        return detail.requestSpecial(specialId, poiId);
    }

    public static void refreshToolbar(PageGroupbuyDetail detail)
    {
        detail.updateTitleBar();
    }

    public static void onImageLoaded(PageGroupbuyDetail detail, Bitmap bitmap, Exception error)
    {
        detail.showImage(bitmap, error);
    }

    public static CallbackHandler getHandler(PageGroupbuyDetail detail)
    {
        return detail.handler;
    }

    public static GroupbuyDetailModel getModel(PageGroupbuyDetail detail)
    {
        return detail.model;
    }

    public static boolean isDirectPush(PageGroupbuyDetail detail)
    {
        return detail.directPush;
    }

    public static boolean isFeedbackSent(PageGroupbuyDetail detail)
    {
        return detail.feedbackSent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_groupbuy_detail);
            
        // The handler and the model are created before the extras are checked, so later code finds
        // both non-null.
        handler = new CallbackHandler(new DetailMessageHandler(this));
        
        model = new GroupbuyDetailModel();

        Bundle bundle = getIntent().getExtras();
        // Without a special id there is nothing to load, so the activity finishes itself.
        if (bundle == null || !bundle.containsKey("SPECIAL_ID"))
        {
            finish();
        }
        else
        {
            int specialID = bundle.getInt("SPECIAL_ID");
            // Placeholder special built from the extras. Page size 1 marks it as not yet loaded,
            // so refreshViews hides every detail section until real data replaces it.
            Special special = new Special();
            special.specialId = specialID;
            special.poiName = bundle.getString("venue_name");
            special.poiId = bundle.getInt("venue_id", 0);
            model.setPageSize(1);
            model.setSpecial(special);
            
            String pageFrom = bundle.getString("page_from"); 
            if (!TextUtils.isEmpty(pageFrom))
            {
                trackEvent("Page", "Show", TAG + "_" + pageFrom, 0);
            }
            
            this.fromRef = bundle.getInt("from_ref", 0);
            // Push feedback buttons appear either when the extra asks for them or when fromRef is
            // 1.
            this.showPushFeedback = bundle.getBoolean("show_special_push_feedback", false) || fromRef == 1;
            this.directPush = bundle.getBoolean("push_special_ref", false);
            if (directPush)
            {
                trackEvent("Page", "Show", TAG + "_DirectPush", 0);
            }
        }

        QKApplication application = (QKApplication) getApplication();
        SharedPreferences prefs = application.getAppPrefs();
        mainTabCreated = prefs.getBoolean("MAIN_TAB_HAS_CREATE", false);
        
        titleBarListener = new GroupbuyShareClickListener(this);
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_groupbuy_detail_title_bar);
        // Only an entry with fromRef 1 before any main tab exists gets the login callback on the
        // title bar. Other entries attach it plainly.
        if (fromRef == 1 && !mainTabCreated) 
        {
            titleBar.attach(this, new DetailLoginCallback(this));
        } else 
        {
            titleBar.attach(this);
        }
        
        titleBar.setTitle(getString(R.string.special_tab_group_buy));

        photoContainer = findViewById(R.id.page_groupbuy_detail_photo);
        photoImage = (ImageView) findViewById(R.id.page_groupbuy_detail_photo_view);
        discountText = (TextView) findViewById(R.id.page_groupbuy_detail_discount_text);
        priceView = findViewById(R.id.page_groupbuy_detail_price_view);
        newPriceText = (TextView) findViewById(R.id.page_groupbuy_detail_new_price);
        oldPriceText = (TextView) findViewById(R.id.page_groupbuy_detail_old_price);
        collectButton = (Button) findViewById(R.id.page_groupbuy_detail_collect);
        totalCountText = (TextView) findViewById(R.id.page_groupbuy_detail_total_count);
        contentText = (TextView) findViewById(R.id.page_groupbuy_detail_content);
        fromView = findViewById(R.id.page_groupbuy_detail_from_view);
        comeFromText = (TextView) findViewById(R.id.page_groupbuy_detail_come_from);
        dashLine = findViewById(R.id.page_groupbuy_detail_dash_line);
        infoView = findViewById(R.id.page_groupbuy_detail_info_view);
        infoDetailText = (TextView) findViewById(R.id.page_groupbuy_detail_info_detail);
        noticeText = (TextView) findViewById(R.id.page_groupbuy_detail_notice);
        otherInfoList = (SingleTextListView) findViewById(R.id.page_groupbuy_detail_other_info);        
        toolbar = findViewById(R.id.page_groupbuy_detail_toolbar);
        timeText = (TextView) findViewById(R.id.page_groupbuy_detail_time);
        buyButton = (Button) findViewById(R.id.page_groupbuy_detail_buy);
        
        pushFeedbackView = findViewById(R.id.page_groupbuy_detail_push_feedback);
        likeButton = (Button) findViewById(R.id.page_groupbuy_detail_like);
        hateButton = (Button) findViewById(R.id.page_groupbuy_detail_hate);
        
        emptyLoading = (CustomEmptyLoading)findViewById(R.id.page_groupbuy_detail_empty);
        // Button mode 0 is applied before the first refresh and any loading state.
        emptyLoading.setButtonMode(0);

        // The first call normally draws the empty placeholder, because page size is still 1.
        refreshViews();
        
        // Message 1 is posted only while the detail has not been loaded.
        if (model.getPageSize() != 2)
        {
            handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Hides every section and resets the prices to "0.0", then rebuilds the sections from the
     * model only when the page size is 2. This makes repeated calls idempotent for the parts it
     * resets.
     */
    private void refreshViews() {
        if (!photoRequested)
        {
            photoContainer.setVisibility(View.GONE);
            photoImage.setImageResource(R.drawable.bg_empty_camera_small);   
        }

        priceView.setVisibility(View.GONE);
        newPriceText.setText(getString(R.string.page_groupbuy_new_price, "0.0"));
        oldPriceText.setText(getString(R.string.page_groupbuy_old_price, "0.0"));
        collectButton.setVisibility(View.GONE);
        totalCountText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        fromView.setVisibility(View.GONE);
        dashLine.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);
        otherInfoList.setVisibility(View.GONE);
        pushFeedbackView.setVisibility(View.GONE);
        
        toolbar.setVisibility(View.GONE);
        
        Special special = model.getSpecial();
        POI poi = model.getPoi();
        
        if (model.getPageSize() == 2)
        {            
            // A cached bitmap is shown at once. Otherwise message 3 carries the URL to the handler
            // for loading.
            if (!TextUtils.isEmpty(special.imgUrl))
            {
                photoRequested = true;
                photoContainer.setVisibility(View.VISIBLE);
                LazyImage lazyImage = ImageRequestManager.getInstance().getCacheEntry(special.imgUrl); 
                if (lazyImage != null)
                {
                    showImage(lazyImage.getBitmap(), null);
                } else
                {
                    handler.sendMessage(handler.obtainMessage(3, special.imgUrl));
                }
            }            
            
            if (special != null)
            {
                if (special.originalPrice > 0.0 && special.nowPrice >= 0.0)
                {
                    // Discount in tenths, rounded to nearest: now 38 and original 100 give 38,
                    // shown as 3.8; now 80 and original 100 give 80, shown as 8. Anything that
                    // rounds below 1, such as 0.2 of 100, is shown as 0.1.
                    int discount = (int)(100 * special.nowPrice / special.originalPrice + 0.5);
                    if (discount < 1) 
                    {
                        discount = 1;
                    }
                    if (discount % 10 == 0)
                    {
                        discountText.setText(getString(R.string.common_discount_format_int, discount / 10));
                    } 
                    else 
                    {
                        discountText.setText(getString(R.string.common_discount_format_float, (float)discount / (float)10));
                    }
                } else
                {
                    // A zero or negative original price, or a negative current price, shows a
                    // discount of 0.
                    discountText.setText(getString(R.string.common_discount_format_int, 0));
                }
            }
            
            priceView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the price row's layout when a price is -1 or below.
            if (special.nowPrice > -1)
            {
                newPriceText.setText(getString(R.string.page_groupbuy_new_price, String.valueOf(special.nowPrice)));
                newPriceText.setVisibility(View.VISIBLE);
            } 
            else 
            {
                newPriceText.setVisibility(View.INVISIBLE);
            }
            if (special.originalPrice > -1)
            {
                oldPriceText.setText(getString(R.string.page_groupbuy_old_price, String.valueOf(special.originalPrice)));
                // Draws the original price with a strike-through line.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setVisibility(View.VISIBLE);
            } 
            else 
            {
                oldPriceText.setVisibility(View.INVISIBLE);
            }
            
            collectButton.setVisibility(View.VISIBLE);
            // Collected deals get the disabled grey "done" button, the same state
            // onAddCollectResult sets after a successful add.
            if (special.collected == 1)
            {
                collectButton.setText(R.string.page_groupbuy_add_to_collect_done);
                collectButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                collectButton.setEnabled(false);
                collectButton.setOnClickListener(null);
            } else 
            {
                collectButton.setText(R.string.page_groupbuy_add_to_collect);
                collectButton.setBackgroundResource(R.drawable.selector_groupbuy_red);
                collectButton.setEnabled(true);
                collectButton.setOnClickListener(new SendMessageClickListener2(this));
            }
            
            if (special.totalCount > 0)
            {
                totalCountText.setVisibility(View.VISIBLE);
                // Shows the sold count and the remaining stock, for example total 100 and sold 30
                // give 30 and 70. It is shown only when a total is known.
                totalCountText.setText(getString(R.string.page_groupbuy_sell_count, special.sellCount, special.totalCount - special.sellCount));
            }
            
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(special.content);
            
            if (!TextUtils.isEmpty(special.source))
            {
                fromView.setVisibility(View.VISIBLE);
                comeFromText.setText(special.source);
                // The source text is always shown when present, but it becomes clickable only when
                // a source URL exists too.
                if (!TextUtils.isEmpty(special.sourceUrl))
                {
                    comeFromText.setOnClickListener(new WebUrlClickListener(this, special));
                } 
            }
            
            if (!TextUtils.isEmpty(special.detail))
            {
                dashLine.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                infoDetailText.setText(special.detail);
                
                // The notice link sits inside the info section, so it appears only when detail
                // text exists.
                if (!TextUtils.isEmpty(special.noticeUrl))            
                {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setOnClickListener(new ShopUrlClickListener(this, special));
                } 
            }
            
            toolbar.setVisibility(View.VISIBLE);
            
            // Status decides the bottom button and the share icon. Statuses 1 and 4 can show
            // share, but only when share text exists; 2, 3 and 5 hide it. Any other status leaves
            // the button and title bar as they were.
            switch(special.status)
            {
            case 1: //upshelf
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(getString(R.string.page_groupbuy_left_time) + ScreenUtil.formatLeftTime(this, special.endTime));
                
                buyButton.setBackgroundResource(R.drawable.selector_groupbuy_red);
                buyButton.setEnabled(true);
                // canBuy 1 gets a real buy button. Otherwise the button sends the user to look at
                // the deal elsewhere, and is hidden when neither a wap URL nor a web URL exists.
                if (special.canBuy == 1)
                {
                    if (directPush)
                    {
                        trackEvent("Button", "Show", "DirectPush_Groupbuy_Buy", 0);
                    }
                    buyButton.setText(R.string.page_groupbuy_buy);
                    buyButton.setOnClickListener(new BuyClickListener(this, special));
                    trackEvent("Button", "Show", "Groupbuy_buy", 0);
                } 
                else 
                {
                    if (TextUtils.isEmpty(special.wapUrl) && TextUtils.isEmpty(special.webUrl))
                    {
                        buyButton.setVisibility(View.GONE);
                    } 
                    else 
                    {
                        if (directPush)
                        {
                            trackEvent("Button", "Show", "DirectPush_Groupbuy_Watch", 0);
                        }
                        buyButton.setText(R.string.page_special_group_by_go);
                        buyButton.setOnClickListener(new GroupbuyLookClickListener(this, special));
                        trackEvent("Button", "Show", "Groupbuy_look", 0);
                    }
                }
                
                titleBar.setRightIcon(R.drawable.ic_share_white);
                if (!TextUtils.isEmpty(model.getShareText())) 
                {
                    titleBar.setRightViewVisible(true);
                    trackEvent("Button", "Show", "Groupbuy_share", 0);
                } 
                else
                {
                    titleBar.setRightViewVisible(false);
                }
                titleBar.setRightButtonListener(titleBarListener);
                break;
                
            case 2: //over
                buyButton.setText(R.string.page_groupbuy_has_over);
                buyButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);
                titleBar.setRightViewVisible(false);
                break;
                
            case 3: //scrap
                buyButton.setText(R.string.page_groupbuy_scrap);
                buyButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);
                titleBar.setRightViewVisible(false);
                break;
                
            case 4: //not_start
                buyButton.setText(R.string.page_groupbuy_not_start_short);
                buyButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);
                
                titleBar.setRightIcon(R.drawable.ic_share_white);
                if (!TextUtils.isEmpty(model.getShareText())) 
                {
                    titleBar.setRightViewVisible(true);
                    trackEvent("Button", "Show", "Groupbuy_share", 0);
                } 
                else 
                {
                    titleBar.setRightViewVisible(false);
                }
                titleBar.setRightButtonListener(titleBarListener);
                break;
                
            case 5: //stock_clear
                buyButton.setText(R.string.page_groupbuy_sold_out);
                buyButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);
                titleBar.setRightViewVisible(false);
                break;
            }
            
            otherInfoList.setVisibility(View.VISIBLE);
            
            java.util.ArrayList<TextIntent> items = new java.util.ArrayList<TextIntent>();
            
            // One venue with its data loaded links straight to the venue. One venue without data,
            // or several, link to the list of venues for this special. A count of 0 adds no venue
            // row.
            if (special.poiCount == 1 && poi != null)
            {
                Intent intent = PoiUtils.createVenueIntent(this, poi);
                items.add(new TextIntent(getString(R.string.page_groupbuy_view_poi), intent));
            } 
            else if (special.poiCount >= 1)
            {
                Intent intent = new Intent(this, PageSpecialPoisList.class);
                intent.putExtra("SPECIAL_ID", special.specialId);
                items.add(new TextIntent(getString(R.string.page_groupbuy_all_poi), intent));
            }
            
            // The client-service call row and the feedback row are always added. Feedback gets the
            // venue id only when the venue is known.
            items.add(new TextIntent(getString(R.string.setting_client_service), new CallPhoneClickListener(this)));
            
            Intent intent = new Intent(this, PageSpecialFeedback.class);
            intent.putExtra("SPECIAL_ID", special.specialId); 
            if (poi != null) {
                intent.putExtra("venue_id", poi.poiId);
            }
            items.add(new TextIntent(getString(R.string.page_special_feedback_btn), intent));
            
            otherInfoList.setItems(items);
            // The list is rebuilt from the fresh items on each refresh.
            otherInfoList.rebuildViews();
            
            if (showPushFeedback)
            {
                pushFeedbackView.setVisibility(View.VISIBLE);
                likeButton.setOnClickListener(new PushEnableClickListener(this));
                hateButton.setOnClickListener(new PushDisableClickListener(this));
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the progress state on return, since requests may have finished while paused.
        updateTitleBar();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        
        if (model != null)
        {
            // All four pending requests are cancelled so no callback reaches a destroyed activity.
            // The null checks cover a destroy that happens before onCreate set these fields.
            model.cancelDetail();
            model.cancelAddCollect();
            model.cancelImage();
            model.cancelFeedback();
        }
        
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }
   
    /**
     * Fetches the detail synchronously through ImageRequestManager and applies it like
     * onSpecialDetailResult. Any exception is logged and swallowed, and the URL is returned either
     * way; it is empty if the failure came before the URL was built.
     */
    private String requestSpecial(int specialID, int venueID)
    {
        updateTitleBar();
        
        if (model.pageSize != 2)
        {
            // Loading state 4 is shown only while no full detail is on screen, so a reload does
            // not blank the page.
            emptyLoading.setLoadState(4);
        }
        
        String url = ""; 
        try
        {
            String acc = "";
            String lat = "";
            String lng = "0";
            
            // A stale or missing fix sends an empty latitude and accuracy with longitude "0".
            // Otherwise all three come from a copy of the last known location.
            if (!QKLocation.isLastKnownStale())
            {
                QKLocation lastknownLocation = QKLocation.copyLastKnown();
                acc = lastknownLocation.getAccuracyText();
                lat = lastknownLocation.getLatitudeText();
                lng = lastknownLocation.getLongitudeText();
            }

            url = QKApiUtil.getSpecialUrl(venueID,
                                          specialID,
                                          TypeCodeMapper.codeForType(3),
                                          lat, lng, acc, fromRef);
            
            DetailResult result = ImageRequestManager.getInstance().getSpecialDetail(url, true, false);
            
            if (result.poi != null)
            {
                model.setPoi(result.poi);
                model.setPageSize(2);
                // The loading widget leaves its loading state only when a venue arrives, because
                // that is also what switches the page to size 2.
                emptyLoading.setLoadState(3);
            }

            if (result.special != null)
            {
                model.setSpecial(result.special);
            }
            
            model.setItems(result.otherSpecials);
            model.setShareText(result.msg);
            model.setItems(result.otherSpecials);
            
            refreshViews();
        }
        catch (Exception e)
        {
            Logger.getInstance().error(TAG, e);
        }
        
        return url;
    }

    /**
     * Shows a loaded bitmap or reports a failed load. In both cases it then clears the image
     * loading flag and refreshes the spinner.
     */
    private void showImage(Bitmap bitmap, Exception error) {
        if (bitmap != null) 
        {
            if (bitmap.getWidth() > 0) 
            {
                // The photo box is 273.3 dp wide with 4 dp padding, converted to pixels: at
                // density 2 the width is 546.6 px and the layout width 547 px. The height is
                // scaled from the bitmap, and a zero-width bitmap keeps the current size.
                float width = 273.3f * getResources().getDisplayMetrics().density;
                float padding = 4.0f * getResources().getDisplayMetrics().density;                
                int height = ImageHeightCalculator.scaledHeight(width, padding, bitmap);                
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)photoContainer.getLayoutParams();
                layoutParams.width = (int) (width + 0.5);
                layoutParams.height = height;
                photoContainer.setLayoutParams(layoutParams);
            }
            photoImage.setImageBitmap(bitmap);
            // Tapping the photo opens the big image only when the special has a big-image URL.
            if (model.getSpecial() != null && !TextUtils.isEmpty(model.getSpecial().bigImgUrl)) 
            {
                trackEvent("Button", "Show", "Groupbuy_viewBigImg", 0);
                photoImage.setEnabled(true);
                photoImage.setOnClickListener(new ViewBigImageClickListener2(this));
            } 
        } 
        else if (error != null) 
        {
            photoImage.setEnabled(false);
            ErrorHandler.showError(PageGroupbuyDetail.this, error);
        }

        model.setImageLoading(false);
        updateTitleBar();
    }

    private void updateTitleBar()
    {
        // One spinner stands for every request the model tracks, so each start and finish of a
        // request must call this.
        if (model.isBusy())
        {
            titleBar.showProgress();
        } 
        else 
        {
            titleBar.hideProgress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When the page was opened with fromRef 1 before any main tab existed, Back first starts
        // the main activity. The key still reaches super, which closes this page.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated)
        {
            ScreenUtil.startMainActivity((Context) this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
