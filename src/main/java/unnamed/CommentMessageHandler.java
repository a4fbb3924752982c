/*
 * Handles message 0 by replacing the page's comment send task. Any unfinished earlier task is
 * cancelled, then a new SendCommentTask is stored on the page and executed.
 * CommentSendClickListener posts this message with the text in obj, but this handler does not read
 * msg.obj.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSendComment;

public class CommentMessageHandler implements Handler.Callback
{
    final PageSendComment comment;

    public CommentMessageHandler(PageSendComment c)
    {
        super();
        comment = c;
    }

    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 0:
            // The old task is cancelled before it is replaced, so the page never drops its
            // reference to a send that is still running.
            if (PageSendComment.getSendTask(comment) != null
                    && PageSendComment.getSendTask(comment).getStatus() != AsyncTask.Status.FINISHED)
            {
                PageSendComment.getSendTask(comment).cancel(true);
            }
            PageSendComment.setSendTask(comment, new SendCommentTask(comment));
            // An AsyncTask instance can run only once, so each send needs a fresh task.
            PageSendComment.getSendTask(comment).execute(new Void[0]);
            break;
        default:
        }
        return false;
    }
}
