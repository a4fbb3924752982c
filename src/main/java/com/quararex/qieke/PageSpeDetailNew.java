/*
 * Shows a list of specials (coupons) passed in through the launching intent as a swipeable image
 * gallery. The entry at selectedIndex is described in a bottom panel, and the mid button's label,
 * enabled flag and listener depend on the special's type, status, unlock state and use type.
 * onCreate must run first: it builds the task manager, the message handler, the adapter and every
 * view the other methods use. The static methods take the page as their first argument and give
 * outside listener and handler classes access to its private fields and methods. Each result
 * handler clears one busy flag on the shared SpecialTaskManager, refreshes the title-bar progress
 * and then shows any error.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.GuideGallery;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PageSpeCallback;
import unnamed.SpecialDetailRefreshClickListener;
import unnamed.SpecialDetailShowClickListener;
import unnamed.SpecialImageClickListener;
import unnamed.SpecialBuyClickListener;
import unnamed.SpecialCollectClickListener;
import unnamed.SpecialAuthDialogListener;
import unnamed.SpecialAuthKeyDialogListener;
import unnamed.SpecialDetailHideClickListener;
import unnamed.SpecialEmailSendClickListener;
import unnamed.SpecialSelectionListener;
import unnamed.SpecialItemClickListener;
import unnamed.SpecialNextClickListener;
import unnamed.SpecialPrevClickListener;
import unnamed.SpecialPoisOpenClickListener;
import unnamed.SpecialIndexClickListener;
import unnamed.SpecialMessageHandler2;
import unnamed.SpecialTaskManager;
import unnamed.SpecialImageGalleryAdapter;
import unnamed.LocationHandler;
import unnamed.ApiResult;
import unnamed.DetailResult;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * 优惠详情页 --- 滑动相册
 */
public class PageSpeDetailNew extends QKCommonActivity {
    /**
     * Used as the logger tag in loadSpecialContent and as the prefix of the "_DirectPush" tracking
     * event in onCreate.
     */
    private static final String TAG = PageSpeDetailNew.class.getSimpleName();
    /**
     * Created once in onCreate; showSpecial attaches it to the right arrow only when a later
     * special exists in the list.
     */
    private View.OnClickListener nextClickListener;
    private View.OnClickListener previousClickListener;
    /**
     * Read from the "from_ref" extra (default 0) and appended to every API URL built here. The
     * value 1, when the main tab has not been created, changes the title-bar callback and the
     * back-key behaviour.
     */
    private int fromRef = 0; // 第三方应用接入来源信息
    /**
     * Defaults to 0 when the intent has no "venue_id". It goes into the get, collect and email
     * URLs; buildUrl takes its ids from its arguments instead.
     */
    private int venueId; // 商家ID
    /**
     * Set in onCreate from the selected list entry and later through setSelectedSpecialId.
     * buildUrlWithText reads it, so it must match the special the user is looking at.
     */
    private int selectedSpecialId; // 优惠ID
    /**
     * Stays -1 only until onCreate reads the intent. Results and loading updates for any other
     * index are compared against it, so they leave the visible panel alone.
     */
    private int selectedIndex = -1; // 当前显示的优惠数据位置索引
    /**
     * Copied once from the application preference "MAIN_TAB_HAS_CREATE" in onCreate and never
     * refreshed.
     */
    private boolean mainTabCreated = false; // 小Tab的主界面是否已创建
    private boolean pushRef = false; //Push 过来
    /**
     * Inflated once in onCreate and reused as the body of authKeyDialog, so the hint and input
     * text carry over between showings.
     */
    private View dialogView; // Dialog自定义输入View
    private EditText dialogInput; // Dialog自定义请输入激活码
    private TextView dialogHint; // Dialog自定义Hint
    /**
     * Stays null until the first activation-code request, then is kept and reused.
     */
    private AlertDialog authKeyDialog; // 激活码Dialog
    /**
     * The email entry panel; setInputVisible toggles it, and onKeyDown closes it on back.
     */
    private RelativeLayout inputEmailLayout;
    private EditText inputEmailEdit;
    private Button inputOkButton;
    private ImageButton closeInputButton;

    // Top Bar
    private CustomTitleBarWidget titleBar;

    // Middle Content
    private GuideGallery gallery;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private CustomEmptyLoading emptyLoading; //加载数据中

    // Bottom Bar
    private LinearLayout downContentLayout;
    private TextView downContentText; // 底部说明文字
    private LinearLayout useTimeLayout;
    private TextView useTimeText; // 优惠券有效期说明
    private LinearLayout useConLayout; // 使用条件，以券为单位显示
    private TextView useConText;
    private RelativeLayout shopNumLayout; // 多适门店数目文字
    private TextView shopNumText;

    // Bottom Button Bar
    private LinearLayout barLeftButton;
    private LinearLayout barMidButton;
    private TextView barMidText;
    private LinearLayout barRightButton;
    private TextView barRightText;

    /**
     * Filled once from the intent. handleDetailResult and handleCollectResult then change its
     * entries in place, and the adapter reads this same list object.
     */
    private ArrayList<Special> specials; // 优惠券列表
    /**
     * Holds the fetching, collecting, authing and sending flags; isBusy over them drives the
     * title-bar progress. It also stores the share text from the latest detail response.
     */
    private SpecialTaskManager specialState;
    /**
     * Wraps a SpecialMessageHandler2 for this page. A successful use, a return from check-in and
     * the refresh menu item each send it empty message 16; onDestroy removes pending message 18.
     */
    private LocationHandler messageHandler;
    /**
     * Given the same specials list in onCreate, so notifyDataSetChanged is enough after an entry
     * is updated in place.
     */
    private SpecialImageGalleryAdapter adapter;

    /**
     * Stores the index without a range check and returns it unchanged, so a caller can set and use
     * it in one expression.
     */
    public static int setSelectedIndex(PageSpeDetailNew page, int index) {
        page.selectedIndex = index;

        return index;
    }

    public static EditText getInputEmail(PageSpeDetailNew page) {
        return page.inputEmailEdit;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Passes second before first to useSpecialUrl, then third and fromRef. Example: buildUrl(page,
     * 7, 3, 9) calls useSpecialUrl(3, 7, 9, fromRef).
     */
    public static String buildUrl(PageSpeDetailNew page, int first, int second, int third) {
        String url = QKApiUtil.useSpecialUrl(second, first, third, page.fromRef);
        return url;
    }

    /**
     * Takes the venue and special from venueId and selectedSpecialId, not from selectedIndex, so
     * selectedSpecialId must already name the special being emailed.
     */
    public static String buildUrlWithText(PageSpeDetailNew qkError, String email) {
        String url = QKApiUtil.emailSpecialUrl(qkError.venueId, qkError.selectedSpecialId, email, qkError.fromRef);

        return url;
    }

    /**
     * Clears the authing flag and refreshes progress before reading the result, so progress stops
     * on every path. Success shows a toast and sends message 16. A failure code that is not
     * special replaces error with the server message. A special code that handleResponse accepts
     * returns without showing anything. With a null response, only the passed-in error, if any, is
     * shown; result itself must not be null.
     */
    public static void handleUseResult(PageSpeDetailNew page, ApiResult result, Exception error) {

        page.specialState.setAuthing(false);
        page.refreshTitleState();

        if(result.response != null) {
            if(result.response.isOk()) {
                result.response.saveAutoLogin(page);
                if(result.success) {
                    Toast.makeText(page, R.string.page_special_use_special_success, Toast.LENGTH_SHORT).show();
                    page.messageHandler.sendEmptyMessage(16);
                }
                else if(result.response.hasResponseCode()) {
                    if(!result.response.isSpecialCode()) {
                        error = new QKException(result.response.getMessage());
                    }
                    else if(result.response.handleResponse(page, result.response)){
                        return;
                    }
                }
            }
        }

        if(null != error) {
            ErrorHandler.showError(page, error);
        }
    }

    /**
     * Uses the same response pattern as handleUseResult but clears the collecting flag. On success
     * it sets collected = 1 on the entry at index, which must be a valid position in specials. It
     * does not call showSpecial, so the collect label changes the next time that entry is
     * displayed.
     */
    public static void handleCollectResult(PageSpeDetailNew page, ApiResult result, Exception error, int index) {
        page.specialState.setCollecting(false);
        page.refreshTitleState();

        if(result.response != null) {
            if(result.response.isOk()) {
                result.response.saveAutoLogin(page);
                if(result.success) {
                    Toast.makeText(page, R.string.page_special_add_collect_success, Toast.LENGTH_SHORT).show();
                    Special spe = (Special)page.specials.get(index);
                    spe.collected = 1;
                }
                else if(result.response.hasResponseCode()) {
                    if(!result.response.isSpecialCode()) {
                        error = new QKException(result.response.getMessage());
                    }
                    else if(result.response.handleResponse(page, result.response)){
                        return;
                    }
                }
            }
        }

        if(null != error) {
            ErrorHandler.showError(page, error);
        }
    }

    /**
     * Handles a detail fetch for the special at index. When the response is OK with code 100 and a
     * special, it merges the fetched object into the list, shows it if index is still selected,
     * and stores the share text. On every path except the handled-special return, the fetching
     * flag, loading view and progress are reset at the end, after any error is shown.
     */
    public static void handleDetailResult(PageSpeDetailNew page, DetailResult result, Exception error, int index) {
        if(result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if(result.response.isCode100()) {
                if(result.special != null) {
                    // haveDetail is set on the fetched object before it is copied into the list
                    // entry.
                    result.special.haveDetail = true;

                    Special special = result.special;
                    if(special != null) {
                        // 更新优惠状态
                        if(page.specials.size() > 0) {
                            // Matches by specialId, not by index, and copies into the first match
                            // only; later duplicates of the same id keep their old data.
                            Iterator it = page.specials.iterator();
                            while (it.hasNext()) {
                                Special temp = (Special)it.next();
                                if (temp.specialId == special.specialId) {
                                    Special.copyFrom(temp, special);
                                    break;
                                }
                            }
                        }

                        // Runs even when no entry matched, so the gallery is redrawn on every
                        // successful detail response.
                        page.adapter.notifyDataSetChanged();
                    }
                    // If the user swiped on while the fetch ran, the panel is left alone. Example:
                    // a fetch is started for index 2, then selectedIndex becomes 3; the result for
                    // 2 updates only the list.
                    if(index == page.selectedIndex) {
                        page.showSpecial(result.special);
                    }
                    // The share text (msg) from the detail response is kept in the task state.
                    page.specialState.setShareContent(result.msg);
                }
            }
            else if(result.response.hasResponseCode()) {
                if(!result.response.isSpecialCode()) {
                    error = new QKException(result.response.getMessage());
                }
                else if(result.response.handleResponse(page, result.response)){
                    // A special error that handleResponse handles resets the fetching flag and
                    // the loading view, then returns here without showing an error.
                    page.specialState.setFetching(false);
                    page.updateLoading(false, index);
                    page.refreshTitleState();
                    return;
                }
            }
        }

        if(null != error) {
            ErrorHandler.showError(page, error);
        }

        // This reset runs after both success and shown errors, so the loading view never stays in
        // its loading state after a response.
        page.specialState.setFetching(false);
        page.updateLoading(false, index);

        page.refreshTitleState();
    }

    public static void handleSpecialDisplay(PageSpeDetailNew page, Special special) {
        page.showSpecial(special);
    }

    public static void setInputVisibleStatic(PageSpeDetailNew page, boolean b) {
        page.setInputVisible(b);
    }

    public static LocationHandler getMessageHandler(PageSpeDetailNew page) {
        return page.messageHandler;
    }

    /**
     * The title is one-based. Example: index 0 with five specials gives "优惠1/5". Nothing happens
     * if onCreate has not yet set titleBar.
     */
    public static void updateTitleIndex(PageSpeDetailNew page, int index) {
        if(page.titleBar != null) {
            page.titleBar.setTitle("优惠" + (index + 1) + "/" + page.specials.size());
        }
    }

    /**
     * Uses the same response pattern as handleUseResult but clears the sending flag; success only
     * shows a toast and leaves the email panel as it is.
     */
    public static void handleSendEmailResult(PageSpeDetailNew qkError, ApiResult result, Exception error) {
        qkError.specialState.setSending(false);
        qkError.refreshTitleState();

        if(result.response != null) {
            if(result.response.isOk()) {
                result.response.saveAutoLogin(qkError);
                if(result.success) {
                    Toast.makeText(qkError, R.string.coupon_send_email_success, Toast.LENGTH_SHORT).show();
                }
                else if(result.response.hasResponseCode()) {
                    if(!result.response.isSpecialCode()) {
                        error = new QKException(result.response.getMessage());
                    }
                    else if(result.response.handleResponse(qkError, result.response)){
                        return;
                    }
                }
            }
        }

        if(null != error) {
            ErrorHandler.showError(qkError, error);
        }
    }

    /**
     * Request code 1 is the one onActivityResult answers with message 16, so the detail is
     * reloaded after the check-in page returns. The "venue_address" extra carries a string
     * resource, not the special's address. A null special does nothing.
     */
    public static void openCheckIn(PageSpeDetailNew page, Special special) {
        if(special != null) {
            Intent intent = new Intent(page, PageCheckIn.class);
            intent.putExtra("venue_id", special.poiId);
            intent.putExtra("venue_name", special.poiName);
            intent.putExtra("venue_address", page.getString(R.string.page_spe_get_checkin_spe));
            intent.putExtra("venue_defcontent", special.defContent);
            page.startActivityForResult(intent, 1);
        }
    }

    public static int getSelectedIndex(PageSpeDetailNew page) {
        return page.selectedIndex;
    }

    public static int setSelectedSpecialId(PageSpeDetailNew page, int specialId) {
        page.selectedSpecialId = specialId;

        return specialId;
    }

    public static void showAuthKeyDialog(PageSpeDetailNew page, Special special) {
        if(special != null) {
            // checkMode 0 asks for a plain confirmation; any other value asks for an activation
            // code in the shared input view.
            if(special.checkMode == 0) {
                // This confirmation dialog is built anew on each call, and its cancel button has
                // no listener.
                new AlertDialog.Builder(page).setTitle(R.string.page_special_use_special).setMessage(page.getString(R.string.page_special_use_special_hint_without_authkey, new Object[] { special.poiName })).setPositiveButton(R.string.common_confirm, new SpecialAuthDialogListener(page, special)).setNegativeButton(R.string.common_cancel, null).show();
            }
            else {
                page.dialogHint.setText(page.getString(R.string.page_special_use_special_hint_input_authkey, new Object[]{special.poiName}));
                // The dialog is built once and then reused. Its confirm listener is replaced on
                // later calls so it acts on the special passed in.
                if(page.authKeyDialog == null) {
                    page.authKeyDialog = new AlertDialog.Builder(page).setTitle(R.string.page_special_use_special).setView(page.dialogView).setPositiveButton(R.string.common_confirm, new SpecialAuthKeyDialogListener(page, special)).setNegativeButton(R.string.common_cancel, null).create();
                }
                else {
                    page.authKeyDialog.setButton(AlertDialog.BUTTON_POSITIVE, page.getString(R.string.common_confirm), new SpecialAuthKeyDialogListener(page, special));
                }

                // The soft keyboard is requested before the dialog is shown, and focus goes to the
                // shared input so typing lands there.
                ScreenUtil.showSoftInputDelayed(page.dialogInput.getContext());
                page.dialogInput.requestFocus();
                page.authKeyDialog.show();
            }
        }
    }

    /**
     * Exposes the private loader; the returned URL is "" when building it failed.
     */
    public static String loadSpecialContentFor(PageSpeDetailNew page, int index) {
        String url = page.loadSpecialContent(index);

        return url;
    }

    public static ArrayList<Special> getSpecials(PageSpeDetailNew qkError) {
        return qkError.specials;
    }

    public static GuideGallery getGallery(PageSpeDetailNew qkError) {
        return qkError.gallery;
    }

    /**
     * selectedId is used as a position in specials, not as a special id; the id sent comes from
     * the entry at that position. An out-of-range value throws from get.
     */
    public static String buildSpecialUrl(PageSpeDetailNew qkError, int selectedId) {
        Special temp = (Special)qkError.specials.get(selectedId);
        String url = QKApiUtil.collectSpecialUrl(temp.specialId, qkError.venueId, qkError.fromRef);
        return url;
    }

    /**
     * The tracking event is recorded on every call. The share page opens only when a detail
     * response has stored non-empty text, and that text is from the most recent successful detail
     * response, whichever index it was fetched for.
     */
    public static void shareSpecial(PageSpeDetailNew page) {
        page.trackEvent("Button", "Click", "Special_share", 0);
        if(!TextUtils.isEmpty(page.specialState.getShareContent())) {
            Intent intent = new Intent(page, PageShare.class);
            intent.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_SUBJECT", page.getString(R.string.page_special_share_title));
            intent.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_CONTENT", page.specialState.getShareContent());
            page.startActivity(intent);
        }
    }

    public static SpecialTaskManager getSpecialState(PageSpeDetailNew page) {
        return page.specialState;
    }

    /**
     * The 0 passed to updateLoading has no effect here: with false, updateLoading always sets load
     * state 3, whatever the index.
     */
    public static void resetUseState(PageSpeDetailNew page) {
        page.updateLoading(false, 0);
        page.specialState.setFetching(false);
        page.refreshTitleState();
    }

    /**
     * Each of these resets clears one flag only; progress stays visible while any other task is
     * still busy.
     */
    public static void resetCollectState(PageSpeDetailNew page) {
        page.specialState.setCollecting(false);
        page.refreshTitleState();
    }

    public static void resetShareState(PageSpeDetailNew page) {
        page.specialState.setAuthing(false);
        page.refreshTitleState();
    }

    public static void resetEmailState(PageSpeDetailNew page) {
        page.specialState.setSending(false);
        page.refreshTitleState();
    }

    public static EditText getAuthKeyInput(PageSpeDetailNew page) {
        return page.dialogInput;
    }

    /**
     * requestWindowFeature is called before setContentView, as Android requires. The task manager,
     * handler and adapter are created before any view is looked up, and the selection is applied
     * last, after the adapter holds the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题bar
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        this.setContentView(R.layout.page_spe_detail_new);
        this.specialState = new SpecialTaskManager();
        this.messageHandler = new LocationHandler(new SpecialMessageHandler2(this));
        this.adapter = new SpecialImageGalleryAdapter(this, this.messageHandler);
        this.specials = new ArrayList(0);

        if(this.getIntent() != null) {
            this.fromRef = this.getIntent().getIntExtra("from_ref", 0);
            this.pushRef = this.getIntent().getBooleanExtra("push_special_ref", false);
            if(this.pushRef) {
                this.trackEvent("Page", "Show", TAG + "_DirectPush", 0);
            }
            // A selected index at or past the list size falls back to 0. Example: index 5 with 3
            // specials selects 0.
            this.selectedIndex = this.getIntent().getIntExtra("special_select_index", 0);
            this.venueId = this.getIntent().getIntExtra("venue_id", 0);
            ArrayList specialList = (ArrayList)this.getIntent().getSerializableExtra("special_list");
            if(specialList != null && specialList.size() > 0) {
                this.specials.addAll(specialList);
            }

            if(this.selectedIndex >= this.specials.size()) {
                this.selectedIndex = 0;
            }

            // This lookup needs at least one special in "special_list".
            this.selectedSpecialId = ((Special)this.specials.get(this.selectedIndex)).specialId;
        }

        this.mainTabCreated = ((QKApplication)this.getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);

        // Top Bar
        this.titleBar = this.findViewById(R.id.page_spe_detail_title_bar);
        // The special callback is used only for entry from source 1 before the main tab exists;
        // every other launch uses the default attach.
        if(this.fromRef == 1 && !this.mainTabCreated) {
            this.titleBar.attach(this, new PageSpeCallback(this));
        }
        else {
            this.titleBar.attach(this);
        }

        // Middle Content
        this.gallery = this.findViewById(R.id.page_spe_img_gallery);
        this.arrowLeft = this.findViewById(R.id.page_spe_arrow_left_iv);
        this.arrowRight = this.findViewById(R.id.page_spe_arrow_right_iv);

        // Bottom Bar
        this.downContentLayout = this.findViewById(R.id.page_spe_down_content_ll);
        this.downContentText = this.findViewById(R.id.page_spe_down_content_tv);
        this.useTimeLayout = this.findViewById(R.id.page_spe_down_use_time_ll);
        this.useTimeText = this.findViewById(R.id.page_spe_down_user_time_tv);
        this.useConLayout = this.findViewById(R.id.page_spe_down_use_con_ll);
        this.useConText = this.findViewById(R.id.page_spe_down_use_con_tv);
        this.shopNumLayout = this.findViewById(R.id.page_spe_shop_num_rl);
        this.shopNumText = this.findViewById(R.id.page_spe_shop_num_tv);

        //Bottom Button Bar
        this.barLeftButton = this.findViewById(R.id.page_spe_bar_left_btn_ll);
        this.barMidButton = this.findViewById(R.id.page_spe_bar_mid_btn_ll);
        this.barMidText = this.findViewById(R.id.page_spe_bar_mid_btn_tv);
        this.barRightButton = this.findViewById(R.id.page_spe_bar_right_btn_ll);
        this.barRightText = this.findViewById(R.id.page_spe_bar_right_btn_tv);
        this.emptyLoading = this.findViewById(R.id.CustomEmptyLoading);

        // Dialog
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.dlg_hint_and_input, null);
        this.dialogInput = this.dialogView.findViewById(R.id.dlg_input);
        this.dialogHint = this.dialogView.findViewById(R.id.dlg_hint);

        // Input Email
        this.inputEmailLayout = this.findViewById(R.id.page_spe_input_email_ll);
        this.inputEmailEdit = this.findViewById(R.id.page_spe_input_email_et);
        this.inputOkButton = this.findViewById(R.id.page_spe_input_ok_btn);
        this.closeInputButton = this.findViewById(R.id.page_spe_close_input_ib);

        this.closeInputButton.setOnClickListener(new SpecialDetailHideClickListener(this));
        this.inputOkButton.setOnClickListener(new SpecialEmailSendClickListener(this));
        this.gallery.setOnItemSelectedListener(new SpecialSelectionListener(this));
        this.gallery.setOnItemClickListener(new SpecialItemClickListener(this));
        this.nextClickListener = new SpecialNextClickListener(this);
        this.previousClickListener = new SpecialPrevClickListener(this);

        // The adapter and the activity share the list, so in-place changes made elsewhere show up
        // after a notify.
        this.adapter.setItems(this.specials);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setSelection(this.selectedIndex);
    }

    /**
     * Redraws the bottom panel and buttons for the given special; a null special changes nothing.
     * The arrows are based on selectedIndex, not on the special's own position, so selectedIndex
     * must be set first. Example: with 3 specials, index 0 hides the left arrow and shows the
     * right one, and index 2 does the opposite.
     */
    private void showSpecial(Special special) {
        if(special != null) {
            // 更新收藏按钮状态
            if(special.collected == 1) {
                this.barRightText.setText(this.getString(R.string.page_groupbuy_add_to_collect_done));
            }
            else {
                this.barRightText.setText(this.getString(R.string.page_groupbuy_add_to_collect_short));
            }

            if(this.selectedIndex > 0) {
                this.arrowLeft.setVisibility(View.VISIBLE);
                this.arrowLeft.setOnClickListener(this.previousClickListener);
            }
            else {
                this.arrowLeft.setVisibility(View.GONE);
            }

            if(this.selectedIndex < this.specials.size() - 1) {
                this.arrowRight.setVisibility(View.VISIBLE);
                this.arrowRight.setOnClickListener(this.nextClickListener);
            }
            else {
                this.arrowRight.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(special.content)) {
                this.downContentLayout.setVisibility(View.VISIBLE);
                this.downContentText.setText(special.content);
            }
            else {
                this.downContentLayout.setVisibility(View.GONE);
            }

            // The validity line appears only when both start and end times are non-zero; either
            // one being 0 hides it.
            if(special.useStartTime != 0 && special.useEndTime != 0) {
                this.useTimeLayout.setVisibility(View.VISIBLE);
                this.useTimeText.setText(ScreenUtil.formatDate(special.useStartTime) + "-" + ScreenUtil.formatDate(special.useEndTime));
            }
            else {
                this.useTimeLayout.setVisibility(View.GONE);
            }

            // useLimit takes priority, and useWay is shown only when useLimit is empty.
            if(!TextUtils.isEmpty(special.useLimit)) {
                this.useConLayout.setVisibility(View.VISIBLE);
                this.useConText.setText(special.useLimit);
            }
            else if(!TextUtils.isEmpty(special.useWay)) {
                this.useConLayout.setVisibility(View.VISIBLE);
                this.useConText.setText(special.useWay);
            }
            else {
                this.useConLayout.setVisibility(View.GONE);
            }

            // The store count and its click-through appear only for more than one store; a count
            // of 0 or 1 hides the row.
            if(special.poiCount > 1) {
                this.shopNumLayout.setVisibility(View.VISIBLE);
                this.shopNumText.setText(getString(R.string.page_special_view_poi_count, special.poiCount));
                this.shopNumLayout.setOnClickListener(new SpecialPoisOpenClickListener(this, special));
            }
            else {
                this.shopNumLayout.setVisibility(View.GONE);
            }

            // 优惠券列表
            this.barRightButton.setOnClickListener(new SpecialIndexClickListener(this));
            this.barLeftButton.setOnClickListener(new SpecialDetailRefreshClickListener(this));

            // Only type 1 (check-in specials) uses status and isCanUse. Every other type is handled
            // by useType, and a useType other than 2, 3 or 4 disables the mid button.
            switch (special.type) {
                case 1:
                    // 优惠券验证
                    switch(special.status) {
                        case 1:
                            // 优惠券未过期
                            if(special.unlocked == 0) {
                                // 如果没有领取，则显示领取按钮
                                this.barMidButton.setEnabled(true);
                                this.barMidText.setText(R.string.page_special_get_special);
                                this.barMidButton.setOnClickListener(new SpecialBuyClickListener(this, special));
                            }
                            else {
                                // isCanUse applies only to a coupon that has been unlocked. A
                                // value outside 1 to 5 leaves the mid button's text, enabled flag
                                // and listener as the previous special left them.
                                switch(special.isCanUse) {
                                    case 1:
                                        this.barMidText.setText(R.string.page_special_has_unlock);
                                        this.barMidButton.setEnabled(true);
                                        this.barMidButton.setOnClickListener(new SpecialCollectClickListener(this, special));
                                        break;
                                    case 2:
                                        this.barMidText.setText(R.string.page_special_has_freeze);
                                        this.barMidButton.setEnabled(false);
                                        break;
                                    case 3:
                                        this.barMidText.setText(R.string.page_special_has_use);
                                        this.barMidButton.setEnabled(false);
                                        break;
                                    case 4:
                                        this.barMidText.setText(R.string.page_special_over_due);
                                        this.barMidButton.setEnabled(false);
                                        break;
                                    case 5:
                                        this.barMidText.setText(R.string.page_special_scrap_by_merchant);
                                        this.barMidButton.setEnabled(false);
                                        break;
                                }
                            }
                            break;
                        case 2:
                            // 优惠券已过期
                            this.barMidText.setText(R.string.page_special_over_due);
                            this.barMidButton.setEnabled(false);
                            break;
                        case 3:
                            // 优惠券已作废
                            this.barMidText.setText(R.string.page_special_scrap_by_merchant);
                            this.barMidButton.setEnabled(false);
                            break;
                        case 4:
                            this.barMidText.setText(R.string.page_special_not_start);
                            this.barMidButton.setEnabled(false);
                            break;
                    }
                    break;
                default:
                    // 优惠券未验证
                    if(special.useType == 4) {
                        this.barMidButton.setEnabled(true);
                        this.barMidText.setText(R.string.page_special_get_special);
                        this.barMidButton.setOnClickListener(new SpecialImageClickListener(this, special));
                    }
                    else if(special.useType == 2 || special.useType == 3) {
                        this.barMidButton.setEnabled(true);
                        this.barMidText.setText(R.string.page_special_use);
                        this.barMidButton.setOnClickListener(new SpecialDetailShowClickListener(this));
                    }
                    else {
                        this.barMidText.setText("");
                        this.barMidButton.setEnabled(false);
                        this.barMidButton.setOnClickListener(null);
                    }
            }
        }
    }

    /**
     * Both overrides only call the superclass; no state is saved or restored on pause or resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes pending message 18 and asks the task manager to cancel each of its four kinds of
     * task, so no more work is started from this page after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(this.messageHandler != null) {
            this.messageHandler.removeMessages(18);
        }

        if(this.specialState != null) {
            this.specialState.cancelFetch();
            this.specialState.cancelCollect();
            this.specialState.cancelAuth();
            this.specialState.cancelSendEmail();
        }
    }

    /**
     * resultCode and data are ignored, so any return from request 1 triggers a reload, even when
     * the check-in was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                // 签到完成返回后，刷新当前优惠券详情显示
                this.messageHandler.sendEmptyMessage(16);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks.
        menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Sends message 16 and then still passes the item to the superclass.
                this.messageHandler.sendEmptyMessage(16);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks loading for index, refreshes progress and first shows the cached list entry. It then
     * builds the detail URL from the venue, the special's id, the type code for 3, the location
     * and fromRef. It does not set the fetching flag itself, so the progress shown reflects
     * whatever flags are set at call time.
     */
    private String loadSpecialContent(int index) {
        this.updateLoading(true, index);
        this.refreshTitleState();

        if(index >= 0 && index < this.specials.size()) {
            this.showSpecial((Special)this.specials.get(index));
        }

        String url = "";

        try {
            String latitude = "";
            String longitude = "";
            String accuracy = "0";
            // A stale or missing last-known fix sends empty latitude and longitude with accuracy
            // "0".
            if(!QKLocation.isLastKnownStale()) {
                QKLocation location = QKLocation.copyLastKnown();
                latitude = location.getLatitudeText();
                longitude = location.getLongitudeText();
                accuracy = location.getAccuracyText();
            }

            // An index outside the list throws here; the exception is logged and the method
            // returns "", after the loading view was already switched on.
            url = QKApiUtil.getSpecialUrl(this.venueId, ((Special)this.specials.get(index)).specialId, TypeCodeMapper.codeForType(3), latitude, longitude, accuracy, this.fromRef);
        }
        catch(Exception e) {
            Logger.getInstance().error(TAG, e);
        }

        return url;
    }

    private void refreshTitleState() {
        if(this.specialState.isBusy()) {
            this.titleBar.showProgress();
        }
        else {
            this.titleBar.hideProgress();
        }
    }

    private void updateLoading(boolean b, int index) {
        // Load state 4 is set only for a load of the selected index; every other call, including
        // all calls with false, sets 3.
        if(b && index == this.selectedIndex) {
            this.emptyLoading.setLoadState(4);
        }
        else {
            this.emptyLoading.setLoadState(3);
        }
    }

    private void setInputVisible(boolean visible) {
        if(visible) {
            this.inputEmailLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.inputEmailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The do-while(false) runs once. Back first closes an open email panel and consumes the event.
     * For source 1 with no main tab, it starts the main activity and then still passes the key to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        do {
            // While the email input panel is open, back only closes the panel and consumes the
            // event.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if(this.inputEmailLayout.getVisibility() == View.VISIBLE) {
                    this.setInputVisible(false);
                    return result;
                }
                if(this.fromRef == 1 && !this.mainTabCreated) {
                    ScreenUtil.startMainActivity(this);
                }
            }

            result = super.onKeyDown(keyCode, event);
        }
        while(false);

        return result;
    }
}
