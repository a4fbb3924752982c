/*
 * Dispatches PageMessageDetail handler messages by their what code. The codes cover reloading the
 * thread, opening the send-message screen, marking one message read, following a target encoded in
 * a '#'-separated string, and starting a delete. The list, adapter, page index and task controller
 * all live on the page and are reached through its static accessors.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageMessageDetail;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.PageSendMessage;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.User;

public class PageMessageDetailMessageHandler implements Handler.Callback {
    
    final PageMessageDetail page;
    public PageMessageDetailMessageHandler(PageMessageDetail page) {
	this.page = page;
    }
    
    /**
     * With rollback, the page index is reset to 0 before the load, so the thread is fetched from
     * its first page; without it, the current index is reused.
     */
    private void reloadMessages(boolean rollback) {
        if (rollback)
		{
        	PageMessageDetail.setPageIndex(page, 0);
		}
    	
    	PageMessageDetail.getTaskController(page).startLoad(page);
    }
	
	/**
	 * Finds the first message with the same msgId, clears its new flag and refreshes the adapter.
	 * Nothing changes when msg is null, the list is null or empty, or no id matches.
	 */
	private void clearUnread(final Message2 msg) {
		if (msg != null && PageMessageDetail.getMessages(page) != null) {
			if (PageMessageDetail.getMessages(page).size() > 0) {
				int size = PageMessageDetail.getMessages(page).size();
				for (int i = 0; i < size; ++i) {
					if (((Message2) PageMessageDetail.getMessages(page).get(i)).msgId == msg.msgId) {
						((Message2) PageMessageDetail.getMessages(page).get(i)).isNew = false;
	
						PageMessageDetail.getListView(page).setVisibility(View.GONE);
						PageMessageDetail.getAdapter(page).setItems(PageMessageDetail.getMessages(page));
						PageMessageDetail.getAdapter(page).notifyDataSetChanged();
						PageMessageDetail.getListView(page).setVisibility(View.VISIBLE);
						return;
					}
				}
			}
		}
	}

    @Override
    public boolean handleMessage(Message paramMessage)
    {
	boolean result = false;
	Message2 paramMsg = null;
	Intent intent = null;
    switch (paramMessage.what) {
		// Codes 1 and 200 both reload without resetting the page index.
		case 1:
		case 200:
		    reloadMessages(false);
		    break;
		case 2:
		    reloadMessages(true);
		    break;
		case 3:
		    intent = new Intent(page, PageSendMessage.class);
		    intent.putExtra("USERID", PageMessageDetail.getUserId(page));
		    intent.putExtra("PageSendMessage.max_text_number", 140);
		    
		    page.startActivityForResult(intent, 1);
		    break;
		case 4:
		    paramMsg = (Message2)paramMessage.obj;
		    clearUnread(paramMsg);
		    break;
		case 5:
			// String.valueOf turns a null obj into the text null, which the check below rejects
			// along with empty text.
			String str = String.valueOf(paramMessage.obj);
			if (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase("null"))
			try {
			    // Expects TYPE#id#name, or LINKS#url. For example, USERS#42#name opens PageMe when
			    // 42 is the current user id and PageOtherUser otherwise. A missing part or a
			    // non-numeric id throws and is logged below. Unknown types do nothing, and for
			    // LINKS anything after a second '#' is dropped.
			    String[] values = str.split("#");
			    if (values[0].equalsIgnoreCase("STAMPS")) {
				intent = new Intent();
				intent.setClass(page, PageWebView.class);
				intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", 
					QKApiUtil.getStampInfoUrl(User.getCurrentUserId(), Integer.parseInt(values[1])));
				page.startActivity(intent);
			    } else if (values[0].equalsIgnoreCase("USERS")){
				int id = Integer.parseInt(values[1]);
				if (id == User.getCurrentUserId()) {
					intent = new Intent(page, PageMe.class);
					intent.putExtra("USERID", id);
					intent.putExtra("USERNAME", values[2]);
					page.startActivity(intent);
				} else {
					intent = new Intent(page, PageOtherUser.class);
					intent.putExtra("USERID",  id);
					intent.putExtra("USERNAME", values[2]);
					page.startActivity(intent);
				}
    				
			    } else if (values[0].equalsIgnoreCase("POIS")){	
    				POI poi = new POI();
    				poi.poiId = Integer.parseInt(values[1]);
    				poi.poiName = values[2];
    				PoiUtils.startVenueActivity(page, poi);
			    } else if (values[0].equalsIgnoreCase("LINKS")) {
				intent = new Intent(page, PageWebView.class);
				intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", values[1]);
				page.startActivity(intent);
			    }
			} catch (Exception e) {
			    Logger.getInstance().error(PageMessageDetail.getTag(), e);
			}
	    	break;
    	case 6:
    		if (paramMessage.obj != null) {
    			// A non-null obj must be a numeric String. It is parsed into the page's more-from
    			// id before the delete task starts.
    			PageMessageDetail.setMoreFromId(page, Integer.valueOf((String)paramMessage.obj).intValue());
    		}
    		
    		PageMessageDetail.getTaskController(page).startDelete(page);

		    break;
		default:
		    // Unknown codes are logged as warnings and otherwise ignored; handleMessage returns
		    // false for every code.
		    Logger.getInstance().warn(PageMessageDetail.getTag(), "Unknown message [" + paramMessage.what + "] sent to queue");
			break;
		}
	    
	    return result;
	}
    
}
