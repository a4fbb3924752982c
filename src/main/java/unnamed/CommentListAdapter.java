/*
 * Binds Comment2 entries to rows with the comment text, an optional quoted feed entry (text or a
 * thumbnail), an unread mark and a relative date, plus a footer row after the last item. Comment
 * text with parameters is expanded and rendered as HTML through HtmlViewUtil, otherwise shown as
 * plain autolinked text. Thumbnails load asynchronously; CommentPhotoCallback applies a result
 * only while the photo view is still tagged with its URL. Row and quoted-area taps go to
 * CommentItemClickListener and CommentLayerClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.util.HtmlViewUtil;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseListAdapter {
	
	public static int TYPE_ITEM = 1;
	public static int VIEW_TYPE_COUNT = 1 + 1;

    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	
	private int currentPosition;
	
	public CommentListAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
	}

	@Override
	public void clearCache() {
        imageLoader.clearCache();
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		
		if (getItemViewType(position) == 0) { // Footer row
			return footerView;
		} else { // Item row
			CommentViewHolder holder;

			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = inflater.inflate(R.layout.item_comment_me, null);
				
				holder.newMark = (ImageView) convertView.findViewById(R.id.item_comment_me_newmark);
				holder.content = (TextView) convertView.findViewById(R.id.item_comment_me_content);
				holder.originalContent = (TextView) convertView.findViewById(R.id.item_comment_me_original_content);
				holder.photoView = (View) convertView.findViewById(R.id.item_comment_me_photo_view);
				holder.photo  = (ImageView) convertView.findViewById(R.id.item_comment_me_photo);
				holder.date    = (TextView) convertView.findViewById(R.id.item_comment_me_date);
				holder.layerTop = (View) convertView.findViewById(R.id.item_comment_me_layer_top);
                holder.layerBody = (View) convertView.findViewById(R.id.item_comment_me_layer_body);
                holder.layerBottom = (View) convertView.findViewById(R.id.item_comment_me_layer_bottom);
				
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}

			final Comment2 item = (Comment2) getItem(position);
			
			if (item.params != null && !item.params.isEmpty()) {
				// The autolink mask is set in both branches because a recycled TextView keeps the
				// mask from its previous bind; it is off when the text is rendered as HTML.
				holder.content.setAutoLinkMask(0);
				String html = Comment2.replaceTokens(item.template, item.params);
				(new HtmlViewUtil(holder.content, handler, 12, html)).applyHtml();
			} else {
				holder.content.setAutoLinkMask(Linkify.ALL);
				holder.content.setText(item.template);
			}
			
			String photoUrl = null;
			boolean hasBitmap = false;
			
			// The quoted block shows when the entry has a message or a thumbnail URL; a message
			// wins, so a thumbnail is only shown for entries without text.
			if (item.dynamic != null && (!TextUtils.isEmpty(item.dynamic.msg) || !TextUtils.isEmpty(item.dynamic.smallImgUrl))) {
				holder.layerTop.setVisibility(View.VISIBLE);
				holder.layerBody.setVisibility(View.VISIBLE);
				holder.layerBottom.setVisibility(View.VISIBLE);
				
				if (!TextUtils.isEmpty(item.dynamic.msg)) {
					holder.originalContent.setVisibility(View.VISIBLE);
					
					if (item.params != null && !item.params.isEmpty()) {
						// With a first POIS reference the quote is prefixed by a link to that
						// place. Example: poiId 7, name A&B and message hi give a link whose href
						// is POIS#7#A&amp;B and whose text is @A&amp;B, followed by a colon, two
						// spaces and hi.
						if (item.params.get("POIS") != null) {
							ArrayList<PoiRef> poiRefs = (ArrayList<PoiRef>) item.params.get("POIS");
							if (poiRefs.size() > 0) {
								StringBuffer html = new StringBuffer("<a href=\"");
								html.append("POIS").append("#").append(poiRefs.get(0).poiId).append("#").append(TextUtils.htmlEncode(String.valueOf(poiRefs.get(0).poiName))).append("\">");
								html.append("@").append(TextUtils.htmlEncode(String.valueOf(poiRefs.get(0).poiName))).append("</a>").append(":  ").append(TextUtils.htmlEncode(item.dynamic.msg));
								(new HtmlViewUtil(holder.originalContent, handler, 12, html.toString())).applyHtml();
							} else {					
								holder.originalContent.setText(item.dynamic.msg);
							}
						} else {					
							holder.originalContent.setText(item.dynamic.msg);
						}
					} else {					
						holder.originalContent.setText(item.dynamic.msg);
					}
					holder.photoView.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(item.dynamic.smallImgUrl)) {
					photoUrl = item.dynamic.smallImgUrl;
					hasBitmap = true;
					
					holder.originalContent.setVisibility(View.GONE);
					holder.photoView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.layerTop.setVisibility(View.GONE);
				holder.layerBody.setVisibility(View.GONE);
				holder.layerBottom.setVisibility(View.GONE);
			}
			
			
			// Set on every bind, to null when there is no thumbnail, so a late load for an earlier
			// row fails CommentPhotoCallback's URL check.
			holder.photo.setTag(photoUrl);
			// Positions never loaded or pending whose item is not marked successful start no load;
			// only rows with a thumbnail get the loading image.
			if (loadedIds.indexOf(currentPosition) == -1 && pendingIds.indexOf(currentPosition) == -1 && item.success == false) {
				if (hasBitmap) {
					holder.photoView.setBackgroundResource(0);
					holder.photo.setImageResource(R.drawable.ic_loading_image);
				}
			} else if (!TextUtils.isEmpty(photoUrl)) {
				try {
					Bitmap bitmap = imageLoader.loadBitmap(photoUrl, new CommentPhotoCallback(this, photoUrl, holder));
					// A hit shows the bitmap on the framed background; a miss or any error clears
					// the background and shows the loading image. Unlike the other adapters here,
					// no position is added to pendingIds.
					if (bitmap != null) {
						holder.photoView.setBackgroundResource(R.drawable.shape_photo_background);
						holder.photo.setImageBitmap(bitmap);
					} else {
						holder.photoView.setBackgroundResource(0);
						holder.photo.setImageResource(R.drawable.ic_loading_image);
					}
				} catch (OutOfMemoryError e) {
					holder.photoView.setBackgroundResource(0);
					holder.photo.setImageResource(R.drawable.ic_loading_image);
				} catch (Exception e) {
					holder.photoView.setBackgroundResource(0);
					holder.photo.setImageResource(R.drawable.ic_loading_image);
				}
			}
			
			if(item.newFlag == 0){//new mark
                holder.newMark.setVisibility(View.GONE);
            } else {
                holder.newMark.setVisibility(View.VISIBLE);
            }
			
			// A commentTime of zero or less hides the date instead of formatting it.
			if (item.commentTime > 0) {
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(ScreenUtil.formatRelativeTime(lastUpdate, item.commentTime));
			} else {
				holder.date.setVisibility(View.GONE);
			}
			
			
			// Listeners are replaced on every bind so a recycled row reports its current comment
			// and position.
			holder.layerBody.setOnClickListener(new CommentLayerClickListener(this, item, position));
			convertView.setOnClickListener(new CommentItemClickListener(this, item, position));
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? TYPE_ITEM : 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	

}
