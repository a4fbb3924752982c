/*
 * Dispatches the entry page's queued messages by their what code: list loads (first page or more),
 * the end of a locating round, view refreshes and analytics events. Messages 300 to 304 each send
 * one tracking event whose label ends in arg1 and arg2. For example, arg1 2 and arg2 5 on message
 * 300 give Special_Entry_Fling_2_5. Unknown codes are only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialEntry;
import com.quararex.qieke.basetype.QKLocation;

public class EntryMessageHandler implements Handler.Callback{
	final PageSpecialEntry entry;
	
	public EntryMessageHandler(PageSpecialEntry entry){
		// Delegates to the private two-argument form; the byte argument is not stored.
		this(entry, (byte) 0);
	}
	
	private EntryMessageHandler(PageSpecialEntry entry,
			 byte b) {
		this.entry = entry;
	}
	
	@Override
	public boolean handleMessage(Message msg){
		switch (msg.what) {
		case 1:
			PageSpecialEntry.loadList(entry, true);
			break;
		
		// Ends a locating round. Without a fresh location, a fix is awaited first and message 1
		// follows it; with one, message 1 loads at once. Either way locating is cleared.
		case 2:
			if(QKLocation.isLastKnownStale()){
				PageSpecialEntry.getLoaderManager(entry).setEntryLoading(true);
				// The request key is cleared before a new entry request is sent through the page's
				// handler.
				PageSpecialEntry.setRequestKey(entry, null);
				PageSpecialEntry.requestEntries(entry,
						PageSpecialEntry.getHandler(entry), 1,5);
			}
			else{
				PageSpecialEntry.getHandler(entry).sendEmptyMessage(1);
			}
			PageSpecialEntry.setLocating(entry, false);
			break;
			
		case 3:
			PageSpecialEntry.updateView(entry);
			break;
			
		case 200:
			PageSpecialEntry.loadList(entry, false);
			
			Logger.getInstance().info(PageSpecialEntry.getTag(), "WIDGET_MESSAGE_LOAD_MORE....");
			break;
			
		case 300:
			PageSpecialEntry.trackEvent(entry, "Button", "Click", 
					"Special_Entry_Fling_" + msg.arg1 + 
					"_" + msg.arg2, 0);
			break;
		case 301:
			PageSpecialEntry.trackEvent(entry, "Button", "Click",
					"Special_Entry_Click_" + msg.arg1 + 
					"_" + msg.arg2, 0);
			break;

		case 302:
			PageSpecialEntry.trackEvent(entry, "Button", "Show",
					"Special_Entry_Anim_Play_" + msg.arg1 + 
					"_" + msg.arg2, 0);
			break;
			
		case 303:
			PageSpecialEntry.trackEvent(entry, "Button", "Click", 
					"Special_Entry_Anim_Play_Fling_" + msg.arg1 + 
					"_" + msg.arg2, 0);			
			break;
			
		case 304:
			PageSpecialEntry.trackEvent(entry, "Button", "Click", 
					"Special_Entry_Anim_Play_Click_" + msg.arg1 + 
					"_" + msg.arg2, 0);			
			break;
		
		default:
			Logger.getInstance().warn(PageSpecialEntry.getTag(),
					"Unknown message [" + msg.what + "] sent to queue");
		}
		// Returning false tells the Handler the message was not fully consumed, so the Handler's
		// own handleMessage also runs.
		return false;
	}
}
