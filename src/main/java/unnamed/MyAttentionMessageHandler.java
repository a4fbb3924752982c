package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMyAttention;

/**
 * A {@link Handler.Callback} for {@link PageMyAttention}.
 */
public class MyAttentionMessageHandler implements Handler.Callback {

    final PageMyAttention attention;

    /**
     * Constructor that registers the {@link PageMyAttention}.
     *
     * @param attention the registering {@link PageMyAttention}
     */
    public MyAttentionMessageHandler(PageMyAttention attention) {
        this.attention = attention;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages 1 and 2 start loads. Messages 3 and 200 just post 1 or 2 depending on
        // the current tab, so every load starts on a later turn of the queue.
        switch (msg.what) {
            case 1:
                // Clears pending, so hasPending now depends on the loading flag that the start
                // sets.
                PageMyAttention.getTaskManager(attention).setPending(false);
                PageMyAttention.getTaskManager(attention).startAttentionLoad(attention);
                break;
            case 2:
                PageMyAttention.getTaskManager(attention).setPending(false);
                PageMyAttention.getTaskManager(attention).startFollowLoad(attention);
                break;
            case 3:
                // reload from the first page
                if (PageMyAttention.isBrandTabActive(attention)) {
                    // On the brand tab its page resets, on the mall tab the mall page instead.
                    PageMyAttention.setFirstPage(attention, 0);
                    PageMyAttention.getHandler(attention).sendEmptyMessage(1);
                } else {
                    PageMyAttention.setSecondPage(attention, 0);
                    PageMyAttention.getHandler(attention).sendEmptyMessage(2);
                }
                break;
            case 200:
                if (PageMyAttention.isBrandTabActive(attention)) {
                    PageMyAttention.getHandler(attention).sendEmptyMessage(1);
                } else {
                    PageMyAttention.getHandler(attention).sendEmptyMessage(2);
                }
                break;
            default:
                Logger.getInstance().warn(PageMyAttention.getTag(), "Unknown message [" + msg.what + "] sent to queue");
        }
        // Returning false lets the Handler's own handleMessage see the message too.
        return false;
    }

}
