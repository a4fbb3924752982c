/*
 * Binds FriendSpecial items into rows with an icon, a title line, content text and a relative
 * time, followed by a footer row past the data. getView reuses a FriendSpecialViewHolder and tags
 * the icon view with the item, so FriendSpecialIconCallback can reject stale bitmaps. It loads
 * icon35 through its AsyncImageLoader, and a tap on the row goes to FriendSpecialClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.qieke.basetype.FriendSpecial;
import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.qieke.widget.CustomTextView;
import com.quararex.uvanmobile.R;

import java.util.Date;

public class FriendSpecialAdapter extends BaseListAdapter{
  /**
   * Two view types: 0 for the footer and TYPE_ITEM for data rows.
   */
  public static int VIEW_TYPE_COUNT = 2;
  public static int TYPE_ITEM = 1;

  private AsyncImageLoader imageLoader;

  public FriendSpecialAdapter(Context context,CallbackHandler handler){
    super(context,handler);
      imageLoader = new AsyncImageLoader(false);
  }

  @Override
  public long getItemId(int position){
    return position;
  }

  /**
   * Written at the start of each getView and read by the icon check and by pendingIds, so both use
   * the row being bound.
   */
  private int position ;
  @Override
  public View getView(int position, View view, ViewGroup parent) {
      this.position = position ;
      if(getItemViewType(position) == 0) {
          view = footerView;
      } else {
          FriendSpecialViewHolder viewHolder = null;
          if (view == null) {
              viewHolder = new FriendSpecialViewHolder(this);
              view = activity.getLayoutInflater().inflate(R.layout.item_friend_special, null);
              viewHolder.iconView = (CustomImageViewWithIcon) view.findViewById(R.id.friend_special_icon);
              viewHolder.titleView = (TextView) view.findViewById(R.id.friend_special_title);
              viewHolder.contentView = (CustomTextView) view.findViewById(R.id.friend_special_content);
              viewHolder.timeView = (TextView) view.findViewById(R.id.friend_special_time);
              view.setTag(viewHolder);
          } else {
              viewHolder = (FriendSpecialViewHolder) view.getTag();
          }

          final FriendSpecial friendSpecial = (FriendSpecial) getItem(position);
          viewHolder.iconView.setTag(friendSpecial);
          // The content view gets the item's title, while titleView below shows a composed line.
          viewHolder.contentView.setFullText(friendSpecial.title);
          viewHolder.timeView.setText(ScreenUtil.formatRelativeTime(new Date(), friendSpecial.recomTime));

          // Without a recorded position or the success flag, the placeholder is shown and no load
          // starts; past that check, an empty icon35 also gives the placeholder.
          if (!isIdLoaded(this.position) && !friendSpecial.success) {
              viewHolder.iconView.setMainImageResource(R.drawable.blank_boy);
          } else if(!TextUtils.isEmpty(friendSpecial.icon35)) {
              try {
                  Bitmap icon = imageLoader.loadBitmap(friendSpecial.icon35, new FriendSpecialIconCallback(this, friendSpecial, viewHolder));

                  if (icon != null) {
                      viewHolder.iconView.setMainBitmap(icon);
                      pendingIds.add(Integer.valueOf(this.position));
                  } else {
                      viewHolder.iconView.setMainImageResource(R.drawable.blank_boy);
                  }
              } catch(OutOfMemoryError e) {
                  viewHolder.iconView.setMainImageResource(R.drawable.blank_boy);
              } catch (Exception e) {
                  viewHolder.iconView.setMainImageResource(R.drawable.blank_boy);
              }
          }  else {
              viewHolder.iconView.setMainImageResource(R.drawable.blank_boy);
          }

          // poiName is preferred, and typeName fills in when it is empty.
          String strType = friendSpecial.poiName;
          if (TextUtils.isEmpty(strType)) {
              strType = friendSpecial.typeName;
          }
          TextView t = viewHolder.titleView;
          String text = friendSpecial.nickName + " " + friendSpecial.shareInfo + " " + strType;
          SpannableStringBuilder ssColor = new SpannableStringBuilder(text);
          // For example, nickName "Amy", shareInfo "shared" and strType "Cafe" give "Amy shared
          // Cafe". lastIndexOf returns offset 11, so orange covers offsets 11 to 15 over "Cafe",
          // even if the same word appears earlier in the line.
          ForegroundColorSpan fcsOrange = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_text_orange));
          // highlight the trailing place or type name
          ssColor.setSpan(fcsOrange, text.lastIndexOf(strType), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
          t.setText(ssColor);

          // Rebuilt on each bind so a recycled row opens its current item.
          view.setOnClickListener(new FriendSpecialClickListener(this, friendSpecial));
      }
      return view;
  }

  // positions past the data show the footer
  @Override
  public int getItemViewType(int position){
    if (items.size() <= position) return 0;
    return FriendSpecialAdapter.TYPE_ITEM;
  }

  @Override
  public int getViewTypeCount(){
    return FriendSpecialAdapter.VIEW_TYPE_COUNT;
  }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }
}
