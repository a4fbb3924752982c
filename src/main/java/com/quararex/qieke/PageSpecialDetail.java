/*
 * Shows the detail of one special at one venue as an Android activity, drawing first from the
 * intent extras and again each time a reload through uiHandler returns. The current special,
 * venue, share text and one busy flag per request kind live in a SpecialDetailTaskManager that
 * fillContent reads to set every view, button and listener. Outside classes (the handler built
 * from SpecialDetailHandler and the click and dialog listeners) reach private state only through
 * the public static methods that take the page instance. Those methods build request URLs from the
 * current special and fromRef. Their completion and cancel callbacks clear the matching busy flag
 * before redrawing the title-bar spinner and showing a toast or an error.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.CallServiceClickListener;
import unnamed.CallbackHandler;
import unnamed.CheckinClickListener;
import unnamed.CheckinLogClickListener;
import unnamed.DetailResult;
import unnamed.DimBarcodeClickListener;
import unnamed.ErrorHandler;
import unnamed.FeedbackClickListener;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.NavigateClickListener;
import unnamed.PoisClickListener;
import unnamed.PushFeedbackOffListener;
import unnamed.PushFeedbackOnListener;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SendMailCancelListener;
import unnamed.SendMailClickListener;
import unnamed.SendMailConfirmListener;
import unnamed.SendMsgCancelListener;
import unnamed.SendMsgClickListener;
import unnamed.SendMsgConfirmListener;
import unnamed.ShareClickListener;
import unnamed.SortableNameValuePair;
import unnamed.SpecialActionClickListener;
import unnamed.SpecialDetailHandler;
import unnamed.SpecialDetailNavCallback;
import unnamed.SpecialDetailTaskManager;
import unnamed.TypeCodeMapper;
import unnamed.UseSpecialClickListener;
import unnamed.ViewBigImageClickListener;

/**
 * Detail screen for one special at one venue, opened for notices and events. It needs the
 * "SPECIAL_ID" extra and closes at once if it is missing; "venue_id", "venue_name" and
 * "special_content" are shown until the detail arrives. The content is drawn from the extras
 * first, then redrawn whenever a reload returns.
 */
public class PageSpecialDetail extends QKCommonActivity {
    /**
     * Used as the log tag and as the prefix of tracked page labels, for example
     * "PageSpecialDetail_DirectPush".
     */
    private static final String TAG = PageSpecialDetail.class.getSimpleName();

    /**
     * Created in onCreate around a SpecialDetailHandler; message 1 asks for a reload and message 2
     * carries an image URL to fetch.
     */
    private CallbackHandler uiHandler;

    /**
     * Created once in onCreate and owns the special, the poi, the share text and the busy flags
     * that every callback below reads and clears.
     */
    private SpecialDetailTaskManager requestController;

    /**
     * Taken from the "from_ref" extra, default 0, and passed into every request URL built here;
     * the value 1 also turns on push feedback and the main-activity route.
     */
    private int fromRef = 0;
    /**
     * Read once in onCreate from the app prefs key "MAIN_TAB_HAS_CREATE"; with fromRef 1 and
     * false, back and the title bar start the main activity.
     */
    private boolean mainTabCreated = false;
    private boolean directPush = false;
    /**
     * True when the "show_special_push_feedback" extra is set or fromRef is 1; fillContent then
     * shows the like and dislike buttons.
     */
    private boolean showPushFeedback = false;
    /**
     * Set only after a feedback reply succeeds and read through isPushFeedbackSet.
     */
    private boolean feedbackSent = false;

    private CustomTitleBarWidget titleBar;
    private CustomEmptyLoading emptyLoading;

    /**
     * Views found in onCreate; fillContent resets their text, visibility and listeners on each
     * run.
     */
    private ImageView ribbonSticker;
    private TextView ribbonText;
    private TextView welcomeText;
    private TextView mainText;
    private TextView distanceText;
    private ImageView mainPic;
    private TextView detailText;
    private TextView lockStateText;
    private TextView finePrintText;
    private View addressLayout;
    private TextView addressText;
    private View phoneLayout;
    private TextView phoneText;
    private View poisLayout;
    private TextView poisText;
    private Button useButton;
    private Button collectButton;
    private Button checkinButton;
    private Button sendMailButton;
    private Button sendMsgButton;
    private Button barcodeButton;
    private View feedbackLayout;
    private View serviceLayout;
    private View pushFeedbackView;
    private Button likeButton;
    private Button hateButton;

    /**
     * Never built in this class: it is stored and read through setAuthKeyDialog and
     * getAuthKeyDialog, and stays null until the first store.
     */
    private AlertDialog useDialog;
    private View dialogView;
    private TextView dialogHint;
    private EditText authKeyInput;
    private EditText emailField;
    /**
     * Keyed by dialog id; onCreateDialog stores the inflated input view so that onPrepareDialog
     * can find the fields of dialog 1 or 2.
     */
    private final SparseArray<View> inputViews = new SparseArray<View>();

    /**
     * Called after each busy flag change, so the spinner always reflects the manager's current
     * flags.
     */
    private void updateTitleBar() {
        // One spinner covers all seven request kinds, so it stays until every flag is cleared.
        if (requestController.isBusy()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
    }

    /**
     * Safe to call repeatedly: from onCreate, after a cached detail and after each reload. Does
     * nothing until both poi and special are set.
     */
    private void fillContent() {
        // Read fresh on each call, so the latest detail stored by applyDetail is the one drawn.
        Special special = requestController.getSpecial();
        POI poi = requestController.getPoi();
        // onCreate sets a poi only when venue_id is above 0, so a page opened without a venue
        // stays blank until a reload supplies one.
        if (poi == null || special == null) {
            return;
        }

        // The ribbon names the special's type; unknown types get the check-in title and icon.
        ribbonText.setText(Special.getTypeTitle(special.type));
        ribbonSticker.setImageResource(Special.getTypeIcon(special.type));
        // Here 1 means unlocked; any other value shows the locked hint.
        if (special.unlocked == 1) {
            lockStateText.setText(R.string.page_special_unlocked_special_hint);
        } else {
            lockStateText.setText(R.string.page_special_locked_special_hint);
        }

        // A null name leaves the text already shown; a tap starts a NavigateClickListener for this
        // poi.
        if (poi.poiName != null) {
            welcomeText.setText(poi.poiName);
            welcomeText.setOnClickListener(new NavigateClickListener(this, poi));
        }

        // show distance if exists
        if (poi.distance > 0) {
            // Zero or a negative distance hides the view; formatDistance receives the value as a
            // float.
            distanceText.setText(ScreenUtil.formatDistance(this, (float) poi.distance, false, true));
            distanceText.setVisibility(View.VISIBLE);
        } else {
            distanceText.setVisibility(View.GONE);
        }

        // show address if exists
        if (!TextUtils.isEmpty(poi.address)) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(getString(R.string.page_special_address) + poi.address);
            addressLayout.setOnClickListener(new NavigateClickListener(this, poi));
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // show phone if exist
        if (TextUtils.isEmpty(poi.tel) || poi.tel.equalsIgnoreCase("null")) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(getString(R.string.page_special_phone) + poi.tel);
        }

        // A null content keeps the text already shown, such as the "special_content" extra.
        if (special.content != null) {
            mainText.setText(special.content);
        }
        if (!TextUtils.isEmpty(special.detail)) {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(special.detail);
        } else {
            detailText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(special.useLimit)) {
            finePrintText.setVisibility(View.VISIBLE);
            finePrintText.setText(special.useLimit);
        } else {
            finePrintText.setVisibility(View.GONE);
        }

        // isCanUse 1 shows an active use button, and 3 shows it disabled as already used. Any
        // other value hides it.
        switch (special.isCanUse) {
            case 1:
                useButton.setVisibility(View.VISIBLE);
                useButton.setEnabled(true);
                useButton.setText(R.string.page_special_use);
                // The listener is set only in case 1; in case 3 the disabled button takes no taps.
                useButton.setOnClickListener(new UseSpecialClickListener(this));
                break;
            case 3:
                useButton.setVisibility(View.VISIBLE);
                useButton.setEnabled(false);
                useButton.setText(R.string.page_special_used);
                break;
            default:
                useButton.setVisibility(View.GONE);
                break;
        }

        // collected 1 keeps the button greyed out as already collected.
        if (special.collected == 1) {
            collectButton.setText(R.string.page_groupbuy_add_to_collect_done);
            // Disabled so a collected special can't be collected again; handleCollectResult sets
            // collected to 1 on success.
            collectButton.setEnabled(false);
        } else {
            collectButton.setText(R.string.page_groupbuy_add_to_collect);
            collectButton.setEnabled(true);
            collectButton.setOnClickListener(new SpecialActionClickListener(this));
        }

        // With several venues the venue is picked from the list first; otherwise check-in opens
        // for this page's venue.
        if (special.poiCount > 1) {
            poisLayout.setVisibility(View.VISIBLE);
            // The count goes into the format string, so poiCount 3 shows the venue-count text with
            // 3.
            poisText.setText(getString(R.string.page_special_view_poi_count, special.poiCount));
            poisLayout.setOnClickListener(new PoisClickListener(this, special));
            checkinButton.setOnClickListener(new CheckinClickListener(this, special));
        } else {
            poisLayout.setVisibility(View.GONE);
            checkinButton.setOnClickListener(new CheckinLogClickListener(this));
        }

        // Mail is offered for every special, while the message button depends on needSendMsg.
        sendMailButton.setOnClickListener(new SendMailClickListener(this));
        if (special.needSendMsg) {
            sendMsgButton.setVisibility(View.VISIBLE);
            sendMsgButton.setOnClickListener(new SendMsgClickListener(this));
        } else {
            sendMsgButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(special.dimBarcodeUrl)) {
            barcodeButton.setVisibility(View.VISIBLE);
            barcodeButton.setOnClickListener(new DimBarcodeClickListener(this, special));
        } else {
            barcodeButton.setVisibility(View.GONE);
        }

        // Feedback and service listeners are rebuilt on each call, so they always hold the current
        // special and poi.
        feedbackLayout.setOnClickListener(new FeedbackClickListener(this, special, poi));
        serviceLayout.setOnClickListener(new CallServiceClickListener(this));

        if (showPushFeedback) {
            pushFeedbackView.setVisibility(View.VISIBLE);
            likeButton.setOnClickListener(new PushFeedbackOnListener(this));
            hateButton.setOnClickListener(new PushFeedbackOffListener(this));
        } else {
            pushFeedbackView.setVisibility(View.GONE);
        }

        // Share needs share text from the detail response.
        titleBar.setRightViewVisible(!TextUtils.isEmpty(requestController.getText()));

        // A cache miss keeps the placeholder and queues message 2 to fetch the image.
        if (TextUtils.isEmpty(special.imgUrl)) {
            mainPic.setVisibility(View.GONE);
        } else {
            mainPic.setVisibility(View.VISIBLE);
            LazyImage cachedPhoto = ImageRequestManager.getInstance().getCacheEntry(special.imgUrl);
            if (cachedPhoto != null) {
                mainPic.setImageBitmap(cachedPhoto.getBitmap());
            } else {
                mainPic.setImageResource(R.drawable.bg_empty_camera_small);
                // The URL travels as the message object; onImageLoadcomplete later swaps in the
                // fetched bitmap.
                uiHandler.sendMessage(uiHandler.obtainMessage(2, special.imgUrl));
            }
            if (!TextUtils.isEmpty(special.bigImgUrl)) {
                // The big-image viewer is attached only when a bigImgUrl is present.
                mainPic.setOnClickListener(new ViewBigImageClickListener(this));
            }
        }
    }

    /**
     * Clears the state shared by the action replies and shows their outcome. Returns true on
     * success. A special code the response handles returns false before any error is shown.
     */
    private boolean applyActionResult(ApiResult result, Exception error, int successText) {
        // Callers clear their busy flag before this call, so the spinner is redrawn with that flag
        // already off.
        updateTitleBar();
        // result must not be null; a missing or not-ok response falls straight to showing the
        // passed error.
        if (result.response != null && result.response.isOk()) {
            // Login data is saved for any ok response, whether the action succeeded or not.
            result.response.saveAutoLogin(this);
            if (result.success) {
                Toast.makeText(this, successText, Toast.LENGTH_SHORT).show();
                return true;
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(this, result.response)) {
                        return false;
                    }
                } else {
                    // A failing code that is not special replaces the passed error with one built
                    // from the server message.
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null) {
            ErrorHandler.showError(this, error);
        }
        // Reached on any failure, and after a special code the response did not handle, in which
        // case the original error is shown.
        return false;
    }

    /**
     * Builds the detail URL and shows any cached detail for it at once. Failures are only logged,
     * so the URL is still returned when it was built.
     */
    private String requestDetail(int specialId, int poiId) {
        // Redraws the spinner from the manager's flags before the URL is built.
        updateTitleBar();
        // Stays empty when an exception is thrown before the URL is built.
        String url = "";
        try {
            String acc = "";
            String lat = "";
            String lng = "";
            // A stale location leaves latitude, longitude and accuracy as empty strings in the
            // URL.
            if (!QKLocation.isLastKnownStale()) {
                QKLocation lastKnown = QKLocation.copyLastKnown();
                acc = lastKnown.getAccuracyText();
                lat = lastKnown.getLatitudeText();
                lng = lastKnown.getLongitudeText();
            }
            url = QKApiUtil.getSpecialUrl(poiId, specialId, TypeCodeMapper.codeForType(3), lat, lng, acc, fromRef);

            // applyDetail ignores a result that has no special, so a cache miss leaves the page
            // unchanged.
            DetailResult result = ImageRequestManager.getInstance().getSpecialDetail(url, true, false);
            applyDetail(result);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    private void applyDetail(DetailResult result) {
        // A result without a special changes nothing; a result without a poi keeps the poi already
        // held, for example the one built from the extras.
        if (result.special != null) {
            if (result.poi != null) {
                requestController.setPoi(result.poi);
            }
            requestController.setSpecial(result.special);
            requestController.setText(result.msg);
            // The same load state that onDetailLoadComplete and the cancel callback set.
            emptyLoading.setLoadState(3);
            fillContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which the window feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_special_detail);

        // Handler and manager exist before the extras check, so the static callbacks and onPause
        // always find them.
        uiHandler = new CallbackHandler(new SpecialDetailHandler(this));
        requestController = new SpecialDetailTaskManager();

        Bundle extras = getIntent().getExtras();
        // With no extras or no "SPECIAL_ID" the page closes at once, and none of its views are
        // looked up.
        if (extras == null || !extras.containsKey("SPECIAL_ID")) {
            Logger.getInstance().warn(TAG, "empty special");
            finish();
            return;
        }
        Special special = new Special();
        special.specialId = extras.getInt("SPECIAL_ID");
        // A missing venue_id becomes 0, and then no poi is made below.
        special.poiId = extras.getInt("venue_id", 0);
        special.poiName = extras.getString("venue_name");
        special.content = extras.getString("special_content");
        requestController.setSpecial(special);
        if (special.poiId > 0) {
            POI poi = new POI();
            poi.poiId = special.poiId;
            poi.poiName = special.poiName;
            requestController.setPoi(poi);
        }

        // A page_from of "push" would track the label "PageSpecialDetail_push".
        String pageFrom = extras.getString("page_from");
        if (!TextUtils.isEmpty(pageFrom)) {
            trackEvent("Page", "Show", TAG + "_" + pageFrom, 0);
        }
        fromRef = extras.getInt("from_ref", 0);
        // from_ref 1 shows the feedback buttons even when the extra is false or absent.
        showPushFeedback = extras.getBoolean("show_special_push_feedback", false) || fromRef == 1;
        directPush = extras.getBoolean("push_special_ref", false);
        if (directPush) {
            trackEvent("Page", "Show", TAG + "_DirectPush", 0);
        }
        mainTabCreated = ((QKApplication) getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_special_detail_title_bar);
        // Opened with from_ref 1 before the main tab exists, the title bar starts the main
        // activity; the back key does the same (see onKeyDown).
        if (fromRef == 1 && !mainTabCreated) {
            titleBar.attach(this, new SpecialDetailNavCallback(this));
        } else {
            titleBar.attach(this);
        }
        titleBar.setTitle(getString(R.string.special_tab_special));
        titleBar.setRightIcon(R.drawable.ic_share_white);
        titleBar.setRightButtonListener(new ShareClickListener(this));
        // Share stays hidden until fillContent finds share text from a detail response.
        titleBar.setRightViewVisible(false);

        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_special_detail_empty);
        emptyLoading.setButtonMode(0);
        emptyLoading.setLoadState(4);

        // These lookups must follow setContentView, and fillContent needs them all before its
        // first run.
        ribbonSticker = (ImageView) findViewById(R.id.special_ribbon_sticker);
        ribbonText = (TextView) findViewById(R.id.special_ribbon_text);
        welcomeText = (TextView) findViewById(R.id.special_main_text_venue_welcome);
        mainText = (TextView) findViewById(R.id.special_main_text);
        distanceText = (TextView) findViewById(R.id.tv_special_distance);
        mainPic = (ImageView) findViewById(R.id.special_main_pic);
        detailText = (TextView) findViewById(R.id.special_detail);
        lockStateText = (TextView) findViewById(R.id.special_lockstate_text);
        finePrintText = (TextView) findViewById(R.id.special_fine_print);
        addressLayout = findViewById(R.id.rl_special_address);
        addressText = (TextView) findViewById(R.id.special_main_text_venue_address);
        phoneLayout = findViewById(R.id.rl_special_phone);
        phoneText = (TextView) findViewById(R.id.tv_special_phone);
        poisLayout = findViewById(R.id.rl_special_pois);
        poisText = (TextView) findViewById(R.id.tv_special_pois);
        useButton = (Button) findViewById(R.id.bt_special_use);
        collectButton = (Button) findViewById(R.id.bt_special_collect);
        checkinButton = (Button) findViewById(R.id.bt_special_checkin);
        sendMailButton = (Button) findViewById(R.id.bt_special_send_mail);
        sendMsgButton = (Button) findViewById(R.id.bt_special_send_msg);
        barcodeButton = (Button) findViewById(R.id.bt_special_dim_barcode);
        feedbackLayout = findViewById(R.id.rl_special_feedback);
        serviceLayout = findViewById(R.id.rl_special_client_service);
        pushFeedbackView = findViewById(R.id.ll_special_push_feedback);
        likeButton = (Button) findViewById(R.id.bt_special_push_like);
        hateButton = (Button) findViewById(R.id.bt_special_push_hate);

        // The auth-key view is inflated once and reused by the cached dialog that
        // SpecialDetailHandler builds; its hint is filled with the venue name there.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dlg_hint_and_input, null);
        // Handed to outside classes through getAuthKeyInput and getAuthKeyHintView.
        authKeyInput = (EditText) dialogView.findViewById(R.id.dlg_input);
        dialogHint = (TextView) dialogView.findViewById(R.id.dlg_hint);

        // Draws the extras-based special at once; with no poi it returns until a reload fills the
        // gap.
        fillContent();
    }

    /**
     * Dialog 1 asks for an e-mail address and dialog 2 for a mobile number to send the special
     * to; both are filled by onPrepareDialog, from the view kept in inputViews.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // A separate view is inflated for each dialog id and stored before the dialog is built, so
        // onPrepareDialog can look it up.
        View inputView = LayoutInflater.from(this).inflate(R.layout.dlg_hint_and_input, null);
        inputViews.put(id, inputView);
        switch (id) {
            case 1:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.coupon_send_email)
                        .setView(inputView)
                        .setPositiveButton(R.string.common_confirm, new SendMailConfirmListener(this))
                        .setNegativeButton(R.string.common_cancel, new SendMailCancelListener(this))
                        .create();
            case 2:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.page_special_send_msg)
                        .setView(inputView)
                        .setPositiveButton(R.string.common_confirm, new SendMsgConfirmListener(this))
                        .setNegativeButton(R.string.common_cancel, new SendMsgCancelListener(this))
                        .create();
            default:
                // Any id other than 1 or 2 goes to the default implementation.
                return super.onCreateDialog(id);
        }
    }

    /**
     * Points emailField at the input of the dialog being shown, filled with the last address or
     * number sent, so the confirm listeners read the right one.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 1 || id == 2) {
            // The same field serves both dialogs, so the SMS confirm listener also reads the
            // mobile number through getEmailField.
            emailField = (EditText) inputViews.get(id).findViewById(R.id.dlg_input);
            TextView hint = (TextView) inputViews.get(id).findViewById(R.id.dlg_hint);
            // Dialog 1 prefills from "SPECIAL_EMAIL_ADDRESS" and dialog 2 from
            // "SPECIAL_SEND_MSG_MOBILE"; with no saved value the field is empty.
            String key = id == 1 ? "SPECIAL_EMAIL_ADDRESS" : "SPECIAL_SEND_MSG_MOBILE";
            hint.setText(id == 1 ? R.string.coupon_send_email_empty_hint : R.string.page_special_send_msg_empty_hint);
            emailField.setText(((QKApplication) getApplication()).getAppPrefs().getString(key, ""));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the refresh item that onOptionsItemSelected handles.
        menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Message 1 triggers the same reload that onResume requests.
                uiHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled only when the page is finishing, so a pause for another screen
        // lets them run on.
        if (isFinishing() && requestController != null) {
            requestController.cancelDetail();
            requestController.cancelBitmap();
            requestController.cancelInfo();
            requestController.cancelUse();
            requestController.cancelEmail();
            requestController.cancelMessage();
            requestController.cancelFeedback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, a check-in included, requests a reload through
        // message 1.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for a missing "SPECIAL_ID".
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated) {
            // The event still goes on to super, so back also closes this page after the main
            // activity starts.
            ScreenUtil.startMainActivity((Context) this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the static methods below take the page instance so that handler and listener
     * classes can reach its private state.
     */
    public static SpecialDetailTaskManager getTaskManager(PageSpecialDetail instance) {
        return instance.requestController;
    }

    public static CallbackHandler getHandler(PageSpecialDetail instance) {
        return instance.uiHandler;
    }

    /**
     * True when the page was opened straight from a push; the DirectPush_ events are tracked only
     * then.
     */
    public static boolean isTrackingEnabled(PageSpecialDetail instance) {
        return instance.directPush;
    }

    /**
     * Forwards to the instance's own trackEvent.
     */
    public static void trackEvent(PageSpecialDetail instance, String category, String action, String label, int value) {
        instance.trackEvent(category, action, label, value);
    }

    public static boolean isPushFeedbackSet(PageSpecialDetail instance) {
        return instance.feedbackSent;
    }

    /**
     * Null until dialog 1 or 2 has been prepared; it then points at the input of the dialog
     * prepared last.
     */
    public static EditText getEmailField(PageSpecialDetail instance) {
        return instance.emailField;
    }

    public static EditText getAuthKeyInput(PageSpecialDetail instance) {
        return instance.authKeyInput;
    }

    public static TextView getAuthKeyHintView(PageSpecialDetail instance) {
        return instance.dialogHint;
    }

    public static View getAuthKeyView(PageSpecialDetail instance) {
        return instance.dialogView;
    }

    public static AlertDialog getAuthKeyDialog(PageSpecialDetail instance) {
        return instance.useDialog;
    }

    public static AlertDialog setAuthKeyDialog(PageSpecialDetail instance, AlertDialog dialog) {
        // Returns the dialog it stores, so the caller can keep using the same value.
        instance.useDialog = dialog;
        return dialog;
    }

    /**
     * Builds the detail URL; a cached detail for it is shown at once.
     */
    public static String buildDetailUrl(PageSpecialDetail instance, int specialId, int poiId) {
        return instance.requestDetail(specialId, poiId);
    }

    /**
     * result must not be null. A special code the response handles returns before the error is
     * shown; the busy flag is cleared first in every case.
     */
    public static void onDetailLoadComplete(PageSpecialDetail instance, DetailResult result, Exception error) {
        // The detail flag is cleared first, even on failure, so the spinner and loading view
        // always settle.
        instance.requestController.setDetailBusy(false);
        instance.emptyLoading.setLoadState(3);
        instance.updateTitleBar();
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(instance);
            // The detail is applied only for code 100; other ok responses with a code go through
            // the error path below.
            if (result.response.isCode100()) {
                instance.applyDetail(result);
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(instance, result.response)) {
                        return;
                    }
                } else {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        // An error that arrived with an ok response still shows after any successful apply.
        if (error != null) {
            ErrorHandler.showError(instance, error);
        }
    }

    public static void onDetailTaskCancelled(PageSpecialDetail instance) {
        // Same reset as a completed load, with nothing applied.
        instance.requestController.setDetailBusy(false);
        instance.emptyLoading.setLoadState(3);
        instance.updateTitleBar();
    }

    public static void startLoading(PageSpecialDetail instance) {
        // Redraws only the spinner from the manager's flags; no flag is changed here.
        instance.updateTitleBar();
    }

    /**
     * The picture shows the special's image, or its barcode once that is asked for. Loading is
     * cleared in every case, including a null image with no error, which shows nothing.
     */
    public static void onImageLoadcomplete(PageSpecialDetail instance, Bitmap image, Exception error) {
        if (image != null) {
            instance.mainPic.setVisibility(View.VISIBLE);
            instance.mainPic.setImageBitmap(image);
        } else if (error != null) {
            ErrorHandler.showError(instance, error);
        }
        // The bitmap flag is cleared after the image or error is handled.
        instance.requestController.setBitmapBusy(false);
        instance.updateTitleBar();
    }

    public static void cancelLoading(PageSpecialDetail instance) {
        // Same reset as a finished image load, with the picture left unchanged.
        instance.requestController.setBitmapBusy(false);
        instance.updateTitleBar();
    }

    public static String getCollectUrl(PageSpecialDetail instance) {
        Special special = instance.requestController.getSpecial();
        // Uses the current special's ids, so before a reload the poiId is the venue_id extra or 0.
        return QKApiUtil.collectSpecialUrl(special.specialId, special.poiId, instance.fromRef);
    }

    public static void handleCollectResult(PageSpecialDetail instance, ApiResult result, Exception error) {
        // Cleared before applyActionResult, which redraws the spinner.
        instance.requestController.setInfoBusy(false);
        if (instance.applyActionResult(result, error, R.string.page_special_add_collect_success)) {
            // Marked collected locally and redrawn, so the button turns to the done state without
            // a reload.
            instance.requestController.getSpecial().collected = 1;
            instance.fillContent();
        }
    }

    public static void resetCollectState(PageSpecialDetail instance) {
        instance.requestController.setInfoBusy(false);
        instance.updateTitleBar();
    }

    public static String buildUseUrl(PageSpecialDetail instance, int specialId, int poiId, int authKey) {
        // The ids are passed straight through with fromRef, the venue id first.
        return QKApiUtil.useSpecialUrl(poiId, specialId, authKey, instance.fromRef);
    }

    /**
     * A special that was used is reloaded, so its new state is shown.
     */
    public static void onUseComplete(PageSpecialDetail instance, ApiResult result, Exception error) {
        instance.requestController.setUseBusy(false);
        if (instance.applyActionResult(result, error, R.string.page_special_use_special_success)) {
            // Message 1 reloads the detail, which brings the new use state from the server.
            instance.uiHandler.sendEmptyMessage(1);
        }
    }

    public static void onUseTaskCancelled(PageSpecialDetail instance) {
        instance.requestController.setUseBusy(false);
        instance.updateTitleBar();
    }

    public static String buildEmailUrl(PageSpecialDetail instance, String email) {
        Special special = instance.requestController.getSpecial();
        // Reads the current special's ids at call time, like the other URL builders.
        return QKApiUtil.emailSpecialUrl(special.poiId, special.specialId, email, instance.fromRef);
    }

    public static void onEmailComplete(PageSpecialDetail instance, ApiResult result, Exception error) {
        instance.requestController.setEmailBusy(false);
        // The outcome is only shown; no page state changes after sending.
        instance.applyActionResult(result, error, R.string.coupon_send_email_success);
    }

    public static void onEmailTaskCancelled(PageSpecialDetail instance) {
        instance.requestController.setEmailBusy(false);
        instance.updateTitleBar();
    }

    /**
     * Same parameters as the e-mail request, with the mobile number in place of the address.
     */
    public static String buildMessageUrl(PageSpecialDetail instance, String mobile) {
        Special special = instance.requestController.getSpecial();
        // Parameters in the same order as the other URL builders: action, venue, special, then the
        // mobile number.
        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", "smsSpecial"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(special.poiId)));
        params.add(new SortableNameValuePair("specialID", String.valueOf(special.specialId)));
        params.add(new SortableNameValuePair("mobile", mobile));
        // Appends the fromRef parameter before the URL is built.
        QKApiUtil.addRefParam(params, instance.fromRef);
        return QKApiUtil.buildUrl(params);
    }

    public static void onMessageComplete(PageSpecialDetail instance, ApiResult result, Exception error) {
        instance.requestController.setMessageBusy(false);
        // Like the e-mail reply, only the outcome is shown.
        instance.applyActionResult(result, error, R.string.page_special_send_msg_success);
    }

    public static void onMessageTaskCancelled(PageSpecialDetail instance) {
        instance.requestController.setMessageBusy(false);
        instance.updateTitleBar();
    }

    /**
     * state 1 is the like button and 0 the dislike button.
     */
    public static String buildFeedbackUrl(PageSpecialDetail instance, int state) {
        Special special = instance.requestController.getSpecial();
        // The state value passes unchanged into the URL together with the current ids and fromRef.
        return QKApiUtil.specialFeedBackUrl(special.specialId, special.poiId, state, instance.fromRef);
    }

    public static void onFeedbackComplete(PageSpecialDetail instance, ApiResult result, Exception error) {
        instance.requestController.setFeedbackBusy(false);
        if (instance.applyActionResult(result, error, R.string.page_special_push_feed_back_success)) {
            // Set only on success, so a failed reply leaves feedback unsent.
            instance.feedbackSent = true;
        }
    }

    public static void onFeedbackTaskCancelled(PageSpecialDetail instance) {
        // Same reset as a finished feedback request, with feedbackSent left unchanged.
        instance.requestController.setFeedbackBusy(false);
        instance.updateTitleBar();
    }
}
