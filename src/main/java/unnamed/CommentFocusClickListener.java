/*
 * When the comment input is tapped, this shows its cursor and clears its hint, and it selects all
 * the text when the page has a draft cached.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSendComment;

public class CommentFocusClickListener implements View.OnClickListener
{
    final PageSendComment comment;

    public CommentFocusClickListener(PageSendComment c)
    {
        super();
        comment = c;
    }

    public void onClick(View v)
    {
        PageSendComment.getInputEdit(comment).setCursorVisible(true);
        PageSendComment.getInputEdit(comment).setHint("");

        if (PageSendComment.getDraftCache(comment) != null)
        {
            // With everything selected, the next keystroke replaces the current text.
            PageSendComment.getInputEdit(comment).selectAll();
        }
    }
}
