/*
 * Message dispatcher for the PageMSG screen. Depending on msg.what, it reloads the current tab,
 * updates read and new flags on messages and comments, opens user, place, stamp or web screens
 * from strings split on '#', starts delete tasks through the page's task controller, or lowers the
 * stored unread private message count. All state lives in the page and is reached through its
 * static accessors. Each adapter is given the updated items and notified after changes. Unknown
 * codes are ignored.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.qieke.PageMSG;
import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.User;

public class PageMsgHandler implements Handler.Callback {
    final PageMSG page;

    public PageMsgHandler(final PageMSG page) {
        this.page = page;
    }

    /**
     * Starts the load for the current tab: tab 0 starts the history task, tab 1 the list load and
     * tab 2 the older load. With resetCount true, that tab's page index is first set to 0 so
     * loading starts from the first page. Any other tab value does nothing, and the controller
     * ignores a start while that load is running.
     */
    private void refreshTabBadge(boolean resetCount) {
        switch (PageMSG.getCurrentTab(page)) {
        case 0:
            if (resetCount) {
                PageMSG.setHistoryPageIndex(page, 0);
            }
            PageMSG.getTaskController(page).startHistory(page);
            break;
        case 1:
            if (resetCount) {
                PageMSG.setListPageIndex(page, 0);
            }
            PageMSG.getTaskController(page).startListLoad(page);
            break;
        case 2:
            if (resetCount) {
                PageMSG.setOlderPageIndex(page, 0);
            }
            PageMSG.getTaskController(page).startOlderLoad(page);
            break;
        }
    }

    /**
     * Linear search by msgId: only the first matching message has isNew cleared, and then the
     * adapter is refreshed. A null message or a null or empty list does nothing.
     */
    private void markItemRead(Message2 msg) {
        if (msg != null
                && PageMSG.getMessages(page) != null
                && PageMSG.getMessages(page).size() > 0) {
            final int count = PageMSG.getMessages(page).size();

            for (int index = 0; index < count; index++) {
                if (PageMSG.getMessages(page).get(index).msgId == msg.msgId) {
                    PageMSG.getMessages(page).get(index).isNew = false;
                    PageMSG.getMessageAdapter(page).setItems(PageMSG.getMessages(page));
                    PageMSG.getMessageAdapter(page).notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears isNew on every message and resets the page's new-message flag; with a null or empty
     * list the flag is left unchanged.
     */
    private void clearSelection() {
    	if (PageMSG.getMessages(page) != null
                && PageMSG.getMessages(page).size() > 0) {
            final int count = PageMSG.getMessages(page).size();

            for (int index = 0; index < count; index++) {
				PageMSG.getMessages(page).get(index).isNew = false;
            }
			PageMSG.getMessageAdapter(page).setItems(PageMSG.getMessages(page));
			PageMSG.getMessageAdapter(page).notifyDataSetChanged();
            PageMSG.setHasNewMessages(page, false);
        }
    }

    /**
     * Sets newFlag to 0 on every comment and resets the new-comment flag, but only when the list
     * is non-empty.
     */
    private void clearUnreadFlags() {
        if (PageMSG.getComments(page) != null
                && PageMSG.getComments(page).size() > 0) {
            final int count = PageMSG.getComments(page).size();

            for (int index = 0; index < count; index++) {
            	PageMSG.getComments(page).get(index).newFlag = 0;
            }
            PageMSG.getCommentAdapter(page).setItems(PageMSG.getComments(page));
            PageMSG.getCommentAdapter(page).notifyDataSetChanged();
            PageMSG.setHasNewComments(page, false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Codes 1 and 200 reload the current tab at its present page index, while code 2 (sent by
        // the retry and send listeners) restarts it from index 0.
        case 1:
        case 200:
            refreshTabBadge(false);
            break;

        case 2:
            refreshTabBadge(true);
            break;

        case 4:
            markItemRead((Message2)msg.obj);
            break;

        case 5:
            // String.valueOf turns a null obj into the text "null", which the check below treats
            // like an empty string.
            String result = String.valueOf(msg.obj);
            if (!TextUtils.isEmpty(result)
                    && !result.equalsIgnoreCase("null")) {
                try{
                    // The format is kind#id#name. For example, "USERS#42#name" opens PageMe when
                    // 42 is the current user and PageOtherUser otherwise, passing id 42 and the
                    // name. "POIS#7#name" opens the venue screen with poiId 7, "STAMPS#id" opens
                    // the stamp info URL, and "LINKS#url" opens cArr[1] in the web view. Other
                    // kinds are ignored.
                    String[] cArr = result.split("#");
                    if (cArr[0].equalsIgnoreCase("STAMPS")) {
                        Intent intent = new Intent();
                        intent.setClass(page, PageWebView.class);
                        String url = QKApiUtil.getStampInfoUrl(User.getCurrentUserId(), Integer.parseInt(cArr[1]));
                        intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", url);
                        page.startActivity(intent);
                    } else if (cArr[0].equalsIgnoreCase("USERS")) {
                        final int userid = Integer.parseInt(cArr[1]);
                        if (userid == User.getCurrentUserId()) {
                            final Intent intent = new Intent(page, PageMe.class);
                            intent.putExtra("USERID", userid);
                            intent.putExtra("USERNAME", cArr[2]);
                            page.startActivity(intent);
                        } else {
                            final Intent intent = new Intent(page, PageOtherUser.class);
                            intent.putExtra("USERID", userid);
                            intent.putExtra("USERNAME", cArr[2]);
                            page.startActivity(intent);
                        }
                    } else if (cArr[0].equalsIgnoreCase("POIS")) {
                        POI poi = new POI();
                        poi.poiId = Integer.parseInt(cArr[1]);
                        poi.poiName = cArr[2];
                        PoiUtils.startVenueActivity(page, poi);
                    } else if (cArr[0].equalsIgnoreCase("LINKS")) {
                        Intent intent = new Intent(page, PageWebView.class);
                        intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", cArr[1]);
                        page.startActivity(intent);
                    }
                } catch(Exception e){
                    Logger.getInstance().error(PageMSG.getLogTag(), e);
                }
            }
            break;
        case 6:
            if (msg.obj != null) {
                // The obj is "groupId&targetId": for example, "15&3" sets group 15 and target 3.
                // Without '&', the ids already stored on the page are kept. The delete starts in
                // either case.
                String timeStamp = (String)msg.obj;
                final int pos = timeStamp.indexOf("&");

                if (pos != -1) {
                    PageMSG.setDeleteGroupId(page, Integer.valueOf(timeStamp.substring(0, pos)));
                    PageMSG.setDeleteTargetId(page, Integer.valueOf(timeStamp.substring(pos + 1)));
                }
            }
            PageMSG.getTaskController(page).startDeleteGroup(page);
            break;

        case 7:
            if (msg.obj != null) {
            	// The tapped id is passed to the task as its group id, with the page's current
            	// target id.
            	final int tappedId = Integer.parseInt(String.valueOf(msg.obj));
            	PageMSG.getTaskController(page).startDeleteMessage(page, tappedId, PageMSG.getCurrentTargetId(page));
            }
            break;
        case 10:
            clearSelection();
            break;
        case 11:
            clearUnreadFlags();
            break;
        case 9:
            // obj must be an Integer index into the comment list; only that comment's newFlag is
            // cleared.
            final int position = (Integer)msg.obj;

            Comment2 comment = PageMSG.getComments(page).get(position);
            comment.newFlag = 0;
            PageMSG.getComments(page).set(position, comment);
            PageMSG.getCommentAdapter(page).setItems(PageMSG.getComments(page));
            PageMSG.getCommentAdapter(page).notifyDataSetChanged();
            break;
        case 12:
            // Same parsing as code 5, but only the USERS and POIS kinds are handled.
            String commentInfo = String.valueOf(msg.obj);
            if (!TextUtils.isEmpty(commentInfo)
                    && !commentInfo.equalsIgnoreCase("null")) {
                try{
                    String[] cArr = commentInfo.split("#");
                    if (cArr[0].equalsIgnoreCase("USERS")) {
                        final int userid = Integer.parseInt(cArr[1]);
                        if (userid == User.getCurrentUserId()) {
                            final Intent intent = new Intent(page, PageMe.class);
                            intent.putExtra("USERID", userid);
                            intent.putExtra("USERNAME", cArr[2]);
                            page.startActivity(intent);
                        } else {
                            final Intent intent = new Intent(page, PageOtherUser.class);
                            intent.putExtra("USERID", userid);
                            intent.putExtra("USERNAME", cArr[2]);
                            page.startActivity(intent);
                        }
                    } else if (cArr[0].equalsIgnoreCase("POIS")) {
                        POI poi = new POI();
                        poi.poiId = Integer.parseInt(cArr[1]);
                        poi.poiName = cArr[2];
                        PoiUtils.startVenueActivity(page, poi);
                    }
                }catch(Exception e){
                    Logger.getInstance().error(PageMSG.getLogTag(), e);
                }
            }
            break;
        case 203:
            // The group's unread count is subtracted from the user's total, with a floor of 0. For
            // example, 5 - 3 stores 2, and 2 - 3 stores 0. When the total reaches 0, the icon on
            // tab 1 is cleared. The same clamped value is committed to the default preferences,
            // and the group's own count is then zeroed.
            final int groupPosition = (Integer)msg.obj;
            MsgGroup group = PageMSG.getMsgGroups(page).get(groupPosition);
            int remainingCount = User.getCurrentNewPrivateMsgCount() - group.newMsgCount;

            User.updateNewPrivateMsgCount(remainingCount > 0 ? remainingCount : 0);
            if (User.getCurrentNewPrivateMsgCount() == 0) {
                PageMSG.getTabBar(page).clearTabIcon(1);
            }

            SharedPreferences p = ((QKApplication)page.getApplication()).getDefaultPrefs();
            SharedPreferences.Editor e = p.edit();
            e.putInt("user_new_private_msg_count", remainingCount > 0 ? remainingCount : 0);
            e.commit();

            //清除该group的unreadcount

            group.newMsgCount = 0;
            PageMSG.getMsgGroups(page).set(groupPosition, group);
            PageMSG.getMsgGroupAdapter(page).notifyDataSetChanged();
            break;
        default:
            break;
        }

        // Returning false lets the Handler still run its own handleMessage.
        return false;
    }
}
