package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageVenueTodo;

/**
 * Handler callback of PageVenueTodo: 0 reloads the to-dos from page 0 (refresh), 1 loads the
 * current page (the page opened without them).
 */
public class TodoCallback implements Handler.Callback {

    final PageVenueTodo activity;

    public TodoCallback(PageVenueTodo activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            PageVenueTodo.setPageIndex(activity, 0);
            PageVenueTodo.getTodoData(activity).load();
            return true;
        case 1:
            PageVenueTodo.getTodoData(activity).load();
            return true;
        }
        return false;
    }
}
