/*
 * Maps request-list messages to RequestListLoader calls: 1, 2 and 200 fetch the list, 3 and 4 load
 * a page for the position in obj, and 100 sends the selected users. Other codes are ignored, and
 * every message returns false so the Handler's own handleMessage runs too.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageRequestList;

public class RequestListHandler implements Handler.Callback {
    final PageRequestList list;

    public RequestListHandler(PageRequestList list) {
        super();
        this.list = list;
    }

    private void onItemChanged(int position, int status) {
        PageRequestList.getLoader(this.list).startPage(this.list, position, status);
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
            case 2:
            case 200: {
                PageRequestList.getLoader(this.list).startRequest(this.list);
                break;
            }
            case 3: {
                // obj may be any type whose string form is an integer, so Integer 5 and "5" both
                // give startPage(list, 5, 1). A non-numeric obj throws NumberFormatException, and
                // a null obj skips the call.
                Object obj = msg.obj;
                if(obj != null) {
                    this.onItemChanged(Integer.parseInt(String.valueOf(obj)), 1);
                }
                break;
            }
            case 4: {
                Object obj = msg.obj;
                if(obj != null) {
                    this.onItemChanged(Integer.parseInt(String.valueOf(obj)), 0);
                }
                break;
            }
            case 100: {
                if(PageRequestList.getSelectedUsers(this.list) != null && PageRequestList.getSelectedUsers(this.list).size() > 0) {
                    PageRequestList.getLoader(this.list).startSend(this.list);
                }
                break;
            }
        }
        return false;
    }

}
