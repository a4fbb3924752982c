/*
 * Shows one feed entry on a detail page. The list header holds the poster's name, icon, time,
 * text, place and photos, and the feed's comments follow below it. A box sends a comment on the
 * feed, and a dialog sends a reply to a chosen comment. The page opens with a "FEED" or a
 * "COMMENT" parcel. Lifecycle methods, the menu and click listeners post integer codes to a
 * LocalHandler. Its LocalCallback starts one AsyncTask per job and does not start a second task of
 * the same kind while one runs. A shared TaskCount keeps the title-bar spinner in step with the
 * running tasks, and unsent text is kept in ResourceManager under a per-feed key.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.PageImageWall;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.adapter.CommentAdapter;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Comment;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.UVANLogger;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;

public class PageFeedDetail extends UVANActivity implements PageFeedDetailType, Constants {

    /**
     * Log tag used by every debug and error message in this activity and its inner task classes.
     */
    private static final String TAG = "PageFeedDetail";
    /**
     * Shared singleton that serves feeds, comment lists, bitmaps and sent comments, and stores the
     * per-feed draft text. The comment adapter is registered with it as an observer only between
     * onResume and onPause.
     */
    private ResourceManager m_ResourceManager;
    // UI components
    ProgressBar m_titleProgressBar;
    ImageView m_ivUserIcon;
    ImageView m_ivThumb;
    ImageView m_ivAlbumBG;
    TextView m_tvFeedContent;
    TextView m_tvFeedDate;
    TextView m_tvUserName;
    TextView m_tvCommentNumber;
    TextView m_tvFeedPOIName;
    TextView m_tvPhotoNum;
    TextView m_tvFeedConj;
    TextView m_tvFeedAction;
    /**
     * Header row added above the comments. Most feed views below are found inside it rather than
     * in the activity layout, so they scroll with the list.
     */
    private View m_listHeadView;
    View m_imageLayout;
    View m_layoutUserInfo;
    View m_layoutFeedContent;

    // Main comment list using the ListView
    private ListView m_commentListView;
    /**
     * Comments loaded so far, in display order. Page loads append to it, a refresh clears it
     * first, and a sent comment is inserted at index 0. The same list object is handed to the
     * adapter.
     */
    private ArrayList<UVANObject> m_commentDataList;
    // Our adapter for filling the list view
    private CommentAdapter m_commentAdapter;
    // The edit box the comment being sent was typed in
    private EditText m_curComment;
    // Reply dialog
    AlertDialog m_dialog;
    private LayoutInflater m_inflater;
    /**
     * Body of the reply dialog. It is inflated once in initLayout and reused every time the dialog
     * opens.
     */
    View m_dialogView;
    private EditText m_etComment;
    private EditText m_etDialogComment;
    private Button m_btSendComment;
    private Button m_btDialogSendComment;
    private View m_emptyLayout;
    private TextView m_emptylist_hint;
    private View m_loading_hint;
    /**
     * Format string for the comment count, filled with m_curFeed.m_commentNum wherever the count
     * is shown.
     */
    String m_bufferCommentNumber;
    /**
     * Format string for the reply dialog title, filled with the nickname of the comment being
     * answered.
     */
    String m_bufferReply;
    /**
     * Counts running tasks. showLoadingBar and hideLoadingBar retain and release it, so the title
     * spinner stays visible until the last task ends.
     */
    TaskCount m_taskCount;
    // AsyncTasks
    GetHeadIconTask m_getHeadIconTask;
    GetThumbImage m_getThumbTask;
    SendCommentTask m_sendCommentTask;
    GetFeedCommentList m_getFeedCommentListTask;
    GetFeedTask m_getFeedTask;
    // Handler
    LocalHandler m_localHandler;
    // Feeds
    Feeds m_curFeed;
    /**
     * Set only when no "FEED" extra was passed. Its m_targetID then serves as the feed ID when
     * loading the feed and its comment list.
     */
    Comment m_preComment;
    // Page number of the next comment page to load
    int m_curPageNum = 0;

    /**
     * Init all variable, Be called when this Activity first created.
     * {@link android.app.Activity#onCreate(android.os.Bundle)}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initLayout calls, because window features cannot
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_taskCount = new TaskCount();
        // All background work starts through this handler: message codes posted here are turned
        // into tasks by LocalCallback.handleMessage. The same handler is also given to the comment
        // adapter.
        m_localHandler = new LocalHandler(new LocalCallback());
        m_ResourceManager = ResourceManager.getInstance();
        m_inflater = LayoutInflater.from(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //init feeds from bundle
        Bundle bundle = getIntent().getExtras();
        // Either "FEED" or "COMMENT" must be present, or the page throws. With only a comment,
        // m_curFeed stays null until GetFeedTask fills it.
        m_curFeed = bundle.getParcelable("FEED");
        m_bufferCommentNumber = getResources().getString(R.string.commentnumber);
        m_bufferReply = getResources().getString(R.string.replaytosb);
        if (m_curFeed == null) {
            m_preComment = bundle.getParcelable("COMMENT");
            if (m_preComment == null) {
                throw new RuntimeException("error params in PageFeedDetail");
            }
        }
        //initial the layout
        initLayout();
        // Adapter and Observable
        m_commentAdapter = new CommentAdapter(this, m_localHandler);
        // The adapter is created after initLayout, so initLayout and initContent touch it only
        // inside listeners that run later.
        m_commentListView.setAdapter(m_commentAdapter);
        // Also created after initLayout. initContent reads this list only inside click listeners,
        // which cannot fire before onCreate returns.
        m_commentDataList = new ArrayList<UVANObject>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the adapter receives ResourceManager changes only
        // while this page is in front.
        m_ResourceManager.addObserver(m_commentAdapter);
        // The feed is fetched (code 5) when none was passed, or when another user's feed has no
        // nickname, since the header would otherwise show no name. Own feeds show the "me" string
        // instead. Otherwise the header is already filled, so only the icon (code 1) is loaded,
        // plus the thumbnail (code 2) when the photo area is shown.
        if (m_curFeed == null || (m_curFeed.m_nickName == null && m_curFeed.m_userID != User.getCurrentUser().m_userID)) {
            m_localHandler.sendEmptyMessage(5);
        } else {
            m_localHandler.sendEmptyMessage(1);
            if (m_imageLayout.getVisibility() == View.VISIBLE) {
                m_localHandler.sendEmptyMessage(2);
            }
        }
        // The first page is requested 100 ms after resume only when no comments are held. Coming
        // back to this page therefore keeps the loaded list instead of reloading it.
        if (m_commentDataList.size() == 0) {
            m_localHandler.sendEmptyMessageDelayed(3, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_ResourceManager.deleteObserver(m_commentAdapter);
        //cancel async tasks
        if (m_getHeadIconTask != null && m_getHeadIconTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_getHeadIconTask.cancel(true);
        }
        if (m_sendCommentTask != null && m_sendCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_sendCommentTask.cancel(true);
        }
        if (m_getThumbTask != null && m_getThumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_getThumbTask.cancel(true);
        }
        if (m_getFeedCommentListTask != null && m_getFeedCommentListTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_getFeedCommentListTask.cancel(true);
        }
        if (m_getFeedTask != null && m_getFeedTask.getStatus() != AsyncTask.Status.FINISHED) {
            m_getFeedTask.cancel(true);
        }
    }

    /**
     * Initial the layout of this page.
     */
    private void initLayout() {
        setContentView(R.layout.pagefeeddetail_layout);
        ((TextView) findViewById(R.id.application_titlebar_title)).setText(R.string.feeddetail);
        //initial the whole activity view
        m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
        m_commentListView = (ListView) findViewById(R.id.pagefeeddetail_listview);
        // Inflated without a parent and attached as a header here, before onCreate sets the
        // adapter. Older ListView versions accept header views only before setAdapter.
        m_listHeadView = m_inflater.inflate(R.layout.pagefeeddetail_listhead, null);
        m_commentListView.addHeaderView(m_listHeadView);
        //init userinfo layout
        m_tvUserName = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_owner);
        m_tvFeedDate = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_date);
        m_tvCommentNumber = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_comment_num);
        //feed detail.
        m_tvFeedConj = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feedconj);
        m_tvFeedPOIName = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feedpoi);
        m_tvFeedConj = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feedconj);
        m_tvFeedAction = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feedaction);
        m_tvFeedContent = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feed);
        //init feed image
        m_imageLayout = m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_imagelayout);
        m_ivThumb = (ImageView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_thumb);
        m_ivAlbumBG = (ImageView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_album_bg);
        m_tvPhotoNum = (TextView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_photo_num);
        //init panel for send comment.
        m_dialogView = m_inflater.inflate(R.layout.pageotheruser_sendmessage_layout, null);
        // Edit box inside the reply dialog. Its watcher passes each edit to Util.ignoreReturnKey,
        // as the main box's watcher does.
        m_etDialogComment = (EditText) m_dialogView.findViewById(R.id.pageotheruser_sendmessage_editbox);
        m_etDialogComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Util.ignoreReturnKey(s);
            }
        });
        m_btDialogSendComment = (Button) m_dialogView.findViewById(R.id.pageotheruser_sendmessage_bt);
        m_btDialogSendComment.setText(R.string.publish);
        //init our panel.
        m_etComment = (EditText) findViewById(R.id.pagefeeddetail_editbox);
        //restore the text saved when the page was left with the back key last time.
        if (m_curFeed != null) {
            // A draft stored for this feed by onKeyDown or SendCommentTask is put back into the
            // comment box. It is then removed from storage, so it is restored only once.
            CacheObject co = m_ResourceManager.getLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID);
            if (co != null) {
                m_etComment.setText(co.getCacheObject().toString());
                m_ResourceManager.removeLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID);
            }
        }
        m_etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Util.ignoreReturnKey(s);
            }
        });
        m_btSendComment = (Button) findViewById(R.id.pagefeeddetail_bt_sendcomment);
        m_layoutUserInfo = m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_top_in);
        m_layoutFeedContent = m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_feedcontent);
        m_layoutFeedContent.setClickable(true);
        // When the page was opened with only a comment, these header parts stay invisible until
        // GetFeedTask fetches the feed and calls initContent.
        if (m_curFeed != null) {
            initContent();
        } else {
            m_layoutUserInfo.setVisibility(View.INVISIBLE);
            m_layoutFeedContent.setVisibility(View.INVISIBLE);
        }
        m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
        m_loading_hint = findViewById(R.id.emptylist_loading_hint);
        m_emptylist_hint.setText(R.string.hint_feeddetail_nocomment);
        // Area holding the empty and loading hints; GetFeedCommentList positions it under the list
        // header before each load.
        m_emptyLayout = (View) findViewById(R.id.pagefeeddetail_commentloading_layout);
    }

    /**
     * Init data in the Listhead.
     */
    private void initContent() {
        // Runs from initLayout and again each time GetFeedTask receives a feed. It therefore sets
        // visibility explicitly and re-registers every listener against the current m_curFeed.
        m_layoutUserInfo.setVisibility(View.VISIBLE);
        m_layoutFeedContent.setVisibility(View.VISIBLE);
        m_tvFeedDate.setText(Util.GetTimeInterval(m_curFeed.m_reportTime));
        // The text comes from the first description if it has a visible character, else from the
        // message, else the view is hidden. Example: descriptions ["  "] and message "hi" show
        // "hi".
        if (m_curFeed.m_desriptions != null && !m_curFeed.m_desriptions.isEmpty()
                && TextUtils.isGraphic(m_curFeed.m_desriptions.get(0))) {
            m_tvFeedContent.setText(m_curFeed.m_desriptions.get(0));
        } else if (m_curFeed.m_message != null && TextUtils.isGraphic(m_curFeed.m_message)) {
            m_tvFeedContent.setText(m_curFeed.m_message);
        } else {
            m_tvFeedContent.setVisibility(View.GONE);
        }
        m_tvCommentNumber.setText(String.format(m_bufferCommentNumber, m_curFeed.m_commentNum));
        m_tvFeedPOIName.setText(m_curFeed.m_POIName);
        // Feed type picks the wording. 18 shows the "become" and "landlord" strings, 19 shows
        // "add" with the action hidden, and any type without a case shows "at" with the action
        // hidden.
        switch (m_curFeed.m_feedType) {
            // Type 17 hides the conjunction and place, and builds the content from the first
            // description, the message and fixed literal text. It then falls through into default,
            // which hides the action view.
            case 17:
                m_tvFeedConj.setVisibility(View.GONE);
                m_tvFeedPOIName.setVisibility(View.GONE);
                if (m_curFeed.m_desriptions != null && !m_curFeed.m_desriptions.isEmpty()) {
                    m_tvFeedContent.setText(new StringBuilder(String.valueOf(m_curFeed.m_desriptions.get(0))).append(",获取了").append(
                            m_curFeed.m_message).append("游票").toString());
                }
            default:
                m_tvFeedConj.setText(R.string.at);
                m_tvFeedAction.setVisibility(View.GONE);
                break;
            // Cases placed after default are still matched by value. Default runs only for types
            // with no case of their own, and for 17 through fall-through.
            case 18:
                m_tvFeedConj.setText(R.string.become);
                m_tvFeedAction.setText(R.string.landlord);
                break;
            case 19:
                m_tvFeedConj.setText(R.string.add);
                m_tvFeedAction.setVisibility(View.GONE);
                break;
        }
        // Example: three thumbnails show the album background and the formatted count. One
        // thumbnail hides both, leaving just the single image.
        if (m_curFeed.m_thumbnailPaths != null && m_curFeed.m_thumbnailPaths.size() > 0) {
            m_imageLayout.setVisibility(View.VISIBLE);
            if (m_curFeed.m_thumbnailPaths.size() == 1) {
                m_ivAlbumBG.setVisibility(View.GONE);
                m_tvPhotoNum.setVisibility(View.GONE);
            } else {
                m_tvPhotoNum.setText(getString(R.string.format_photonumber, m_curFeed.m_thumbnailPaths.size()));
            }
            m_ivThumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Several photos open PageImageWall with the venue ID. A single photo opens
                    // PageBigImage with the first thumbnail path and the first full photo path, so
                    // m_photoPaths is expected to have an entry whenever m_thumbnailPaths does.
                    if (m_curFeed.m_thumbnailPaths.size() > 1) {
                        Intent intent = new Intent(PageFeedDetail.this, PageImageWall.class);
                        intent.putExtra("venue_id", m_curFeed.m_POIID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PageFeedDetail.this, PageBigImage.class);
                        intent.putExtra("THUMB_RUL", m_curFeed.m_thumbnailPaths.get(0));
                        intent.putExtra("BIG_IMAGE_RUL", m_curFeed.m_photoPaths.get(0));
                        startActivity(intent);
                    }
                }
            });
        } else {
            m_imageLayout.setVisibility(View.GONE);
        }
        m_ivUserIcon = (ImageView) m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_headicon);
        // The current user's own feed is labelled with the "me" string instead of a nickname.
        if (m_curFeed.m_userID == User.getCurrentUser().m_userID) {
            m_tvUserName.setText(R.string.me);
        } else {
            m_tvUserName.setText(m_curFeed.m_nickName);
        }
        // m_flag decides whether the place name links to its venue page. Without it, the name is
        // not clickable and is drawn in plain black.
        if (m_curFeed.m_flag) {
            m_tvFeedPOIName.setClickable(true);
            m_tvFeedPOIName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PageFeedDetail.this, com.quararex.qieke.PageVenue.class);
                    i.putExtra("venue_id", m_curFeed.m_POIID);
                    i.putExtra("venue_name", m_curFeed.m_POIName);
                    startActivity(i);
                }
            });
        } else {
           m_tvFeedPOIName.setClickable(false);
           m_tvFeedPOIName.setTextColor(getResources().getColor(R.color.font_text_black));
        }
        // Set the comment onClick listener
        m_btSendComment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String text = m_etComment.getText().toString();
                if (TextUtils.isEmpty(text) || !TextUtils.isGraphic(text)) {
                    (new DialogUtils(PageFeedDetail.this, R.string.hint, R.string.comment_content_invalid, false)).show();
                } else {
                    try {
                        Comment newComment = new Comment(m_etComment.getText().toString(), m_curFeed.m_feedID, -1, m_curFeed,
                                1);
                        m_curComment = m_etComment;
                        m_localHandler.sendMessage(m_localHandler.obtainMessage(4, newComment));
                    } catch (Exception e) {
                        NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, e);
                    }
                }
            }
        });
        // Open the reply dialog when a comment is clicked
        m_commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, final int pos, long id) {
                // The header takes position 0, so positions are shifted by the header count.
                // Example: tapping position 3 selects comment index 2, and tapping the header
                // gives -1, which is ignored.
                final int selectIndex = pos - m_commentListView.getHeaderViewsCount();
                if (selectIndex >= 0) {
                    int length = m_commentDataList.size();
                    // A row past the end of m_commentDataList has no comment. The tap is forwarded
                    // to that row's view as a DPAD_CENTER key-up, so the row handles it itself.
                    if (selectIndex >= length && selectIndex > 0) {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
                        v.onKeyUp(keyEvent.getKeyCode(), keyEvent);
                    } else {
                        final Comment selectedComment = (Comment) m_commentAdapter.getItem(selectIndex);
                        Util.popSoftInput(m_etDialogComment.getContext());
                        // The dialog's send listener is replaced on every item click. Each
                        // replacement captures the current selectIndex, so the button answers the
                        // comment just chosen.
                        m_btDialogSendComment.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                String text = m_etDialogComment.getText().toString();
                                if (TextUtils.isEmpty(text) || !TextUtils.isGraphic(text)) {
                                    new DialogUtils(PageFeedDetail.this, R.string.hint, R.string.comment_content_invalid, false).show();
                                } else {
                                    try {
                                        // A reply carries the list index of its target.
                                        // SendCommentTask uses that index to read the target
                                        // comment back from the adapter.
                                        Comment newComment = new Comment(//
                                                m_etDialogComment.getText().toString(), //
                                                m_curFeed.m_feedID, //
                                                selectIndex, //
                                                (Comment) m_commentAdapter.getItem(selectIndex), //
                                                1);
                                        m_curComment = m_etDialogComment;
                                        m_localHandler.sendMessage(m_localHandler.obtainMessage(4, newComment));
                                    } catch (Exception e) {
                                        NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, e);
                                    }
                                }
                            }
                        });
                        // The dialog is built on the first reply and afterwards reused, with only
                        // its title changed to the new nickname.
                        if (m_dialog == null) {
                            m_dialog = (new AlertDialog.Builder(PageFeedDetail.this)).setTitle(String.format(m_bufferReply, selectedComment.m_nickName)).setView(m_dialogView).create();
                        } else {
                            m_dialog.setTitle(String.format(m_bufferReply, selectedComment.m_nickName));
                        }
                        m_dialog.show();
                    }
                }
            }
        });
        // Tapping the top of the header opens the poster's profile with their user ID and
        // nickname.
        m_listHeadView.findViewById(R.id.pagefeeddetail_listhead_top).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(PageFeedDetail.this, PageOtherUser.class);
                intent.putExtra("USERID", m_curFeed.m_userID);
                intent.putExtra("USERNAME", m_curFeed.m_nickName);
                startActivity(intent);
            }
        });
    }



    /**
     * Create option menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item IDs 1 and 3 are the values onOptionsItemSelected switches on.
        menu.add(0, 1, 1, R.string.refresh).setIcon(R.drawable.ic_refresh);
        menu.add(0, 3, 1, R.string.backtotop).setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle the option menu items selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Code 6 refetches the feed and then falls through to a comment refresh.
                m_localHandler.sendEmptyMessage(6);
                break;
            case 3:
                backToListTop();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Let the listview move to top.
     */
    private void backToListTop() {
        // Flipping stack-from-bottom on and then off makes the ListView lay out again from its
        // first row, which moves the list back to the top.
        if (!m_commentListView.isStackFromBottom()) {
            m_commentListView.setStackFromBottom(true);
        }
        m_commentListView.setStackFromBottom(false);
    }

    private void showLoadingBar() {
        // Must be paired with hideLoadingBar. Every task calls this in onPreExecute and
        // hideLoadingBar in onPostExecute or onCancelled.
        m_taskCount.retain();
        m_titleProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBar() {
        m_taskCount.release();
        // The spinner hides only when the count reaches zero. Example: with the icon and comment
        // tasks running, the first to finish leaves the spinner up.
        if (m_taskCount.isAllTaskFinished()) {
            m_titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Save temp resource. {@link android.app.Activity#onKeyDown(int, android.view.KeyEvent)}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, result code 10 returns the feed, including any refreshed data or updated
        // comment count, to the caller. Non-empty box text is saved as this feed's draft, and an
        // empty box clears any draft. Nothing is stored while the feed is null, and the event
        // still goes to super for the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // back
            Intent i = new Intent();
            i.putExtra("FEED", m_curFeed);
            setResult(10, i);
            String commectText = m_etComment.getText().toString();
            if (TextUtils.isEmpty(commectText)) {
                if (m_curFeed != null) {
                    m_ResourceManager.removeLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID);
                }
            } else {
                if (m_curFeed != null) {
                    m_ResourceManager.setLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID, m_etComment.getText().toString(), false);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /***********************************************************************************************
     * Async task to get feed from server
     */
    class GetFeedTask extends AsyncTask<Void, Void, Feeds> {

        String mURL;
        /**
         * Holds the exception from either request. It is shown as a toast when the background
         * result is null.
         */
        Exception mReason;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedTask onPreExecute");
            }
            showLoadingBar();
            try {
                if (m_preComment != null) {
                    mURL = UVANAPIUtil.UVANAPI_GetFeedByTargetID(m_preComment.m_targetID);
                } else {
                    mURL = UVANAPIUtil.UVANAPI_GetFeedByTargetID(m_curFeed.m_feedID);
                }
                // Runs on the main thread before the background step, so any feed it returns fills
                // the header before the background result arrives.
                Feeds feed = m_ResourceManager.requestFeed(mURL, true, false);
                if (feed != null) {
                    notifyChangesToView(feed);
                }
            } catch (Exception e) {
                mReason = e;
            }
        }

        @Override
        protected Feeds doInBackground(Void... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedTask doInBackground");
            }
            Feeds result = null;
            try {
                result = m_ResourceManager.requestFeed(mURL, false, true);
            } catch (Exception e) {
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Feeds feed) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedTask onPostExecute");
            }
            notifyChangesToView(feed);
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedTask onCancelled");
            }
            hideLoadingBar();
        }

        /**
         * Replacing m_curFeed and rerunning initContent rebinds every header view and listener to
         * the new feed. The icon and thumbnail are then requested again; LocalCallback drops those
         * requests if the same task is still running.
         */
        private void notifyChangesToView(Feeds feed) {
            if (feed != null) {
                m_curFeed = feed;
                initContent();
                // load the head icon and the thumbnail
                m_localHandler.sendEmptyMessage(1);
                if (m_imageLayout.getVisibility() == View.VISIBLE) {
                    m_localHandler.sendEmptyMessage(2);
                }
            } else {
                NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, mReason);
            }
        }
    }

    /***********************************************************************************************
     * Async task to get the comment list of the feed
     */
    class GetFeedCommentList extends AsyncTask<Void, Void, ArrayList<Comment>> {

        Exception mReason;
        String mURL;
        /**
         * One-element array passed to requestCommentList as an out-parameter. notifyChangesToView
         * reads it afterwards to tell the adapter whether more pages exist.
         */
        boolean[] mHasMorePage = new boolean[1];

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedCommentList onPreExecute");
            }
            showLoadingBar();
            // place the loading layout below the list head
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_emptyLayout.getLayoutParams();
            // Before the header has been laid out, getHeight returns 0, so the hint area then
            // starts at the top of the list.
            params.topMargin = m_listHeadView.getHeight();
            m_emptyLayout.setLayoutParams(params);
            //adjust hint
            m_emptylist_hint.setVisibility(View.INVISIBLE);
            try {
                // assemble url
                int timeStamp = 0;
                // Page 0 sends timestamp 0. Later pages send the m_commentTime of element 0.
                // Example: after page 0 loads 10 comments, m_curPageNum is 1 and the next request
                // carries page 1 with the first comment's time. A comment sent since then sits at
                // index 0, so its time is the one used.
                if (m_curPageNum != 0) {
                    timeStamp = ((Comment) m_commentDataList.get(0)).m_commentTime;
                }
                if (m_curFeed != null) {
                    mURL = UVANAPIUtil.UVANAPI_GetFeedCommentList(m_curFeed.m_feedID, m_curPageNum, 0, timeStamp);
                } else {
                    // Without a feed, the passed comment's target ID is used and the timestamp
                    // stays 0 for every page.
                    mURL = UVANAPIUtil.UVANAPI_GetFeedCommentList(m_preComment.m_targetID, m_curPageNum, 0, 0);
                }
                // On a first load with nothing shown, the main-thread call with (true, false)
                // fills the list at once. The background result for page 0 later clears the list
                // and replaces it.
                if (m_curPageNum == 0 && m_commentDataList.size() == 0) {
                    ArrayList<Comment> newList = m_ResourceManager.requestCommentList(mURL, mHasMorePage, true, false);
                    if (newList != null) {
                        notifyChangesToView(newList);
                    }
                }
                // The loading hint is shown only while there is nothing to display.
                m_loading_hint.setVisibility(m_commentDataList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            } catch (Exception e) {
                mReason = e;
            }
        }

        @Override
        protected ArrayList<Comment> doInBackground(Void... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedCommentList doInBackground");
            }
            ArrayList<Comment> result = null;
            try {
                // Only the first page passes true as the last argument; later pages pass false.
                if (m_curPageNum == 0) {
                    result = m_ResourceManager.requestCommentList(mURL, mHasMorePage, false, true);
                } else {
                    result = m_ResourceManager.requestCommentList(mURL, mHasMorePage, false, false);
                }
            } catch (Exception e) {
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> newList) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedCommentList onPostExecute");
            }
            notifyChangesToView(newList);
            // Scrolling to the top and the empty or loading hints apply only to the first page.
            // Later pages keep the scroll position.
            if (m_curPageNum == 0) {
                backToListTop();
                if (newList != null && newList.size() == 0) {
                    m_emptylist_hint.setVisibility(View.VISIBLE);
                }
                m_loading_hint.setVisibility(View.INVISIBLE);
            }
            // After a successful request, the next message 200 asks for the following page.
            if (newList != null) {
                m_curPageNum++;
            }
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFeedCommentList onCancelled");
            }
            hideLoadingBar();
            m_emptylist_hint.setVisibility(View.INVISIBLE);
            m_loading_hint.setVisibility(View.INVISIBLE);
        }

        /**
         * Page 0 clears the list before adding, so a refresh replaces it and later pages append. A
         * null result keeps the list, shows mReason as a toast and resets the adapter state
         * without the more-pages flag.
         */
        private void notifyChangesToView(ArrayList<Comment> newList) {
            if (newList != null) {
                if (m_curPageNum == 0) {
                    m_commentDataList.clear();
                }
                // Add in the new list to our current data array
                if (newList.size() > 0) {
                    m_commentDataList.addAll(newList);
                }
                // fire the event
                m_commentAdapter.setAdapterList(m_commentDataList, CommentAdapter.COMMENT_ADAPTER_TYPE_FEEDDETAIL);
                m_commentAdapter.notifyDataSetChanged();
                m_commentAdapter.setState(false, mHasMorePage[0]);
            } else {
                NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, mReason);
                m_commentAdapter.setState(false);
            }
        }
    }

    /***********************************************************************************************
     * Async task to send a comment
     */
    class SendCommentTask extends AsyncTask<Comment, Void, Comment> {

        Exception mReason;
        int mTargetID;
        /**
         * Set only for replies: the comment at the adapter index the reply carries.
         */
        Comment aTargetComment;
        /**
         * Modal progress dialog shown for the whole send. It is closed on success, failure and
         * cancellation.
         */
        MyProgressDialog m_pDialog;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "SendCommentTask onPreExecute");
            }
            showLoadingBar();
            m_pDialog = new MyProgressDialog(PageFeedDetail.this, getResources().getString(R.string.send_ing), this);
            m_pDialog.show();
        }

        @Override
        protected Comment doInBackground(Comment... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "SendCommentTask doInBackground");
            }
            String sendURL;
            try {
                String comment = params[0].m_content;
                // m_commentID carries the target on the way in. -1 means a comment on the feed
                // itself; any other value is an adapter index. Example: a reply to the third
                // comment carries 2, so adapter item 2 supplies the target and comment IDs for the
                // URL.
                int cmdID = params[0].m_commentID;
                int commentID = 0;
                if (cmdID == -1) {
                    if (m_curFeed == null) {
                        UVANLogger.getInstance().addLog(TAG, "m_curFeed is null, fix that please.");
                        if (UVANConfig.DEBUG) {
                            Toast.makeText(PageFeedDetail.this, "PageFeedDetail:bug(m_curFeed is null), please report that.", Toast.LENGTH_LONG).show();
                        }
                        // A feed-level comment needs m_curFeed, so without it the task returns
                        // null before making any request.
                        return null;
                    }
                    sendURL = UVANAPIUtil.UVANAPI_sendComment(m_curFeed.m_feedID, commentID, comment, 1);
                    // The text is stored as this feed's draft before the request is made, so it is
                    // still kept if the send fails. onPostExecute removes it on success.
                    m_ResourceManager.setLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID, comment, false);
                } else {
                    aTargetComment = (Comment) m_commentAdapter.getItem(cmdID);
                    sendURL = UVANAPIUtil.UVANAPI_sendComment(//
                            aTargetComment.m_targetID, //
                            aTargetComment.m_commentID, //
                            comment, //
                            1);
                }
                int newCommentID = m_ResourceManager.requestSendComment(sendURL);
                // The server's new ID overwrites the -1 or index the Comment carried, and the same
                // object is returned for insertion into the list.
                params[0].m_commentID = newCommentID;
                return params[0];
            } catch (Exception e) {
                mReason = e;
                return null;
            }

        }

        @Override
        protected void onPostExecute(Comment newComment) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "SendCommentTask onPostExecute");
            }
            if (newComment != null) {
                // add the return into list
                m_commentDataList.add(0, newComment);
                // fire the event
                m_commentAdapter.setAdapterList(m_commentDataList, CommentAdapter.COMMENT_ADAPTER_TYPE_FEEDDETAIL);
                m_commentAdapter.notifyDataSetChanged();
                Toast.makeText(PageFeedDetail.this, R.string.sendCommentSuccess, Toast.LENGTH_SHORT).show();
                m_curComment.setText("");
                if (m_curFeed != null) {
                    m_ResourceManager.removeLocalResource("KEY_SENDMESSAGE_TEMP_" + m_curFeed.m_feedID);
                }
                Context cxt = m_curComment.getContext();
                // The reply dialog is closed only when the send came from its box; a feed comment
                // leaves no dialog to close.
                if (m_curComment == m_etDialogComment) {
                    m_dialog.cancel();
                }
                // The local count is incremented so the header matches without a refetch. The feed
                // returned by the back key also carries the new count.
                m_curFeed.m_commentNum++;
                m_tvCommentNumber.setText(String.format(m_bufferCommentNumber, m_curFeed.m_commentNum));
                m_loading_hint.setVisibility(View.INVISIBLE);
                m_emptylist_hint.setVisibility(View.INVISIBLE);
                Util.hideSoftInput(cxt, m_commentListView);
            } else {
                NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, mReason);
            }
            hideLoadingBar();
            m_pDialog.cancel();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "SendCommentTask onCancelled");
            }
            hideLoadingBar();
            m_pDialog.cancel();
        }
    }

    /***********************************************************************************************
     * Async task for getting user icon.
     */
    class GetHeadIconTask extends AsyncTask<Void, Void, Bitmap> {

        Exception mReason;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetHeadIconTask onPreExecute");
            }
            showLoadingBar();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetHeadIconTask doInBackground");
            }
            Bitmap bitmap = null;
            try {
                bitmap = m_ResourceManager.requestBitmap(m_curFeed.m_headIcon35URL, true);
            } catch (Exception e) {
                mReason = e;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetHeadIconTask onPostExecute");
            }
            if (icon != null) {
                m_ivUserIcon.setBackgroundDrawable(new BitmapDrawable(icon));
            } else {
                NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, mReason);
            }
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetHeadIconTask onCancelled");
            }
            hideLoadingBar();
        }
    }

    /***********************************************************************************************
     * Async task for getting thumb images.
     */
    class GetThumbImage extends AsyncTask<Void, Void, Bitmap> {

        Exception mReason;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetThumbImage onPreExecute");
            }
            showLoadingBar();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetThumbImage doInBackground");
            }
            Bitmap result = null;
            try {
                result = m_ResourceManager.requestBitmap(m_curFeed.m_thumbnailPaths.get(0), true);
            } catch (Exception e) {
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetThumbImage onPostExecute");
            }
            if (result != null) {
                m_ivThumb.setBackgroundDrawable(new BitmapDrawable(result));
            } else {
                NotificationUtils.ToastReasonForFailure(PageFeedDetail.this, mReason);
            }
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetThumbImage onCancelled");
            }
            hideLoadingBar();
        }
    }

    /**
     * Turns handler codes into tasks. Each launcher starts a new task only when none exists or the
     * last one has finished; a request made while one is running is dropped, not queued.
     */
    class LocalCallback implements Handler.Callback {

        private void getHeadIcon() {
            if (m_getHeadIconTask == null || m_getHeadIconTask.getStatus() == AsyncTask.Status.FINISHED) {
                m_getHeadIconTask = new GetHeadIconTask();
                m_getHeadIconTask.execute();
            }
        }

        private void getThumb() {
            if (m_getThumbTask == null || m_getThumbTask.getStatus() == AsyncTask.Status.FINISHED) {
                m_getThumbTask = new GetThumbImage();
                m_getThumbTask.execute();
            }
        }

        private void sendComment(Comment newComment) {
            if (m_sendCommentTask == null || m_sendCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
                m_sendCommentTask = new SendCommentTask();
                m_sendCommentTask.execute(newComment);
            }
        }

        /**
         * The page resets to 0 only when a new task actually starts. A refresh asked for while a
         * load is running is dropped, and the page number stays unchanged.
         */
        private void getCommentList(boolean isRefresh) {
            if (m_getFeedCommentListTask == null || m_getFeedCommentListTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (isRefresh) {
                    m_curPageNum = 0;
                }
                m_getFeedCommentListTask = new GetFeedCommentList();
                m_getFeedCommentListTask.execute();
            }
        }

        private void getFeed() {
            if (m_getFeedTask == null || m_getFeedTask.getStatus() == AsyncTask.Status.FINISHED) {
                m_getFeedTask = new GetFeedTask();
                m_getFeedTask.execute();
            }
        }

        /**
         * Code map: 5 loads the feed, 1 the head icon, 2 the thumbnail, 4 sends the Comment in
         * msg.obj, 3 reloads comments from page 0, and 200 loads the next page. Code 6 does 5 and
         * then 3. Any other code is only logged.
         */
        public boolean handleMessage(Message msg) {
            int msgID = msg.what;
            switch (msgID) {
                case 5:
                    getFeed();
                    break;
                case 1:
                    getHeadIcon();
                    break;
                case 2:
                    getThumb();
                    break;
                case 4:
                    Comment newComment = (Comment) msg.obj;
                    sendComment(newComment);
                    break;
                case 6:
                    // refresh reloads the feed and then the comment list
                    getFeed();
                // Reached directly for code 3 and by fall-through from 6. The comment refresh
                // still starts even if getFeed dropped its request.
                case 3:
                    getCommentList(true);
                    break;
                case 200:
                    getCommentList(false);
                    break;
                default:
                    Log.e(TAG, "Unknown message [" + msgID + "] sent to queue");
                    break;
            }
            return false;
        }
    }
}
