/*
 * Turns Handler messages from the friends page into tracked events and background tasks. The
 * message code picks the action: 1, 2 and 200 reload what the current tab shows, 3 and 4 accept or
 * deny a friend request, 10 removes a friend, 100 fetches requests when the friends list is
 * non-empty, and 101 to 104 answer a phone exchange using the same code as the action. All work is
 * started through the page's FriendsTaskManager, whose running flags drop a second start of the
 * same kind while one is in flight.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.basetype.ExchangePhone;

public class FriendsMessageHandler implements Handler.Callback {
    final PageFriendsWithReqAndExh page;

    public FriendsMessageHandler(PageFriendsWithReqAndExh friendListAndRequest) {
        page = friendListAndRequest;
    }

    /**
     * accept is 1 to accept and 0 to deny, passed unchanged to the request task.
     */
    private void dispatchRequest(int userId, int accept) {
        PageFriendsWithReqAndExh.getTaskManager(page).startRequestTask(page, userId, accept);
    }

    private void dispatchExchange(ExchangePhone exchangePhone, int action) {
        PageFriendsWithReqAndExh.getTaskManager(page).startExchangeTask(page, exchangePhone, action);
    }

    /**
     * Tab 0 starts the list load, tab 1 the info load and tab 2 the data load; any other tab
     * starts nothing.
     */
    private void dispatchState() {
        switch (PageFriendsWithReqAndExh.getCurrentTab(page)) {
            case 0:
                PageFriendsWithReqAndExh.getTaskManager(page).startFriendsTask(page);
                break;

            case 1:
                PageFriendsWithReqAndExh.getTaskManager(page).startFlagTask(page);
                break;

            case 2:
                PageFriendsWithReqAndExh.getTaskManager(page).startSyncTask(page);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
            case 2:
                dispatchState();
                break;
            case 3:
                PageFriendsWithReqAndExh.trackRequestAcceptEvent(page, "Button", "Click", "Request_accept", 0);
                if (message.obj != null) {
                    // obj may be any object whose string form is a decimal id, such as an Integer
                    // or a String; a non-numeric value throws NumberFormatException out of
                    // handleMessage.
                    dispatchRequest(Integer.parseInt(String.valueOf(message.obj)), 1);
                }
                break;
            case 4:
                PageFriendsWithReqAndExh.trackRequestDenyEvent(page, "Button", "Click", "Request_deny", 0);
                if (message.obj != null) {
                    dispatchRequest(Integer.parseInt(String.valueOf(message.obj)), 0);
                }
                break;
            case 10:
                PageFriendsWithReqAndExh.trackFriendRemoveEvent(page, "Button", "Click", "Friends_remove", 0);
                if (message.obj != null) {
                    int userId = Integer.parseInt(String.valueOf(message.obj));
                    PageFriendsWithReqAndExh.getTaskManager(page).startRemoveTask(page, userId);
                }
                break;
            case 100:
                PageFriendsWithReqAndExh.trackRequestAllEvent(page, "Button", "Click", "Request_all", 0);
                // Starts the fetch only when the friends list exists and has at least one entry;
                // with a null or empty list the tap is tracked but nothing else happens.
                if (PageFriendsWithReqAndExh.getFriendsList(page) != null && PageFriendsWithReqAndExh.getFriendsList(page).size() > 0) {
                    PageFriendsWithReqAndExh.getTaskManager(page).startFetchTask(page);
                }
                break;
            case 101:
                PageFriendsWithReqAndExh.trackExchangeAcceptEvent(page, "Button", "Click", "Exchange_phone_accept", 0);
                if (message.obj != null) {
                    // obj must be an ExchangePhone here, or the cast throws; the message code is
                    // reused as the task's action.
                    dispatchExchange((ExchangePhone) message.obj, 101);
                }
                break;
            case 102:
                PageFriendsWithReqAndExh.trackExchangeDenyEvent(page, "Button", "Click", "Exchange_phone_deny", 0);
                if (message.obj != null) {
                    dispatchExchange((ExchangePhone) message.obj, 102);
                }
                break;
            case 103:
                PageFriendsWithReqAndExh.trackExchangeDownloadEvent(page, "Button", "Click", "Exchange_phone_download", 0);
                if (message.obj != null) {
                    dispatchExchange((ExchangePhone) message.obj, 103);
                }
                break;
            case 104:
                PageFriendsWithReqAndExh.trackExchangeIgnoreEvent(page, "Button", "Click", "Exchange_phone_ignore", 0);
                if (message.obj != null) {
                    dispatchExchange((ExchangePhone) message.obj, 104);
                }
                break;
            case 200:
                dispatchState();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
