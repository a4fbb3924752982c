/*
 * Handles taps on the quoted feed area (layerBody) of a comment row with the same steps as the row
 * listener: message 9 with the position for unread comments, then PageFeedsDetailGroupActivity
 * with the entry as DYNAMIC; nothing happens when there is no entry.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsDetailGroupActivity;

class CommentLayerClickListener implements View.OnClickListener {
  final Comment2 item;
  final int position;
  final CommentListAdapter adapter;

  CommentLayerClickListener(CommentListAdapter commentlistadapter, Comment2 comment, int i) {
    adapter = commentlistadapter;
    item = comment;
    position = i;
  }

  @Override
  public void onClick(View view) {
    if (item.dynamic != null) {
      if (item.newFlag == 1) {
        adapter.handler.sendMessage(adapter.handler.obtainMessage(9, Integer.valueOf(position)));
      }
      Intent intent = new Intent(adapter.activity, PageFeedsDetailGroupActivity.class);
      intent.putExtra("DYNAMIC", item.dynamic);
      adapter.activity.startActivity(intent);
    }
  }
}
