/*
 * Checks the comment text when send is tapped. If the text is usable it posts the text as message
 * 0 to the page's handler; otherwise it shows a hint dialog with the invalid-content string.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageSendComment;
import com.quararex.uvanmobile.R;

public class CommentSendClickListener implements View.OnClickListener
{
    final PageSendComment comment;
    
    public CommentSendClickListener(PageSendComment c)
    {
        super();
        comment = c;
    }

    public void onClick(View v)
    {
        String text = PageSendComment.getInputEdit(comment).getText().toString();
        // Empty text fails isEmpty, and text without any printable character fails isGraphic. For
        // example "   " is rejected, while "a " passes.
        if (!TextUtils.isEmpty(text) && TextUtils.isGraphic(text))
        {
            // The text travels in msg.obj, and the send itself runs when the handler's looper
            // delivers message 0.
            PageSendComment.getMessageHandler(comment).sendMessage(
                    PageSendComment.getMessageHandler(comment).obtainMessage(0, text));
        }
        else
        {
            new AlertDialogHelper(comment, R.string.common_hint,
                    R.string.sendcomment_content_invalid, false).show2();
        }
    }
}
