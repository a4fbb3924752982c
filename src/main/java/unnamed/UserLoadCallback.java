package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageSpecialDetailUserList;

/**
 * A {@link Handler.Callback} for {@link PageSpecialDetailUserList}. The users come whole with the
 * intent, so there is no further page to load and no message is consumed here.
 */
public class UserLoadCallback implements Handler.Callback {

    public UserLoadCallback(PageSpecialDetailUserList page) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
