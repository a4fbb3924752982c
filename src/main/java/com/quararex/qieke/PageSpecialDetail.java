package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.PhotoStrip;

import java.util.ArrayList;

import unnamed.CachedBitmap;
import unnamed.Poi;
import unnamed.SpecialInfo;
import unnamed.DescItem;
import unnamed.ProgressHelper;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.LoadResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.AddressClickListener;
import unnamed.UserPhotoClickListener;
import unnamed.GroupBuyClickListener;
import unnamed.ShareClickListener;
import unnamed.VenueClickListener;
import unnamed.UseClickListener;
import unnamed.UseConfirmListener;
import unnamed.AuthKeyConfirmListener;
import unnamed.ResponseHandler;
import unnamed.RequestController;

/**
 * Detail screen for one special at one venue. It needs the serializable extras "POI" and
 * "POI_LIST_SPECIAL" and closes at once if either is missing. The content is drawn from the extras
 * first, then redrawn whenever a reload returns.
 */
public class PageSpecialDetail extends CommonTitleBarActivity {

    private Poi poi = null;
    private SpecialInfo special = null;
    private String specialKey = null;

    private MessageHandler uiHandler;

    private ProgressBar progressBar;
    private ProgressHelper loadingHelper;
    private RequestController requestController;

    private ImageView topLeftBg;
    private ImageView topMiddleBg;
    private ImageView topRightBg;
    private ImageView mainLeftBg;
    private ImageView mainRightBg;
    private LinearLayout mainMiddleLayout;
    private LinearLayout mainGroupBuyLayout;
    private LinearLayout offwhiteLayout;
    private ImageView offwhiteLeftBg;
    private ImageView offwhiteRightBg;
    private LinearLayout offwhiteMiddleLayout;
    private LinearLayout main2Layout;
    private ImageView main2LeftBg;
    private ImageView main2RightBg;
    private LinearLayout main2MiddleLayout;
    private LinearLayout dynamicTypeLayout;
    private LinearLayout lockStateLayout;
    private ImageView lockStateIcon;
    private RelativeLayout ribbonLayout;
    private RelativeLayout groupBuyRibbon;
    private LinearLayout shareDivider;
    private LinearLayout shareBar;
    private LinearLayout shareLayout;
    private Button useButton;
    private Button groupBuyButton;

    private ImageView ribbonSticker;
    private TextView ribbonText;
    private TextView leftTimeText;
    private TextView welcomeText;
    private TextView mainText;
    private ImageView groupBuyPhoto;
    private TextView groupBuyNowPrice;
    private TextView groupBuyOrigPrice;
    private TextView distanceText;
    private ImageView mainPic;
    private TextView offwhiteText;
    private TextView detailText;
    private TextView lockStateText;
    private TextView finePrintText;
    private RelativeLayout addressLayout;
    private View addressDivider;
    private TextView addressText;
    private RelativeLayout phoneLayout;
    private View phoneDivider;
    private TextView phoneText;
    private RelativeLayout userPhotoLayout;
    private View userIconDivider;
    private PhotoStrip userPhotos;
    private TextView userPhotosTips;
    private LinearLayout otherDescLayout;
    private View otherDescDivider;

    private AlertDialog useDialog;
    private View dialogView;
    private TextView dialogHint;
    private EditText authKeyInput;

    /**
     * Swaps every background piece to its locked drawable, then redraws the content. The main2 row
     * reuses the main row's drawables.
     */
    private void setLockedStyle() {
        topLeftBg.setBackgroundResource(R.drawable.bg_special_background_top_left_locked);
        topMiddleBg.setBackgroundResource(R.drawable.bg_special_background_top_middle_locked);
        topRightBg.setBackgroundResource(R.drawable.bg_special_background_top_right_locked);
        mainLeftBg.setBackgroundResource(R.drawable.bg_special_background_main_left_locked);
        mainMiddleLayout.setBackgroundResource(R.drawable.bg_special_background_main_middle_locked);
        mainRightBg.setBackgroundResource(R.drawable.bg_special_background_main_right_locked);
        offwhiteLeftBg.setBackgroundResource(R.drawable.bg_special_background_offwhite_left_locked);
        offwhiteMiddleLayout.setBackgroundResource(R.drawable.bg_special_background_offwhite_middle_locked);
        offwhiteRightBg.setBackgroundResource(R.drawable.bg_special_background_offwhite_right_locked);
        // main2 takes the same drawables as the main row, so the two rows always match.
        main2LeftBg.setBackgroundResource(R.drawable.bg_special_background_main_left_locked);
        main2MiddleLayout.setBackgroundResource(R.drawable.bg_special_background_main_middle_locked);
        main2RightBg.setBackgroundResource(R.drawable.bg_special_background_main_right_locked);
        lockStateIcon.setBackgroundResource(R.drawable.ic_special_lock_locked);
        ribbonLayout.setBackgroundResource(R.drawable.bg_special_background_ribbon_locked);
        lockStateText.setText(R.string.page_special_locked_special_hint);

        fillContent();
    }

    /**
     * Mirror of setLockedStyle with the unlocked drawables. Keep the two lists in step when adding
     * a background piece.
     */
    private void setUnlockedStyle() {
        topLeftBg.setBackgroundResource(R.drawable.bg_special_background_top_left_unlocked);
        topMiddleBg.setBackgroundResource(R.drawable.bg_special_background_top_middle_unlocked);
        topRightBg.setBackgroundResource(R.drawable.bg_special_background_top_right_unlocked);
        mainLeftBg.setBackgroundResource(R.drawable.bg_special_background_main_left_unlocked);
        mainMiddleLayout.setBackgroundResource(R.drawable.bg_special_background_main_middle_unlocked);
        mainRightBg.setBackgroundResource(R.drawable.bg_special_background_main_right_unlocked);
        offwhiteLeftBg.setBackgroundResource(R.drawable.bg_special_background_offwhite_left_unlocked);
        offwhiteMiddleLayout.setBackgroundResource(R.drawable.bg_special_background_offwhite_middle_unlocked);
        offwhiteRightBg.setBackgroundResource(R.drawable.bg_special_background_offwhite_right_unlocked);
        main2LeftBg.setBackgroundResource(R.drawable.bg_special_background_main_left_unlocked);
        main2MiddleLayout.setBackgroundResource(R.drawable.bg_special_background_main_middle_unlocked);
        main2RightBg.setBackgroundResource(R.drawable.bg_special_background_main_right_unlocked);
        lockStateIcon.setBackgroundResource(R.drawable.ic_special_lock_unlocked);
        ribbonLayout.setBackgroundResource(R.drawable.bg_special_background_ribbon_unlocked);
        lockStateText.setText(R.string.page_special_unlocked_special_hint);

        fillContent();
    }

    /**
     * The bar stays visible until loadingHelper reports idle. Overlapping data and image loads
     * therefore keep it shown until the last one ends.
     */
    private void hideLoading() {
        loadingHelper.end();
        if (loadingHelper.isIdle()) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void stopLoading() {
        hideLoading();
        requestController.setDataLoading(false);
    }

    /**
     * Safe to call repeatedly: from both style methods, from refreshContent and after each reload.
     * Does nothing until both poi and special are set.
     */
    private void fillContent() {
        if (poi == null || special == null) {
            return;
        }

        // Type codes 1, 2, 4, 5, 6, 7 and 8 each pick a ribbon label and sticker. Type 101
        // switches to the group-buy layout. Any other code falls back to the discount ribbon. For
        // every sticker, lockState 1 selects the unlocked artwork.
        if (special.type == 1) {
            ribbonText.setText(R.string.page_special_checkin);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_checkin_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_checkin_locked);
            }
        } else if (special.type == 2) {
            ribbonText.setText(R.string.page_special_mayor);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_mayor_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_mayor_locked);
            }
        } else if (special.type == 4) {
            ribbonText.setText(R.string.page_special_friend);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_friend_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_friend_locked);
            }
        } else if (special.type == 5) {
            ribbonText.setText(R.string.page_special_new);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_new_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_new_locked);
            }
        } else if (special.type == 6) {
            ribbonText.setText(R.string.page_special_frequent);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_frequent_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_frequent_locked);
            }
        } else if (special.type == 7) {
            ribbonText.setText(R.string.page_special_burst);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_burst_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_burst_locked);
            }
        } else if (special.type == 8) {
            ribbonText.setText(R.string.page_special_bolt);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_bolt_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_bolt_locked);
            }
        } else if (special.type == 101) {
            // group buy
            ribbonLayout.setVisibility(View.GONE);
            groupBuyRibbon.setVisibility(View.VISIBLE);
            mainGroupBuyLayout.setVisibility(View.VISIBLE);

            lockStateLayout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.GONE);
            offwhiteLayout.setVisibility(View.GONE);

            leftTimeText.setText(DeviceInfo.formatLeftTime(this, special.endTime));
            // groupBuyState 1 labels the button with the buy text; any other value uses the go
            // text.
            groupBuyButton.setText(special.groupBuyState == 1 ? R.string.page_special_group_by_buy : R.string.page_special_group_by_go);
            groupBuyButton.setOnClickListener(new GroupBuyClickListener(this));

            // load photo for group buy
            if (TextUtils.isEmpty(special.imageUrl)) {
                groupBuyPhoto.setImageResource(R.drawable.bg_empty_camera);
            } else {
                CachedBitmap cachedPhoto = ConfigManager.getInstance().getCachedImage(special.imageUrl);
                if (cachedPhoto != null) {
                    groupBuyPhoto.setImageDrawable(new BitmapDrawable(cachedPhoto.getBitmap()));
                } else {
                    groupBuyPhoto.setImageResource(R.drawable.bg_empty_camera);
                    uiHandler.sendMessage(uiHandler.obtainMessage(3, special.imageUrl));
                }
            }
            // The price is prefixed with the currency-unit string, e.g. the unit text followed by
            // the formatted nowPrice.
            groupBuyNowPrice.setText(getString(R.string.page_special_rmb_unit) + DeviceInfo.formatPrice(special.nowPrice));
            groupBuyOrigPrice.setText(getString(R.string.page_special_orig_price) + DeviceInfo.formatPrice(special.origPrice));

            shareDivider.setVisibility(View.VISIBLE);
            shareBar.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(new ShareClickListener(this));
        } else {
            // Only types 1 to 8 keep the lock-state row visible.
            lockStateLayout.setVisibility(View.GONE);
            ribbonText.setText(R.string.page_special_discount);
            if (special.lockState == 1) {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_discount_unlocked);
            } else {
                ribbonSticker.setBackgroundResource(R.drawable.ic_special_sticker_discount_locked);
            }
        }

        offwhiteText.setText(special.offwhiteText);

        if (poi.name != null) {
            welcomeText.setText(poi.name);
            welcomeText.setOnClickListener(new VenueClickListener(this));
        }

        // show distance if exists
        if (!Double.isNaN(poi.distance)) {
            distanceText.setText(DeviceInfo.formatDistance(this, (float) poi.distance, false, true));
            distanceText.setVisibility(View.VISIBLE);
        } else {
            distanceText.setVisibility(View.GONE);
        }

        // show address if exists
        if (!TextUtils.isEmpty(poi.address)) {
            addressText.setText(getString(R.string.page_special_address) + poi.address);
        } else {
            addressLayout.setVisibility(View.GONE);
            addressDivider.setVisibility(View.GONE);
        }

        // show phone if exist
        if (TextUtils.isEmpty(special.phone) || special.phone.equalsIgnoreCase("null")) {
            phoneLayout.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
        } else {
            phoneText.setText(getString(R.string.page_special_phone) + special.phone);
        }

        // show user photos if exist
        if (special.users != null && special.users.size() > 0) {
            userPhotoLayout.setVisibility(View.VISIBLE);
            userIconDivider.setVisibility(View.VISIBLE);
            // Group buy uses its own wording for the friends-count tip.
            userPhotosTips.setText(String.format(getString(special.type == 101 ? R.string.page_special_friends_count_group_buy : R.string.page_special_friends_count),
                    special.friendsCount));
            int count = special.users.size();
            ArrayList<String> szUrls = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                szUrls.add(((Settings) special.users.get(i)).getPhotoUrl());
            }
            userPhotos.setPhotos(szUrls, ConfigManager.getInstance(), true);
        } else {
            userPhotoLayout.setVisibility(View.GONE);
            userIconDivider.setVisibility(View.GONE);
        }

        // show other desc if exists
        if (special.otherDescs == null || special.otherDescs.isEmpty()) {
            otherDescLayout.setVisibility(View.GONE);
            otherDescDivider.setVisibility(View.GONE);
        } else {
            otherDescLayout.setVisibility(View.VISIBLE);
            otherDescDivider.setVisibility(View.VISIBLE);

            // fill items
            otherDescLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0, count = special.otherDescs.size(); i < count; i++) {
                DescItem item = (DescItem) special.otherDescs.get(i);
                // With a null parent, the layout_* attributes on the item's root are not applied.
                LinearLayout layoutItem = (LinearLayout) inflater.inflate(R.layout.item_special_other_desc, null);
                TextView title = (TextView) layoutItem.findViewById(R.id.tv_special_other_desc_title);
                TextView content = (TextView) layoutItem.findViewById(R.id.tv_special_other_desc_content);
                title.setText(item.title);
                content.setText(item.content);
                otherDescLayout.addView(layoutItem);
            }
        }

        if (special.content != null) {
            mainText.setText(special.content);
        }
        if (!TextUtils.isEmpty(special.finePrint)) {
            finePrintText.setVisibility(View.VISIBLE);
            finePrintText.setText(special.finePrint);
        } else {
            finePrintText.setVisibility(View.GONE);
        }

        // useState 1 shows an active use button, and 2 shows it disabled as already used. Any
        // other value hides it.
        switch (special.useState) {
            case 1:
                useButton.setVisibility(View.VISIBLE);
                useButton.setEnabled(true);
                useButton.setText(R.string.page_special_use);
                useButton.setOnClickListener(new UseClickListener(this));
                break;
            case 2:
                useButton.setVisibility(View.VISIBLE);
                useButton.setEnabled(false);
                useButton.setText(R.string.page_special_used);
                break;
            default:
                useButton.setVisibility(View.GONE);
                break;
        }

        // Group buy shows its image in groupBuyPhoto, so mainPic is hidden for type 101.
        // Otherwise, a cache miss queues the same message-3 fetch with the smaller placeholder.
        if (special.type != 101) {
            if (TextUtils.isEmpty(special.imageUrl)) {
                mainPic.setVisibility(View.GONE);
            } else {
                mainPic.setVisibility(View.VISIBLE);
                CachedBitmap cachedPhoto = ConfigManager.getInstance().getCachedImage(special.imageUrl);
                if (cachedPhoto != null) {
                    mainPic.setImageDrawable(new BitmapDrawable(getResources(), cachedPhoto.getBitmap()));
                } else {
                    mainPic.setImageResource(R.drawable.bg_empty_camera_small);
                    uiHandler.sendMessage(uiHandler.obtainMessage(3, special.imageUrl));
                }
            }
        } else {
            mainPic.setVisibility(View.GONE);
        }
    }

    /**
     * Result of a data reload. On success both special and poi must be present before anything is
     * replaced. The lock style is then applied, which redraws the content. A missing item only
     * produces a toast hint.
     */
    public void onDataLoaded(LoadResult data, Exception error) {
        String hint = null;
        Exception err = error;
        // A missing or invalid status skips straight to the error and cleanup steps below.
        if (data != null && data.status != null && data.status.isValid()) {
            data.status.process(this);

            if (data.status.isSuccess()) {
                if (data.special != null && data.poi != null) {
                    special = data.special;
                    poi = data.poi;

                    specialKey = data.specialKey;

                    if (poi != null && special != null) {
                        // Here 1 means unlocked, matching the sticker choice in fillContent.
                        if (special.lockState == 1) {
                            setUnlockedStyle();
                        } else {
                            setLockedStyle();
                        }
                    }
                } else {
                    hint = getString(R.string.addfriends_byaddress_invite_all_again_msg);
                }
            } else if (data.status.isFailed()) {
                // A failure the status does not handle becomes an ApiException, so its message is
                // shown below. When handleError reports it dealt with the error, the method
                // returns here.
                if (!data.status.isHandledError()) {
                    err = new ApiException(data.status.getMessage());
                } else if (data.status.handleError(this, data.status)) {
                    return;
                }
            }
        }
        // An exception's message overrides any hint set above.
        if (err != null) {
            hint = ErrorDisplay.getErrorMessage(err);
        }
        requestController.setDataLoading(false);
        hideLoading();
        if (hint != null) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_special_detail);

        Intent intent = getIntent();
        if (intent != null) {
            poi = (Poi) intent.getSerializableExtra("POI");
            special = (SpecialInfo) intent.getSerializableExtra("POI_LIST_SPECIAL");
        }

        // Only the log line and finish() run here. No view fields, handler or controller are set
        // up on this path.
        if (poi == null || special == null) {
            Logger.getInstance().log("PageSpecialDetail", "empty poi or empty special");
            finish();
        } else {
            // uiHandler is created before the style call below, because fillContent can queue an
            // image request on it.
            uiHandler = new MessageHandler(new ResponseHandler(this));

            progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
            topLeftBg = (ImageView) findViewById(R.id.special_background_top_left);
            topMiddleBg = (ImageView) findViewById(R.id.special_background_top_middle);
            topRightBg = (ImageView) findViewById(R.id.special_background_top_right);
            ribbonLayout = (RelativeLayout) findViewById(R.id.special_background_ribbon);
            useButton = (Button) findViewById(R.id.bt_special_use);
            ribbonSticker = (ImageView) findViewById(R.id.special_ribbon_sticker);
            ribbonText = (TextView) findViewById(R.id.special_ribbon_text);

            groupBuyRibbon = (RelativeLayout) findViewById(R.id.rl_special_ribbon_group_buy);
            leftTimeText = (TextView) findViewById(R.id.tv_special_ribbon_left_time_value);
            groupBuyButton = (Button) findViewById(R.id.bt_special_group_buy);

            mainLeftBg = (ImageView) findViewById(R.id.special_background_main_left);
            mainRightBg = (ImageView) findViewById(R.id.special_background_main_right);
            mainMiddleLayout = (LinearLayout) findViewById(R.id.special_background_main_middle);
            welcomeText = (TextView) findViewById(R.id.special_main_text_venue_welcome);
            mainText = (TextView) findViewById(R.id.special_main_text);

            mainGroupBuyLayout = (LinearLayout) findViewById(R.id.special_main_group_buy);
            groupBuyPhoto = (ImageView) findViewById(R.id.iv_special_group_buy_photo);
            groupBuyNowPrice = (TextView) findViewById(R.id.tv_special_group_buy_now_price);
            groupBuyOrigPrice = (TextView) findViewById(R.id.tv_special_group_buy_orig_price);

            distanceText = (TextView) findViewById(R.id.tv_special_distance);
            mainPic = (ImageView) findViewById(R.id.special_main_pic);
            offwhiteLayout = (LinearLayout) findViewById(R.id.ll_special_offwhite);
            offwhiteLeftBg = (ImageView) findViewById(R.id.special_background_offwhite_left);
            offwhiteRightBg = (ImageView) findViewById(R.id.special_background_offwhite_right);
            offwhiteMiddleLayout = (LinearLayout) findViewById(R.id.special_background_offwhite_middle);
            offwhiteText = (TextView) findViewById(R.id.special_offwhite_text);

            main2Layout = (LinearLayout) findViewById(R.id.ll_special_main2);
            main2LeftBg = (ImageView) findViewById(R.id.special_background_main2_left);
            main2RightBg = (ImageView) findViewById(R.id.special_background_main2_right);
            main2MiddleLayout = (LinearLayout) findViewById(R.id.special_background_main2_middle);
            dynamicTypeLayout = (LinearLayout) findViewById(R.id.special_background_dynamic_special_type);
            detailText = (TextView) findViewById(R.id.special_detail);
            lockStateLayout = (LinearLayout) findViewById(R.id.ll_special_lockstate);
            lockStateIcon = (ImageView) findViewById(R.id.special_lockstate_icon);
            lockStateText = (TextView) findViewById(R.id.special_lockstate_text);
            finePrintText = (TextView) findViewById(R.id.special_fine_print);
            addressLayout = (RelativeLayout) findViewById(R.id.rl_special_address);
            addressLayout.setOnClickListener(new AddressClickListener(this));
            addressDivider = findViewById(R.id.special_address_divider);
            addressText = (TextView) findViewById(R.id.special_main_text_venue_address);
            phoneLayout = (RelativeLayout) findViewById(R.id.rl_special_phone);
            phoneDivider = findViewById(R.id.special_phone_divider);
            phoneText = (TextView) findViewById(R.id.tv_special_phone);
            userPhotoLayout = (RelativeLayout) findViewById(R.id.rl_special_user_photo);
            userPhotoLayout.setOnClickListener(new UserPhotoClickListener(this));
            userIconDivider = findViewById(R.id.special_user_icon_divider);
            userPhotos = (PhotoStrip) findViewById(R.id.special_user_photos);
            userPhotosTips = (TextView) findViewById(R.id.special_user_photos_tips);
            otherDescLayout = (LinearLayout) findViewById(R.id.ll_special_other_desc);
            otherDescDivider = findViewById(R.id.special_other_desc_divider);

            shareDivider = (LinearLayout) findViewById(R.id.ll_share_divider);
            shareBar = (LinearLayout) findViewById(R.id.ll_share_bar);
            shareLayout = (LinearLayout) findViewById(R.id.ll_special_share);

            // lockState 0 selects the locked style; every other value gets the unlocked style.
            if (special != null) {
                if (special.lockState == 0) {
                    setLockedStyle();
                } else {
                    setUnlockedStyle();
                }
            }

            // The auth-key view is inflated once and reused by the cached dialog in showUseDialog.
            // The hint is filled with the venue name.
            dialogView = LayoutInflater.from(this).inflate(R.layout.dlg_hint_and_input, null);
            authKeyInput = (EditText) dialogView.findViewById(R.id.dlg_input);
            dialogHint = (TextView) dialogView.findViewById(R.id.dlg_hint);
            dialogHint.setText(getString(R.string.page_special_use_special_hint_input_authkey, poi.name));
            // Created after the first fillContent. The queued image request only needs them once
            // it is handled.
            loadingHelper = new ProgressHelper();
            requestController = new RequestController(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Message 2 triggers the same reload that onResume requests.
                uiHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessors take the activity explicitly, so helper classes can read and drive its
     * private state.
     */
    public static SpecialInfo getSpecial(PageSpecialDetail instance) {
        return instance.special;
    }

    public static Poi getPoi(PageSpecialDetail instance) {
        return instance.poi;
    }

    /**
     * A bitmap goes to groupBuyPhoto for type 101 and to mainPic otherwise, matching where
     * fillContent put the placeholder. Loading is cleared in every case, including a null image
     * with no error, which shows nothing.
     */
    public static void applyImage(PageSpecialDetail instance, Bitmap image, Exception error) {
        if (image != null) {
            if (instance.special.type == 101) {
                instance.groupBuyPhoto.setImageDrawable(new BitmapDrawable(image));
            } else {
                instance.mainPic.setImageDrawable(new BitmapDrawable(image));
            }
        } else if (error != null) {
            ErrorDisplay.showError(instance, error);
        }

        instance.hideLoading();
        instance.requestController.setImageLoading(false);
    }

    /**
     * Each call must be matched by one hideLoading, or the bar never hides.
     */
    public static void showLoading(PageSpecialDetail instance) {
        instance.loadingHelper.begin();
        instance.progressBar.setVisibility(View.VISIBLE);
    }

    public static void finishRefresh(PageSpecialDetail instance) {
        instance.hideLoading();
        instance.requestController.setImageLoading(false);
    }

    public static void refreshContent(PageSpecialDetail instance) {
        instance.fillContent();
    }

    public static void showUseDialog(PageSpecialDetail instance) {
        // needAuthKey 0 shows a plain confirmation, built fresh each time. Otherwise the auth-key
        // dialog is built once and kept. Its content view can have only one parent, so a second
        // dialog could not host it.
        if (instance.special.needAuthKey == 0) {
            new AlertDialog.Builder(instance)
                    .setTitle(R.string.page_special_use_special)
                    .setMessage(instance.getString(R.string.page_special_use_special_hint_without_authkey, instance.poi.name))
                    .setPositiveButton(R.string.common_confirm, new UseConfirmListener(instance))
                    .setNegativeButton(R.string.common_cancel, null)
                    .show();
        } else {
            if (instance.useDialog == null) {
                instance.useDialog = new AlertDialog.Builder(instance)
                                                    .setTitle(R.string.page_special_use_special)
                                                    .setView(instance.dialogView)
                                                    .setPositiveButton(R.string.common_confirm, new AuthKeyConfirmListener(instance))
                                                    .setNegativeButton(R.string.common_cancel, null)
                                                    .create();
            }
            // The soft keyboard is requested and the input focused before the dialog is shown.
            DeviceInfo.showSoftInput(instance.authKeyInput.getContext());
            instance.authKeyInput.requestFocus();
            instance.useDialog.show();
        }
    }

    public static EditText getAuthKeyInput(PageSpecialDetail instance) {
        return instance.authKeyInput;
    }

    public static String getSpecialKey(PageSpecialDetail instance) {
        return instance.specialKey;
    }

    public static RequestController getRequester(PageSpecialDetail instance) {
        return instance.requestController;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled only when the activity is going away, not on a simple
        // pause. requestController is null if onCreate finished early.
        if (isFinishing() && requestController != null) {
            requestController.cancelAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground requests a reload through message 2.
        uiHandler.sendEmptyMessage(2);
    }
}
