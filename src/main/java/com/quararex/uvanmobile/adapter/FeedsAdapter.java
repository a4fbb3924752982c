/*
 * Binds a list of feed records to rows and opens other pages when a row is touched.
 * getItemViewType sorts each position into a view type by its feed type code, with the position
 * just past the data as the tail row. getView builds or reuses a row with its ViewHolder, fills it
 * through setViewContent and attaches click, key and long-press handlers. These handlers lead to
 * the feed detail, user, venue or image pages, or send message 202 to the handler when nobody is
 * logged in. setDataList starts a background pass that fills each feed's cached icon and thumbnail
 * bitmaps; update redraws the list on the handler.
 */
package com.quararex.uvanmobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.PageBigImage;
import com.quararex.uvanmobile.PageFeedDetail;
import com.quararex.qieke.PageImageWall;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.LandLord;
import com.quararex.uvanmobile.basetype.OtherUser;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Page marks pick the wording, visible fields and long-press menu; adapter types are the view
 * types handed to the list, with 0 kept for the tail row.
 */
public class FeedsAdapter extends UVANBaseAdapter implements Observer, Constants {
    public static final String TAG = "FeedsAdapter";
    public static final int FEED_MARK_MINE = 1;
    public static final int FEED_MARK_OTHERS = 2;
    public static final int FEED_MARK_NEWS = 3;
    public static final int FEED_MARK_POIINTERGRATION = 4;

    public static final int FEED_MARK_FEEDDETAIL = 5;

    /**
     * Set once by the constructor and read by setViewContent, the long-press builder and the
     * dialog listener factory.
     */
    public int m_pageMark = FEED_MARK_MINE;
    /**
     * Read only on the others page, where its sex field picks the he or she pronoun in place of
     * the poster's nickname.
     */
    public OtherUser m_otherUser = null;

    /**
     * View types run from 0 (the tail row) to 4, so a count of 5 covers them all.
     */
    public static final int FEED_ADAPTER_TYPE_HASIMAGE = 1;
    public static final int FEED_ADAPTER_TYPE_NOIMAGE = 2;
    public static final int FEED_ADAPTER_TYPE_CURRENT_LORD = 3;
    public static final int FEED_ADAPTER_TYPE_UNKNOWN = 4;
    public static final int FEED_ADAPTER_TYPE_COUNT = 5;
    
    /**
     * Position of the next feed the photo loader will look at; setDataList resets it to 0 and each
     * loader step adds one.
     */
    private int mLoadedPhotoIndex;

    /**
     * Set only in the constructor and read when a row is inflated and filled, so it holds for the
     * adapter's whole life.
     */
    private boolean m_showIcon;

    /**
     * Static, so every adapter shares these; each new adapter loads them again from its own
     * context's resources.
     */
    private static BitmapDrawable m_defaultUserIcon;
    private static BitmapDrawable m_defaultBGAlbum;
    private static BitmapDrawable m_defaultImage;

    /**
     * Static like the drawables above and set in the constructor, so every instance uses the
     * strings of the adapter built last.
     */
    private static String bufferStringNameMe;
    private static String bufferStringNameHe;
    private static String bufferStringNameShe;
    private static String bufferStringExp;

    /**
     * Caches the child views of one row. Each layout fills only its own fields: the landlord row
     * sets just the icon, name and note, and the row without an image leaves the photo fields
     * null.
     */
    static class ViewHolder {
        ImageView m_userIcon;
        TextView m_userName;
        TextView m_conj;
        TextView m_POIName;
        TextView m_note;
        TextView m_date;
        ImageView m_sendAlbumBG;
        ImageView m_mobilemark;
        TextView m_comment;
        ImageView m_photoThumb;
        TextView m_photo_num;
        RelativeLayout m_imagelayout;

    }

    public FeedsAdapter(Context context, LocalHandler handler, int aMark) {
        super(context, handler);
        m_pageMark = aMark;

        // The user icon is hidden on the mine and others pages and shown for every other mark, the
        // news, POI and feed detail pages too.
        if (aMark == FEED_MARK_MINE)
            m_showIcon = false;
        else if (aMark == FEED_MARK_OTHERS)
            m_showIcon = false;
        else
            m_showIcon = true;

        // Strings and drawables are read from resources once here, so binding a row never looks
        // them up again.
        bufferStringNameMe = m_context.getResources().getString(R.string.me);
        bufferStringNameHe = m_context.getResources().getString(R.string.he);
        bufferStringNameShe = m_context.getResources().getString(R.string.she);
        bufferStringExp = m_context.getResources().getString(R.string.landlord_exp);
        m_defaultUserIcon = (BitmapDrawable) m_context.getResources().getDrawable(R.drawable.ic_default_user35);
        m_defaultBGAlbum = (BitmapDrawable) m_context.getResources().getDrawable(R.drawable.bg_album);
        m_defaultImage = (BitmapDrawable) m_context.getResources().getDrawable(R.drawable.ic_loading_image);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the row for one position. Only the tail row skips binding and handlers; every feed
     * row is filled and wired again each time, so a reused view never keeps the previous feed's
     * text or listeners.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;

        // View type 0 is only the position just past the data, so the shared tail view is returned
        // as it is and convertView is ignored.
        if (getItemViewType(position) == 0) {
            v = (View) m_tailView;
        } else {
            final Feeds feed = (Feeds) this.getItem(position);
            ViewHolder viewHolder;
            // A new row gets its layout from the feed type. A reused row keeps its holder, which
            // works because the list hands back only views of the same view type.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = getView(feed.m_feedType, viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }
            
            // The background is set on every bind, because a reused view may still carry the other
            // background.
            if (feed.isTop) {
                v.setBackgroundResource(R.drawable.top_bg);
            } else {
                v.setBackgroundResource(R.drawable.style_white_listrow);
            }
            
            setViewContent(viewHolder, feed);

            // Types 1 to 99 are normal feeds, 100 is the current landlord row, and anything else,
            // such as the load-more type 101, gets no click or key handler here.
            if (feed.m_feedType > 0 && feed.m_feedType < 100) {
                if (UVANConfig.DBG_WITH_COMMENT_VERSION) {
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (User.isUserLogin()) {
                                Intent intent = new Intent(m_context, PageFeedDetail.class);
                                intent.putExtra("FEED", feed);
                                m_context.startActivityForResult(intent, 10);
                            } else
                                m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                        }
                    });

                    v.setOnKeyListener(new View.OnKeyListener() {
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                                if (User.isUserLogin()) {
                                    Intent intent = new Intent(m_context, PageFeedDetail.class);
                                    intent.putExtra("FEED", feed);
                                    m_context.startActivityForResult(intent, 10);
                                } else
                                    m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                            }
                            // Only D-pad centre is consumed; other keys on the row are passed on.
                            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
                        }
                    });
                }

                // The null check covers a layout that has no icon view; each layout in getView
                // looks one up.
                if (viewHolder.m_userIcon != null) {
                    viewHolder.m_userIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (User.isUserLogin()) {
                                Intent intent = new Intent(m_context, PageOtherUser.class);
                                intent.putExtra("USERID", feed.m_userID);
                                intent.putExtra("USERNAME", feed.m_nickName);
                                m_context.startActivity(intent);
                            } else
                                m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                        }
                    });
                }
            } else if (feed.m_feedType == 100) {
                // On the landlord row the whole row opens that user's page, rather than only the
                // icon.
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (User.isUserLogin()) {
                            Intent intent = new Intent(m_context, PageOtherUser.class);
                            intent.putExtra("USERID", feed.m_userID);
                            intent.putExtra("USERNAME", feed.m_nickName);
                            m_context.startActivity(intent);
                        } else
                            m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                    }
                });

                v.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                            if (User.isUserLogin()) {
                                Intent intent = new Intent(m_context, PageOtherUser.class);
                                intent.putExtra("USERID", feed.m_userID);
                                intent.putExtra("USERNAME", feed.m_nickName);
                                m_context.startActivity(intent);
                            } else
                                m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                        }
                        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
                    }
                });
            }
            // The landlord row gets no long-press menu. Other types get one, and the load-more
            // type turns it off inside the listener itself.
            if (feed.m_feedType != 100) {
                setOnLongClickEvent(v, feed);
            }
        }

        return v;
    }

    /**
     * Inflates the layout for one feed type and fills the holder. Any type not listed, the
     * load-more row too, gets the layout of the messages without an image.
     */
    private final View getView(int aType, ViewHolder holder) {
        View v = null;

        switch (aType) {
        case 1:
        case 2:
        case 11:/* 带图的消息 */
        case 17:/* 发图的同时领取游票 */
            v = m_inflater.inflate(R.layout.feedsadapter_listrow_image, null);

            holder.m_userIcon = (ImageView) v.findViewById(R.id.feedsadapter_listrow_image_usericon);
            holder.m_userName = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_username);
            holder.m_conj = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_conj);
            holder.m_POIName = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_poiname);
            holder.m_note = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_note);
            holder.m_date = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_date);
            holder.m_sendAlbumBG = (ImageView) v.findViewById(R.id.feedsadapter_listrow_image_album_bg);
            holder.m_mobilemark = (ImageView) v.findViewById(R.id.feedsadapter_listrow_image_mobilemark);
            holder.m_comment = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_comment);
            holder.m_photoThumb = (ImageView) v.findViewById(R.id.feedsadapter_listrow_image_photo);
            holder.m_photo_num = (TextView) v.findViewById(R.id.feedsadapter_listrow_image_photo_num);
            holder.m_imagelayout = (RelativeLayout) v.findViewById(R.id.feedsadapter_listrow_image_imagelayout);

            // The icon stays in the layout but is GONE on the mine and others pages, where
            // m_showIcon is false.
            holder.m_userIcon.setVisibility(m_showIcon ? View.VISIBLE : View.GONE);
            break;
        case 4:
        case 18:
        case 19:/* 不带图的消息 */
        default:
            v = m_inflater.inflate(R.layout.feedsadapter_listrow_noimage, null);

            holder.m_userIcon = (ImageView) v.findViewById(R.id.feedsadapter_listrow_noimage_usericon);
            holder.m_userName = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_username);
            holder.m_conj = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_conj);
            holder.m_POIName = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_poiname);
            holder.m_note = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_note);
            holder.m_date = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_date);
            holder.m_comment = (TextView) v.findViewById(R.id.feedsadapter_listrow_noimage_comment);
            holder.m_mobilemark = (ImageView) v.findViewById(R.id.feedsadapter_listrow_noimage_mobilemark);

            holder.m_userIcon.setVisibility(m_showIcon ? View.VISIBLE : View.GONE);
            break;
        // The landlord layout has no conjunction, POI, date or comment views, so setViewContent
        // touches only the three fields set here for type 100.
        case 100:/* 当前的地主 */
            v = m_inflater.inflate(R.layout.feedsadapter_listrow_landlord, null);

            holder.m_userIcon = (ImageView) v.findViewById(R.id.feedsadapter_listrow_landlord_icon);
            holder.m_userName = (TextView) v.findViewById(R.id.feedsadapter_listrow_landlord_name);
            holder.m_note = (TextView) v.findViewById(R.id.feedsadapter_listrow_landlord_exp);
            break;
        }

        // The holder rides on the view's tag so a reused view can be bound again without finding
        // its children a second time.
        v.setTag(holder);

        return v;
    }

    /**
     * Fills a row's views from one feed. The shown name is chosen first, then text and images by
     * feed type. Last comes the common part for types 1 to 99: visibility per page, mobile mark,
     * date, comment count and icon.
     */
    private final void setViewContent(ViewHolder holder, final Feeds feed) {
        User user = User.getCurrentUser();

        String userName = null;

        // Name choice, for example: with nobody logged in the nickname is shown. If the poster's
        // id matches the current user it shows the string for "me". On the others page with a
        // known user whose sex is 1 it shows the "he" string, and for any other sex value the
        // "she" string.
        if (user == null)
            userName = feed.m_nickName;
        else if (feed.m_userID == user.m_userID)
            userName = bufferStringNameMe;
        else if (m_pageMark == FEED_MARK_OTHERS) {
            if (m_otherUser != null) {
                if (m_otherUser.sex == 1)
                    userName = bufferStringNameHe;
                else
                    userName = bufferStringNameShe;
            } else
                userName = feed.m_nickName;
        } else
            userName = feed.m_nickName;
        // The case groups match the layout groups in getView, so each case writes only to views
        // that layout has.
        switch (feed.m_feedType) {
        case 1:
        case 2:
        case 11:/* 带图的消息 */
        case 17:/* 发图的同时领取游票 */
            holder.m_POIName.setText(feed.m_POIName);
            holder.m_userName.setText(userName);
            // Type 17 puts a blank in place of the "at" conjunction between the name and the POI.
            if (feed.m_feedType == 17)
                holder.m_conj.setText(" ");
            else
                holder.m_conj.setText(R.string.at);
            // Types 1 and 2 take the note from the message. Types 11 and 17 take it from the first
            // description, and the note is hidden when that text is missing, empty or has no
            // visible characters.
            if (feed.m_feedType == 1 || feed.m_feedType == 2) {
                if (TextUtils.isGraphic(feed.m_message)) {
                    holder.m_note.setVisibility(View.VISIBLE);
                    holder.m_note.setText(feed.m_message);
                } else
                    holder.m_note.setVisibility(View.GONE);
            } else {
                if (feed.m_desriptions != null && !feed.m_desriptions.isEmpty()
                        && TextUtils.isGraphic(feed.m_desriptions.get(0))) {
                    holder.m_note.setVisibility(View.VISIBLE);
                    // For type 17 the note joins the first description, the message and fixed text
                    // around the message.
                    if (feed.m_feedType == 17)
                        holder.m_note.setText(feed.m_desriptions.get(0) + ",获得了" + feed.m_message + "游票");
                    else
                        holder.m_note.setText(feed.m_desriptions.get(0));
                } else
                    holder.m_note.setVisibility(View.GONE);
            }
            
            // With no thumbnails the whole image block is hidden, so the thumbnail and count views
            // are left untouched.
            if (feed.m_thumbnailPaths == null || feed.m_thumbnailPaths.isEmpty())
                holder.m_imagelayout.setVisibility(View.GONE);
            else {
                holder.m_imagelayout.setVisibility(View.VISIBLE);
                // For more than one photo the album background and a formatted count are shown,
                // for example 3 paths give the count string formatted with 3. One photo hides the
                // background and clears the count a reused row may still show.
                if (feed.m_thumbnailPaths.size() > 1) {
                    holder.m_sendAlbumBG.setVisibility(View.VISIBLE);
                    holder.m_photo_num.setText(m_context.getString(R.string.format_photonumber, feed.m_thumbnailPaths.size()));
                } else {
                    holder.m_sendAlbumBG.setVisibility(View.GONE);
                    holder.m_photo_num.setText("");
                }
                // A bitmap already stored on the feed by the photo loader wins. Otherwise the
                // local cache is checked for the first thumbnail path, and the loading image is
                // shown until that bitmap exists.
                if (feed.m_thumb == null) {
                    CacheObject object = m_resourceManager.getLocalResource(feed.m_thumbnailPaths
                            .get(0));
                    if (object != null) {
                        holder.m_photoThumb.setBackgroundDrawable(new BitmapDrawable(object
                                .getBitmap()));
                    } else {
                        holder.m_photoThumb.setBackgroundDrawable(m_defaultImage);
                    }
                } else {
                    holder.m_photoThumb.setBackgroundDrawable(new BitmapDrawable(feed.m_thumb));
                }
                holder.m_photoThumb.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Several photos open the image wall of the feed's POI. One photo opens
                        // the big image view with thumbnail and photo path at index 0.
                        if (feed.m_thumbnailPaths.size() > 1) {
                            Intent intent = new Intent(m_context, PageImageWall.class);
                            intent.putExtra("venue_id", feed.m_POIID);
                            m_context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(m_context, PageBigImage.class);
                            intent.putExtra("THUMB_RUL", (String) feed.m_thumbnailPaths.get(0));
                            intent.putExtra("BIG_IMAGE_RUL", (String) feed.m_photoPaths.get(0));
                            m_context.startActivity(intent);
                        }
                    }
                });
            }
            break;
        case 4:
        case 18:
        case 19:/* 不带图的消息 */
            // Type 4 shows the "checkin" word on the POI page and "at" elsewhere. Type 18 shows
            // "become" with the landlord word, plus the POI name off the POI page. Type 19 shows
            // "add" and the POI name.
            if (feed.m_feedType == 4) {
                if (m_pageMark == FEED_MARK_POIINTERGRATION)
                    holder.m_conj.setText(R.string.checkin);
                else
                    holder.m_conj.setText(R.string.at);
                holder.m_POIName.setText(feed.m_POIName);
            } else if (feed.m_feedType == 18) {
                holder.m_conj.setText(R.string.become);
                if (m_pageMark == FEED_MARK_POIINTERGRATION)
                    holder.m_POIName.setText(R.string.landlord);
                else
                    holder.m_POIName.setText(String.format("%s %s", feed.m_POIName, m_context.getString(R.string.landlord)));
            } else {
                holder.m_conj.setText(R.string.add);
                holder.m_POIName.setText(feed.m_POIName);
            }
            holder.m_userName.setText(userName);
            if (TextUtils.isGraphic(feed.m_message)) {
                holder.m_note.setVisibility(View.VISIBLE);
                holder.m_note.setText(feed.m_message);
            } else
                holder.m_note.setVisibility(View.GONE);
            break;
        case 100:/* 当前的地主 */
            // The landlord icon is read only from the local cache. With no URL the icon view is
            // not set at all.
            if (feed.m_headIcon35URL != null) {
                CacheObject object = m_resourceManager.getLocalResource(feed.m_headIcon35URL);
                if (object != null) {
                    holder.m_userIcon.setBackgroundDrawable(new BitmapDrawable(object.getBitmap()));
                } else {
                    holder.m_userIcon.setBackgroundDrawable(m_defaultUserIcon);
                }
            }
            holder.m_userName.setText(userName);
            // The row for type 100 must be a LandLord, since its m_exp is formatted into the
            // experience string.
            holder.m_note.setText(String.format(bufferStringExp, ((LandLord) feed).m_exp));
            break;
        // The load-more row shows the loading text while m_isLoading is set and the load-more text
        // otherwise.
        case 101:/* 加载更多 */
            if (m_isLoading) {
                holder.m_userName.setText(R.string.loading);
            } else {
                holder.m_userName.setText(R.string.loadmore);
            }
            break;
        default:
            break;
        }

        // Only types 1 to 99 reach the shared fields below, because the landlord and load-more
        // layouts lack the date, comment and mobile mark views.
        if (feed.m_feedType > 0 && feed.m_feedType < 100) {

            // On the POI page the conjunction shows only for types 4, 18 and 19, and the POI name
            // only for type 18. INVISIBLE keeps their space in the layout, unlike GONE.
            if (m_pageMark == FEED_MARK_POIINTERGRATION) {
                if (feed.m_feedType == 4 || feed.m_feedType == 18 || feed.m_feedType == 19)
                    holder.m_conj.setVisibility(View.VISIBLE);
                else
                    holder.m_conj.setVisibility(View.INVISIBLE);
                if (feed.m_feedType == 18)
                    holder.m_POIName.setVisibility(View.VISIBLE);
                else
                    holder.m_POIName.setVisibility(View.INVISIBLE);
            } else {
                holder.m_conj.setVisibility(View.VISIBLE);
                holder.m_POIName.setVisibility(View.VISIBLE);
            }

            // sourceId 0 hides the mobile mark. Any other value shows it.
            holder.m_mobilemark.setVisibility(feed.sourceId == 0 ? View.GONE : View.VISIBLE);

            // The report time is passed to Util.GetTimeInterval, and the string it returns is
            // shown as the date.
            holder.m_date.setText(Util.GetTimeInterval(feed.m_reportTime));

            // A count of 0 hides the badge. Counts above 99 show as "99", so 150 comments display
            // "99" and 42 display "42".
            if (feed.m_commentNum == 0)
                holder.m_comment.setVisibility(View.GONE);
            else {
                holder.m_comment.setVisibility(View.VISIBLE);
                if (feed.m_commentNum > 99)
                    holder.m_comment.setText("99");
                else
                    holder.m_comment.setText(String.valueOf(feed.m_commentNum));
            }

            // Icons are drawn only where the layout shows them. The order is the feed's loaded
            // bitmap, then the cache by URL, then the default icon.
            if (m_showIcon) {
                if (feed.m_headIcon35 == null) {
                    CacheObject object = m_resourceManager.getLocalResource(feed.m_headIcon35URL);

                    if (object != null)
                        holder.m_userIcon.setBackgroundDrawable(new BitmapDrawable(object.getBitmap()));
                    else
                        holder.m_userIcon.setBackgroundDrawable(m_defaultUserIcon);
                } else
                    holder.m_userIcon.setBackgroundDrawable(new BitmapDrawable(feed.m_headIcon35));
            }
        }
    }

    /**
     * Long press shows a menu whose items depend on the page mark and the feed's m_flag.
     * getDialogClickRunnalbe must read the picked index the same way, so both must change
     * together.
     */
    private final void setOnLongClickEvent(View v, final Feeds feed) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> contentList = new ArrayList<String>();

                if (feed.m_feedType == 101)/* no pop-up dialog for the load-more row */
                    return true;

                // Menu order is fixed: first the poster's page on the news and POI pages, then the
                // POI page when m_flag is set outside the POI page, and always view detail last.
                if (m_pageMark == FEED_MARK_NEWS || m_pageMark == FEED_MARK_POIINTERGRATION) {
                    contentList.add(m_context.getString(R.string.sth_mainpage, feed.m_nickName));
                }
                if (feed.m_flag && m_pageMark != FEED_MARK_POIINTERGRATION) {
                    contentList.add(m_context.getString(R.string.sth_mainpage, feed.m_POIName));
                }
                contentList.add(m_context.getString(R.string.viewdetail));

                final String[] content = new String[contentList.size()];

                contentList.toArray(content);

                // Returning true below marks the long press as handled, so no click follows it.
                AlertDialog dlgAlertDialog = new AlertDialog.Builder(m_context).setTitle(R.string.operation)
                        .setItems(content, getDialogClickRunnalbe(feed)).create();

                dlgAlertDialog.show();

                return true;
            }
        });
    }

    /**
     * Maps a picked menu index back to an action for the current page mark. The feed detail mark
     * has no case here, so its menu gets a null listener and no action of this class.
     */
    private final DialogInterface.OnClickListener getDialogClickRunnalbe(final Feeds feed) {
        DialogInterface.OnClickListener l = null;

        switch (m_pageMark) {
        case FEED_MARK_MINE:
        case FEED_MARK_OTHERS:
            l = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (User.isUserLogin()) {
                        // On the mine and others pages the menu is [POI, detail] when m_flag is
                        // set and [detail] otherwise. So index 0 with the flag opens the venue,
                        // and every other pick opens the detail.
                        if (feed.m_flag && which != 1) {
                            Intent i = new Intent(m_context, PageVenue.class);
                            i.putExtra("venue_id", feed.m_POIID);
                            i.putExtra("venue_name", feed.m_POIName);
                            m_context.startActivity(i);
                        } else {
                            gotoFeedDetail(feed);
                        }
                    } else
                        m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                }
            };
            break;
        case FEED_MARK_NEWS:
            l = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (User.isUserLogin()) {
                        // On the news page the menu is [user, POI, detail] with the flag and
                        // [user, detail] without it. Index 1 opens the venue only when the flag is
                        // set, and otherwise falls through to the detail.
                        if (which == 0) {
                            Intent intent = new Intent(m_context, PageOtherUser.class);
                            intent.putExtra("USERID", feed.m_userID);
                            intent.putExtra("USERNAME", feed.m_nickName);
                            m_context.startActivity(intent);
                        } else if (which == 1 && feed.m_flag) {
                            Intent i = new Intent(m_context, PageVenue.class);
                            i.putExtra("venue_id", feed.m_POIID);
                            i.putExtra("venue_name", feed.m_POIName);
                            m_context.startActivity(i);
                        } else {
                            gotoFeedDetail(feed);
                        }
                    } else
                        m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                }
            };
            break;
        case FEED_MARK_POIINTERGRATION:
            l = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (User.isUserLogin()) {
                        // The POI page never adds the POI item, so its menu is always [user,
                        // detail].
                        if (which == 0) {
                            Intent intent = new Intent(m_context, PageOtherUser.class);
                            intent.putExtra("USERID", feed.m_userID);
                            intent.putExtra("USERNAME", feed.m_nickName);
                            m_context.startActivity(intent);
                        } else {
                            gotoFeedDetail(feed);
                        }
                    } else
                        m_localHandler.sendEmptyMessage(202);/* 跳转到登录页 */
                }
            };
            break;
        }

        return l;
    }

    /**
     * Opens the detail page with request code 10 only when the comment build flag is on; with it
     * off, choosing detail does nothing.
     */
    private final void gotoFeedDetail(Feeds aFeed) {
        if (UVANConfig.DBG_WITH_COMMENT_VERSION) {
            Intent intent = new Intent(m_context, PageFeedDetail.class);
            intent.putExtra("FEED", aFeed);
            m_context.startActivityForResult(intent, 10);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last feed is the tail row, so the feed lookup below never sees
        // that index.
        if (position == m_dataList.size())
            return 0;

        Feeds feed = (Feeds) this.getItem(position);

        int type = FEED_ADAPTER_TYPE_NOIMAGE;

        switch (feed.m_feedType) {
        case 1:
        case 2:
        case 11:
        case 17:
            type = FEED_ADAPTER_TYPE_HASIMAGE;
            break;
        case 18:
        case 19:
        case 4:
            type = FEED_ADAPTER_TYPE_NOIMAGE;
            break;
        case 100:
            type = FEED_ADAPTER_TYPE_CURRENT_LORD;
            break;
        // Unknown codes, the load-more type 101 among them, get type 4. getView builds them with
        // the layout without an image.
        default:
            type = FEED_ADAPTER_TYPE_UNKNOWN;
            break;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return FEED_ADAPTER_TYPE_COUNT;
    }

    @Override
    public void setDataList(ArrayList<UVANObject> val) {
        super.setDataList(val);
        // The index is reset before the loader is posted, so a new list is walked from its first
        // feed.
        mLoadedPhotoIndex = 0;
        m_localHandler.post(mRunnableLoadPhotos);
    }

    /**
     * Only empties the list; the caller must notify the list view itself.
     */
    public void clear() {
        if (m_dataList != null)
            m_dataList.clear();
    }
    
    /**
     * Walks the feeds one per run, with 200 ms between runs. It stores any cached icon or
     * thumbnail on the feed and asks the resource manager to fetch missing ones. For example 10
     * feeds take 10 runs, about two seconds, after which it stops posting.
     */
    private Runnable mRunnableLoadPhotos = new Runnable() {
        public void run() {
            int listCount;
            // With more data to load, the tail row is left out of the count, so the loader never
            // casts it to a feed.
            if (m_hasMore) {
                listCount = getCount() - 1; // getCount includes one extra row for the tail view
            } else {
                listCount = getCount();
            }
            if (mLoadedPhotoIndex < listCount) {
                final Feeds feed = (Feeds) getItem(mLoadedPhotoIndex++);
                try{
                    if (feed.m_headIcon35URL != null){
                        CacheObject object = m_resourceManager.getLocalResource(
                                feed.m_headIcon35URL);
                        if (object != null) {
                            feed.m_headIcon35 = object.getBitmap();
                        } else {
                            m_resourceManager.request(feed.m_headIcon35URL);
                        }
                     }
                    // Only the first thumbnail is loaded, since that is the one setViewContent
                    // shows.
                    if (feed.m_thumbnailPaths != null && feed.m_thumbnailPaths.get(0) != null) {
                        String url = feed.m_thumbnailPaths.get(0);
                        CacheObject object = m_resourceManager.getLocalResource(url);
                        if (object != null) {
                            feed.m_thumb = object.getBitmap();
                        } else {
                            m_resourceManager.request(url);
                        }
                    }
                } catch (Exception ex){
                    Log.e(TAG,ex.toString());
                }
                // The next run is posted only while feeds remain, so the chain ends once the index
                // reaches the count.
                m_localHandler.postDelayed(this, 200L);
            }
        }
    };

    /**
     * Called as an Observer. The refresh is posted to the handler, so notifyDataSetChanged runs on
     * the handler's thread, not the notifier's; with no handler the call does nothing.
     */
    public void update(Observable observable, Object data) {
        if (m_localHandler != null)
            m_localHandler.post(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
    }
    
    /**
     * Inserts at the given index and shifts later feeds up. It does not notify the list view or
     * touch the photo loader's index.
     */
    public void addSingleFeed(int index, Feeds aData) {
        m_dataList.add(index, aData);
    }
    
    /**
     * The user set here is used when names are chosen for rows bound after this call.
     */
    public void setOtherUser(OtherUser otherUser)
    {
    	m_otherUser = otherUser;
    }

}
