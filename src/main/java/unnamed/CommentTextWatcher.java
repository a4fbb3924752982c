/*
 * Limits the comment input to 140 characters after each edit and sets the page's counter text to
 * "length/140", for example "37/140".
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageSendComment;

public class CommentTextWatcher implements TextWatcher
{
    final PageSendComment comment;

    public CommentTextWatcher(PageSendComment c)
    {
        super();
        comment = c;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // ScreenUtil.removeNewlines changes the Editable before the length check, so the 140 limit
        // applies to what it leaves.
        ScreenUtil.removeNewlines(s);
        if (s.length() > 140)
        {
            // Truncates in place: a paste that makes 150 characters keeps the first 140. Editing
            // the Editable here calls this watcher again, and that second pass finds nothing to
            // cut.
            s.delete(140, s.length());
        }
        
        PageSendComment.getHintText(comment).setText(s.length() + "/" + 140);
    }
}
