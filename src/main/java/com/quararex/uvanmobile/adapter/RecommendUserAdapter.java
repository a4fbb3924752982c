/*
 * Fills each row of a recommended-user list with a head icon, a nickname, and either an
 * add-following button or a hint text. UVANBaseAdapter supplies the row data and item lookup,
 * along with m_dataList, the inflater, the ResourceManager and the LocalHandler. Icons load
 * lazily: a bitmap already stored on the user object is reused; otherwise the resource cache is
 * checked, and on a miss a download is requested while the default icon shows. Button taps and
 * data-change notices both go through the shared LocalHandler, so the owning screen handles
 * following and refreshes run on the handler's thread.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.RecommendUser;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.NotificationUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * This class controls each row content of the recommended user list
 *
 */
public class RecommendUserAdapter extends UVANBaseAdapter implements Constants,Observer {

    /**
     * Message what sent to the LocalHandler when a row's add-following button is tapped; the
     * message obj carries the row position as an Integer.
     */
    public static final int MESSAGE_RECOMMEND_USER_ADAPTER_ADD_FOLLOWING = 100;
    public static final int MESSAGE_RECOMMEND_USER_ADAPTER_REMOVE_FANS = 101;

    public static final int k_RECOMMEND_USER_ADAPTER_SOURCE_TYPE_DEFAULT = 0;

    /**
     * Only one row layout is used, so the count is the default type plus one; getItemViewType must
     * return a value below this count.
     */
    public static final int k_RECOMMEND_USER_ADAPTER_SOURCE_TYPE_COUNT = k_RECOMMEND_USER_ADAPTER_SOURCE_TYPE_DEFAULT
            + 1;

    public static final String TAG = "RecommendUserAdapter";

    public RecommendUserAdapter(Context context, LocalHandler handler) {
        super(context, handler);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row inflates its child views once and keeps them in a ViewHolder; a recycled
        // convertView already carries its holder as a tag.
        if (convertView == null) {

            convertView = m_inflater
                    .inflate(R.layout.personadapter_listrow_from_other, null);

            holder = new ViewHolder();

            // image view
            holder.ivUserIcon = (ImageView) convertView
                    .findViewById(R.id.personadapter_other_listrow_iv_usericon);

            // user name
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.personadapter_other_listrow_tv_username);

            // add following
            holder.btAddFollowing = (Button) convertView
                    .findViewById(R.id.personadapter_other_listrow_bt_add_following);

            holder.textMark = (TextView) convertView
                    .findViewById(R.id.personadapter_other_listrow_tv_followinghint);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base getItem returns the last user for a position past the end of m_dataList, such
        // as the extra row counted while m_hasMore is true.
        final RecommendUser recommendUser = (RecommendUser) getItem(position);

        if (recommendUser.m_headIcon != null) {

            holder.ivUserIcon.setBackgroundDrawable(new BitmapDrawable(
                    recommendUser.m_headIcon));

        } else if (!TextUtils.isEmpty(recommendUser.m_headIconURL)) {
            CacheObject obj = m_resourceManager
                    .getLocalResource(recommendUser.m_headIconURL);

            if (obj != null) {
                // Keeps the cached bitmap on the user object, so later binds of this user take the
                // first branch and skip the cache lookup.
                recommendUser.m_headIcon = obj.getBitmap();

                holder.ivUserIcon.setBackgroundDrawable(new BitmapDrawable(
                        recommendUser.m_headIcon));
            } else {
                try {
                    // On a cache miss the download is only requested; the default icon shows until
                    // a later getView, such as one after update, finds the bitmap in the cache.
                    m_resourceManager.request(recommendUser.m_headIconURL);
                } catch (Exception e) {

                    // A failed request is shown as a toast only in debug builds; otherwise it is
                    // ignored and the default icon still shows.
                    if (UVANConfig.DEBUG) {
                        NotificationUtils.ToastReasonForFailure(m_context, e);
                    }
                }

                holder.ivUserIcon
                        .setBackgroundResource(R.drawable.ic_default_user35);
            }
        } else {
            holder.ivUserIcon
                    .setBackgroundResource(R.drawable.ic_default_user35);
        }

        holder.tvUserName.setText(recommendUser.m_nickName);

        // show the add-following button only for relationship 2, otherwise the hint text
        if (recommendUser.m_relationShip == 2) {
            holder.btAddFollowing.setVisibility(View.VISIBLE);
            holder.textMark.setVisibility(View.GONE);
        } else {
            holder.btAddFollowing.setVisibility(View.GONE);
            holder.textMark.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a recycled row never keeps the position of
        // the user it showed before.
        holder.btAddFollowing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                m_localHandler.sendMessage(m_localHandler.obtainMessage(
                        MESSAGE_RECOMMEND_USER_ADAPTER_ADD_FOLLOWING,
                        position));
            }
        });

        // Stops the button from taking focus, because a focusable child inside a list row keeps
        // the row itself from receiving item clicks.
        holder.btAddFollowing.setFocusable(false);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return k_RECOMMEND_USER_ADAPTER_SOURCE_TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return k_RECOMMEND_USER_ADAPTER_SOURCE_TYPE_COUNT;
    }

    @Override
    public void update(Observable observable, final Object data) {

        if (UVANConfig.DEBUG) {
            Log.d(TAG, "Fetcher got: " + data);
        }

        // Observer callbacks can arrive on any thread, so the refresh is posted and
        // notifyDataSetChanged runs on the LocalHandler's thread.
        m_localHandler.post(new Runnable() {
            public void run() {

                if (UVANConfig.DEBUG) {
                    Log.d(TAG, "notifyDataSetChanged");
                }

                notifyDataSetChanged();
            }
        });
    }

    class ViewHolder {

        ImageView ivUserIcon;

        TextView tvUserName;

        Button btAddFollowing;

        TextView textMark;
    }

}
