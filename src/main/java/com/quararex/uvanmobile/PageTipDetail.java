/*
 * Shows one tip's place name, address, photo, body, date, author, rating and to-do/done buttons,
 * filled by bindViews from the TipItem passed in the intent. A status change goes through
 * requestTipStatus, reachable through the static wrappers. It stores the target status in the
 * static pendingTipId, shows a spinner dialog and starts the TipController request. onTaskResult
 * then applies that status and redraws the buttons. While resumed, the activity observes
 * ImageRequestManager and posts a DetailUpdateRunnable to uiHandler on each update. A
 * PhotoListener reports photo deletions, which clear the tip's photo on resume, and the back key
 * may broadcast the tip and return it to the caller.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.PageShare;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import unnamed.LazyImage;
import unnamed.TipItem;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.PhotoListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SortableNameValuePair;
import unnamed.HeaderClickListener;
import unnamed.ToDoClickListener;
import unnamed.DoneClickListener;
import unnamed.AuthorClickListener;
import unnamed.TipDetailPhotoClickListener;
import unnamed.LoadingKeyListener;
import unnamed.DetailUpdateRunnable;
import unnamed.DetailMessageCallback;
import unnamed.TipController;

/**
 * Detail screen for one tip, read from the "TIP_INFO" extra. It observes ImageRequestManager while
 * resumed, so images that finish loading can refresh the screen.
 */
public class PageTipDetail extends CommonTitleBarActivity implements Observer
{
    /**
     * Status the tip takes once the running status request succeeds. It is static, so every
     * instance of this activity shares one value; requestTipStatus sets it and onTaskResult reads
     * it.
     */
    private static int pendingTipId;

    /**
     * Tip status when the screen opened, taken from the extra and never changed afterwards;
     * onKeyDown sends ADD_FEED when it is 0 and tipDone is false.
     */
    private int originalRating;
    /**
     * Set only by updateButtons: false for status 1, true for status 2 and for every other status;
     * onKeyDown picks the back result from it.
     */
    private boolean tipDone;
    private TextView congratsView;
    /**
     * Holds the busy flag that makes requestTipStatus ignore clicks while a request runs; released
     * in onPause only when the activity is finishing.
     */
    private TipController controller;
    private TextView dateView;
    /**
     * Null when no dialog has been created or after one was dismissed through hideLoadingDialog or
     * showLoadingDialog.
     */
    private ProgressDialog loadingDialog;
    private LinearLayout ratingLayout;
    private TextView ratingPrefixView;
    private TextView ratingScoreView;
    private Button addToDoButton;
    private TextView addressView;
    private TextView authorView;
    private RatingBar ratingBar;
    private TextView bodyView;
    private Button doneButton;
    private TextView nameView;
    private LinearLayout header;
    private ImageView photoView;
    /**
     * Labels from R.array.rating_add_tip, indexed in bindViews by the rounded star value minus
     * one, so it must be loaded before bindViews runs.
     */
    private String[] ratingOptions;
    private TipItem tipInfo;
    private CallbackHandler uiHandler;
    /**
     * Registered in onCreate for the local photo-change action and unregistered in onDestroy;
     * onResume reads and resets its change flag.
     */
    private PhotoListener localChangeReceiver;

    /**
     * Status 1 offers removal from the to-do list plus done; status 2 shows the congratulations
     * text and undo, hiding the to-do button; any other value offers add plus done.
     */
    private void updateButtons(int status)
    {
        if (status == 1)
        {
            congratsView.setVisibility(View.GONE);
            addToDoButton.setText(R.string.tip_activity_btn_tip_remove);
            addToDoButton.setVisibility(View.VISIBLE);
            doneButton.setText(R.string.tip_activity_btn_tip_done);
            doneButton.setVisibility(View.VISIBLE);
            tipDone = false;
        }
        else if (status == 2)
        {
            congratsView.setVisibility(View.VISIBLE);
            addToDoButton.setVisibility(View.GONE);
            doneButton.setText(R.string.tip_activity_btn_tip_undo);
            doneButton.setVisibility(View.VISIBLE);
            tipDone = true;
        }
        else
        {
            congratsView.setVisibility(View.GONE);
            addToDoButton.setText(R.string.tip_activity_btn_tip_add);
            addToDoButton.setVisibility(View.VISIBLE);
            doneButton.setText(R.string.tip_activity_btn_tip_done);
            doneButton.setVisibility(View.VISIBLE);
            tipDone = true;
        }
    }

    /**
     * Runs from onCreate and again from onResume after a photo deletion, so every step must
     * tolerate a second pass over views already filled.
     */
    private void bindViews()
    {
        header = (LinearLayout) findViewById(R.id.tip_activity_header_view);
        nameView = (TextView) findViewById(R.id.tip_activity_name);
        addressView = (TextView) findViewById(R.id.tip_activity_address);
        bodyView = (TextView) findViewById(R.id.tip_activity_body);
        dateView = (TextView) findViewById(R.id.tip_activity_date);
        photoView = (ImageView) findViewById(R.id.tip_photo);
        authorView = (TextView) findViewById(R.id.tip_activity_author);
        congratsView = (TextView) findViewById(R.id.tip_activity_congrats);
        addToDoButton = (Button) findViewById(R.id.tip_activityy_addtodo_list);
        doneButton = (Button) findViewById(R.id.tip_activity_ive_done_this);
        ratingPrefixView = (TextView) findViewById(R.id.tip_activity_rating_prefix);
        ratingLayout = (LinearLayout) findViewById(R.id.tip_activity_rating_layout);
        ratingBar = (RatingBar) findViewById(R.id.tip_activity_rating_bar);
        ratingScoreView = (TextView) findViewById(R.id.tip_activity_rating_score);
        // An empty name, body or author, or a date of 0, leaves the view's existing text in place;
        // only the address gets a fallback string.
        if (!TextUtils.isEmpty(tipInfo.poiName))
        {
            nameView.setText(tipInfo.poiName);
        }
        if (!TextUtils.isEmpty(tipInfo.poiAddress))
        {
            addressView.setText(tipInfo.poiAddress);
        }
        else
        {
            addressView.setText(getString(R.string.page_poilist_address_unavailable));
        }
        // A cleared photoUrl hides the photo view, which is how a rebind after a deletion removes
        // the picture.
        if (TextUtils.isEmpty(tipInfo.photoUrl))
        {
            photoView.setVisibility(View.GONE);
        }
        else
        {
            photoView.setVisibility(View.VISIBLE);
            // On a cache miss, the image observers are told and a placeholder is shown until then.
            LazyImage cachedBitmap = ImageRequestManager.getInstance().getCacheEntry(tipInfo.photoUrl);
            // Both an OutOfMemoryError while wrapping the cached bitmap and any other exception
            // fall back to the same placeholder as a cache miss.
            try
            {
                if (cachedBitmap != null)
                {
                    photoView.setImageDrawable(new BitmapDrawable(cachedBitmap.getBitmap()));
                }
                else
                {
                    ImageRequestManager.getInstance().notifyChanged(tipInfo.photoUrl);
                    photoView.setImageResource(R.drawable.bg_empty_camera);
                }
            }
            catch (OutOfMemoryError e)
            {
                photoView.setImageResource(R.drawable.bg_empty_camera);
            }
            catch (Exception e)
            {
                photoView.setImageResource(R.drawable.bg_empty_camera);
            }
            // The click listener is attached only when a photo URL exists.
            photoView.setOnClickListener(new TipDetailPhotoClickListener(this));
        }
        if (!TextUtils.isEmpty(tipInfo.body))
        {
            bodyView.setText(tipInfo.body);
        }
        if (tipInfo.date != 0)
        {
            dateView.setText(ScreenUtil.formatDate(tipInfo.date));
        }
        if (!TextUtils.isEmpty(tipInfo.authorName))
        {
            authorView.setText(tipInfo.authorName);
        }
        // Only ratings from 1 to 10 are shown. ratingOptions is indexed by star count minus one,
        // so ceilHalf must give at least 1 and no more than the array length for this range.
        if (tipInfo.rating > 0 && tipInfo.rating <= 10)
        {
            ratingPrefixView.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            int ratingValue = ScreenUtil.ceilHalf(tipInfo.rating);
            ratingBar.setRating(ratingValue);
            ratingScoreView.setText(ratingOptions[ratingValue - 1]);
        }
        else
        {
            ratingPrefixView.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
        }
        // Runs last, so tipDone first reflects the status from the extra, before any request.
        updateButtons(tipInfo.status);
    }

    /**
     * Dismisses and clears the field only when the dialog is showing; a dialog that exists but is
     * not showing stays referenced.
     */
    private void hideLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any dialog still showing is dismissed first, so a second call replaces the spinner instead
     * of stacking a new one on top.
     */
    public static void showLoadingDialog(PageTipDetail detail)
    {
        if (detail.loadingDialog != null && detail.loadingDialog.isShowing())
        {
            detail.loadingDialog.dismiss();
            detail.loadingDialog = null;
        }
        detail.loadingDialog = new ProgressDialog(detail);
        detail.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        detail.loadingDialog.setMessage(detail.getString(R.string.wanttogo_loading_hint));
        detail.loadingDialog.setOnKeyListener(new LoadingKeyListener(detail));
        detail.loadingDialog.show();
    }

    /**
     * Ends a request without touching the tip's status: the dialog goes and the busy flag clears
     * so new clicks are accepted.
     */
    public void onLoadFinished()
    {
        hideLoadingDialog();
        controller.setBusy(false);
    }

    /**
     * Handles a status-change result; result must not be null. On success the tip takes
     * pendingTipId as its status. A failure with no special handling becomes an
     * APIFailedException, so it ends in a toast. If handleResponse() reports the special case as
     * consumed, this returns early and leaves the busy flag and dialog as they are.
     */
    public void onTaskResult(ApiResult result, Exception e)
    {
        String errorMsg = null;
        if (result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(this);
            // Code 100 counts as success; the new status comes from pendingTipId, not from the
            // response.
            if (result.response.isCode100())
            {
                tipInfo.status = pendingTipId;
                updateButtons(tipInfo.status);
            }
            else if (!result.response.isCode100())
            {
                if (!result.response.isSpecialCode())
                {
                    // A plain failure code replaces any exception passed in, so its server message
                    // is what the toast shows.
                    e = new APIFailedException(result.response.getMessage());
                }
                else if (result.response.handleResponse(this, result.response))
                {
                    return;
                }
            }
        }
        // A null or not-ok response is reported only through e; if e is also null, the request
        // ends silently.
        if (e != null)
        {
            errorMsg = ErrorHandler.getErrorMessage(this, e);
        }

        // The busy flag and dialog are cleared before the toast, on success and failure alike.
        controller.setBusy(false);
        hideLoadingDialog();

        if (errorMsg != null)
        {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 11:
            {
                // Request code 11 with RESULT_OK hides the photo; other codes and results are
                // ignored.
                if (resultCode == RESULT_OK)
                {
                    photoView.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_tip_detail_activity);

        // The TIP_INFO extra is required: the object from the extra replaces this one and is
        // dereferenced on the next line.
        tipInfo = new TipItem();
        Intent i = getIntent();
        tipInfo = (TipItem) i.getSerializableExtra("TIP_INFO");
        originalRating = tipInfo.status; // 用户第一次进入tip详情页时的rating状态

        ratingOptions = getResources().getStringArray(R.array.rating_add_tip);

        // Must follow reading tipInfo and ratingOptions, both of which bindViews uses; the
        // listeners below need the views it assigns.
        bindViews();
        uiHandler = new CallbackHandler(new DetailMessageCallback(this));
        controller = new TipController(this);
        header.setOnClickListener(new HeaderClickListener(this));
        addToDoButton.setOnClickListener(new ToDoClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        authorView.setOnClickListener(new AuthorClickListener(this));

        localChangeReceiver = new PhotoListener();
        localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 13 is the one handled in onOptionsItemSelected.
        menu.add(0, 13, 0, R.string.common_share).setIcon(R.drawable.ic_share);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        localChangeReceiver.unregister();
    }

    /**
     * Back with tipDone true broadcasts HANDLE_FEED with the tip id and returns the tip as
     * RESULT_OK. For example, status 0 at entry gives tipDone true, so that path is taken.
     * Entering at 0 and then adding to the to-do list (status 1, tipDone false) instead sends
     * ADD_FEED with the tip and returns that intent. Any other case falls through to default
     * handling with no result set.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (tipDone)
            {
                Intent delIntent = new Intent();
                delIntent.setAction("com.quararex.uvanmobile.intent.action.HANDLE_FEED");
                delIntent.putExtra("TIPID", tipInfo.id);
                sendBroadcast(delIntent);

                Intent intent = new Intent();
                intent.putExtra("TIP_INFO", tipInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
            else if (originalRating == 0)
            {
                Intent intent = new Intent();
                intent.setAction("com.quararex.uvanmobile.intent.action.ADD_FEED");
                intent.putExtra("TIP_INFO", tipInfo);
                sendBroadcast(intent);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 13:
            {
                // The share text is tip_share_content formatted with author, place name and body,
                // sent to PageShare with a subject extra.
                String content = this.getString(R.string.tip_share_content, tipInfo.authorName, tipInfo.poiName, tipInfo.body);
                Intent intent = new Intent(this, PageShare.class);
                intent.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_SUBJECT", getString(R.string.tip_share_title));
                intent.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_CONTENT", content);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
        // Paired with addObserver in onResume, so image updates reach only a resumed screen.
        ImageRequestManager.getInstance().removeObserver(this);
        // The controller is released only when finishing; a screen merely paused keeps its
        // request.
        if (isFinishing() && controller != null)
        {
            controller.release();
        }
    }

    protected void onResume()
    {
        super.onResume();
        ImageRequestManager.getInstance().addObserver(this);

        if (localChangeReceiver.isChanged())
        {
            boolean hasName = false;
            HashMap<Integer, PhotoValue> localChanges = localChangeReceiver.getValues();

            // Applies only when the tip still has a photo and that photo's id maps to a change
            // whose key is "delete".
            if (localChanges != null && tipInfo != null && tipInfo.photoId > 0
                    && !TextUtils.isEmpty(tipInfo.photoUrl)
                    && localChanges.containsKey(tipInfo.photoId)
                    && ((PhotoValue) localChanges.get(tipInfo.photoId)).key.equals("delete"))
            {
                // Clearing photoUrl is what makes the following bindViews hide the photo view.
                tipInfo.photoId = 0;
                tipInfo.photoThumbUrl = null;
                tipInfo.photoUrl = null;
                tipInfo.photoInfo = null;
                hasName = true;
            }
            if (hasName)
            {
                bindViews();
            }

            // Resetting stops the same changes from being applied again on the next resume.
            localChangeReceiver.reset();
        }
    }

    /**
     * Observer callback from ImageRequestManager, registered only between onResume and onPause;
     * the screen refresh itself is left to the posted DetailUpdateRunnable.
     */
    public void update(Observable updater, Object data)
    {
        Log.d("PageTipDetail", "update");
        if (uiHandler != null)
        {
            uiHandler.post(new DetailUpdateRunnable(this));
        }
    }

    /**
     * Sends do=action with key=value; on success the tip takes status (see onTaskResult). Ignored
     * while a request is running.
     */
    private void requestTipStatus(String action, String key, String value, int status)
    {
        if (controller.isBusy())
        {
            return;
        }
        // Stored before the request starts so onTaskResult can read the target status when the
        // result arrives.
        setPendingTipId(status);
        showLoadingDialog(this);
        // The request has exactly two parameters, the "do" action and one key-value pair, encoded
        // by QKApiUtil.buildUrl.
        ArrayList<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", action));
        params.add(new SortableNameValuePair(key, value));
        controller.start(QKApiUtil.buildUrl(params));
    }

    public static int setPendingTipId(int value)
    {
        pendingTipId = value;
        return value;
    }

    /**
     * These static accessors expose private fields and methods to helper classes that receive this
     * activity.
     */
    public static TipItem getTipInfo(PageTipDetail instance)
    {
        return instance.tipInfo;
    }

    /**
     * Both this and requestTipStatusFor forward their arguments unchanged to requestTipStatus.
     */
    public static void requestTipStatusOf(PageTipDetail instance, String first, String second, String third, int code)
    {
        instance.requestTipStatus(first, second, third, code);
    }

    public static int getPendingTipId()
    {
        return pendingTipId;
    }

    public static CallbackHandler getUiHandler(PageTipDetail instance)
    {
        return instance.uiHandler;
    }

    public static void requestTipStatusFor(PageTipDetail instance, String first, String second, String third, int code)
    {
        instance.requestTipStatus(first, second, third, code);
    }

    public static TipController getController(PageTipDetail instance)
    {
        return instance.controller;
    }

    public static ImageView getPhotoView(PageTipDetail instance)
    {
        return instance.photoView;
    }
}
