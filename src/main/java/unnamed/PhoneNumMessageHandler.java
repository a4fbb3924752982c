package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddFriendsByPhoneNum;

/**
 * Message 10 loads the phone's contacts and message 2 (skip mode) uploads the address book.
 * Returning false lets the Handler run its own handleMessage too.
 */
public class PhoneNumMessageHandler implements Handler.Callback {
    final PageAddFriendsByPhoneNum page;

    public PhoneNumMessageHandler(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 10: {
                PageAddFriendsByPhoneNum.getTaskHelper(this.page).startSms();
                break;
            }
            case 2: {
                PageAddFriendsByPhoneNum.getTaskHelper(this.page).startSuggestion();
                break;
            }
        }
        return false;
    }

}
