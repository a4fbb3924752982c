/*
 * Binds the messages of one conversation to list rows and adds a "load more" tail view after them.
 * setMessageGroup must be called before rows are drawn, because getView reads the peer's nickname
 * and icon URL from the stored group. A message from the current user shows "me" and the user's
 * own icon; any other message shows the peer's name and icon. Icons come from the resource
 * manager's local cache; on a miss, a download is requested and a default icon is shown. As an
 * Observer, update posts notifyDataSetChanged through the handler so that rows are bound again
 * when the observable reports.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.MessageListWrapper;
import com.quararex.uvanmobile.basetype.UVANMessage;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.Util;

import java.util.Observable;
import java.util.Observer;

public class MessageGroupAdapter extends UVANBaseAdapter implements Observer {
    private static String TAG = "MessageGroupAdapter";
    /**
     * View type 1 is a message row and type 0 is the tail, so the count of 2 covers both.
     */
    private static int MESSAGE_GROUP_ADAPTER_TYPE_MESSAGE = 1;
    private static int MESSAGE_GROUP_ADAPTER_TYPE_COUNT = 2;

    Drawable m_defaultUserIcon;
    MessageListWrapper m_messageGroup;

    public MessageGroupAdapter(Context context, LocalHandler handler) {
        super(context, handler);
        m_defaultUserIcon = m_context.getResources().getDrawable(R.drawable.ic_default_user35);
        // Only one tail view is inflated, and it is returned for every tail position.
        m_tailView = m_inflater.inflate(R.layout.uvanadapter_transparent_tailview, null);
        m_tailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The loading state and hint are set before the handler is messaged, so the tail
                // already shows progress while more messages are fetched.
                setState(true);
                m_tvLoadingHint.setText(R.string.loading);
                // ask the handler to load more messages
                m_localHandler.sendEmptyMessage(200);
            }
        });
        // The progress bar stays hidden until the tail is clicked.
        m_progressBar = (ProgressBar) m_tailView.findViewById(R.id.uvanadapter_transparent_ProgressBar);
        m_progressBar.setVisibility(View.GONE);
        m_tvLoadingHint = (TextView) m_tailView.findViewById(R.id.uvanadapter_transparent_tailview_text);
    }

    public void setMessageGroup(MessageListWrapper group) {
        m_messageGroup = group;
        // The group is kept because getView reads its peer fields for every row that did not come
        // from the current user.
        setDataList(m_messageGroup.m_msglist);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The passed-in convertView is ignored here, because the tail is one shared view that
            // is never inflated again.
            convertView = m_tailView;
        } else {
            final ViewHolder holder;

            // With two view types, a recycled convertView reaching this branch comes from a
            // message row, so its tag is a ViewHolder.
            if (convertView == null) {
                convertView = m_inflater
                        .inflate(R.layout.pagemessages_messagedetail_listrow, null);
                holder = new ViewHolder();
                holder.ivOwnerIcon = (ImageView) convertView
                        .findViewById(R.id.pagemessages_messagedetail_listrow_headicon);
                holder.tvOwnerName = (TextView) convertView
                        .findViewById(R.id.pagemessages_messagedetail_listrow_message_owner);
                holder.imIsNewMark = (ImageView) convertView
                        .findViewById(R.id.pagemessages_messagedetail_listrow_newmark);
                holder.tvMessage = (TextView) convertView
                        .findViewById(R.id.pagemessages_messagedetail_listrow_message);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.pagemessages_messagedetail_listrow_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UVANMessage msg = (UVANMessage) getItem(position);

            // 0 marks a message sent by the logged-in user, found by comparing the sender ID with
            // the current user's ID; 1 marks a message from the peer.
            int pos = msg.m_senderID == User.getCurrentUser().m_userID ? 0 : 1;

            String iconURL;

            if (pos == 0) {
                holder.tvOwnerName.setText(R.string.me);
                iconURL = User.getCurrentUser().m_headIcon35URL;
            } else {
                holder.tvOwnerName.setText(m_messageGroup.m_peerNickName);
                iconURL = m_messageGroup.m_peerHeadIcon35URL;
            }

            // On a cache hit that has a bitmap, the icon is shown at once; otherwise the URL is
            // requested and the default icon fills the slot until a later rebind.
            CacheObject cache = m_resourceManager.getLocalResource(iconURL);

            if (cache != null && cache.getBitmap() != null) {
                holder.ivOwnerIcon.setBackgroundDrawable(new BitmapDrawable(cache.getBitmap()));
            } else {
                // A failed request is swallowed so the row still binds with the default icon; only
                // debug builds show a toast with the reason.
                try {
                    m_resourceManager.request(iconURL);
                } catch (Exception e) {
                    if (UVANConfig.DEBUG) {
                        NotificationUtils.ToastReasonForFailure(m_context, e);
                    }
                }
                holder.ivOwnerIcon.setBackgroundDrawable(m_defaultUserIcon);
            }

            holder.tvMessage.setText(msg.m_msg);

            // Both branches set the visibility, because a recycled row may still show the new mark
            // from an earlier message.
            if (msg.m_newFlag == true) {
                holder.imIsNewMark.setVisibility(View.VISIBLE);
            } else {
                holder.imIsNewMark.setVisibility(View.GONE);
            }

            holder.tvTime.setText(Util.GetTimeInterval(msg.m_date));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position below the list size is a message and any later position is the tail; with
        // 5 messages, positions 0–4 get type 1 and position 5 gets type 0.
        return position < m_dataList.size() ? MESSAGE_GROUP_ADAPTER_TYPE_MESSAGE : 0;
    }

    @Override
    public int getViewTypeCount() {
        return MESSAGE_GROUP_ADAPTER_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, 0.
        return 0;
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        ImageView ivOwnerIcon;
        TextView tvOwnerName;
        ImageView imIsNewMark;
        TextView tvMessage;
        TextView tvTime;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (UVANConfig.DEBUG) Log.d(TAG, "Fetcher got: " + data);
        // If there is no handler, the notification is dropped and the list is not refreshed.
        if (m_localHandler != null) {
            // Posting runs notifyDataSetChanged on the handler's thread rather than on the thread
            // that called update.
            m_localHandler.post(new Runnable() {
                public void run() {
                    if (UVANConfig.DEBUG) Log.d(TAG, "notifyDataSetChanged");
                    notifyDataSetChanged();
                }
            });
        }
    }
}
