package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageAddFriendsByPhoneNum;
import com.quararex.uvanmobile.R;

public class SendSmsClickListener2 implements View.OnClickListener {
    final PageAddFriendsByPhoneNum page;

    public SendSmsClickListener2(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    /**
     * Does nothing on an empty contact list. Otherwise it needs at least one checked contact and a
     * ready SIM before the invitations are requested. Toast duration 1 is LENGTH_LONG.
     */
    public void onClick(View view) {
        if(PageAddFriendsByPhoneNum.getContacts(this.page) != null && PageAddFriendsByPhoneNum.getContacts(this.page).size() > 0) {
            if(PageAddFriendsByPhoneNum.getAdapter(this.page).countChecked() == 0) {
                Toast.makeText(this.page, R.string.addfriends_send_sms_empty, Toast.LENGTH_LONG).show();
            }
            else if(SmsUtil.isSimReady()) {
                PageAddFriendsByPhoneNum.getTaskHelper(this.page).startFriends();
            }
            else {
                Toast.makeText(this.page, R.string.addfriends_send_sms_error, Toast.LENGTH_LONG).show();
            }
        }
    }

}
