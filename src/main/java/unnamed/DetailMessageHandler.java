/*
 * Turns messages sent to the detail screen's handler into GroupbuyDetailModel calls. what 1
 * reloads the detail, what 2 adds to the collection, what 3 loads an image whose String url is in
 * obj, and what 4 sends feedback whose push type is in obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.basetype.Special;

public class DetailMessageHandler implements Handler.Callback {
	
	final PageGroupbuyDetail detail;

	public DetailMessageHandler(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public boolean handleMessage(Message msg) {
        Special special;
        switch(msg.what) {
        case 1:
            special = PageGroupbuyDetail.getModel(detail).getSpecial();
            // A reload needs a positive specialId, while the collect branch below checks only that
            // a special exists.
            if (special != null && special.specialId > 0) {
            	PageGroupbuyDetail.getModel(detail).loadDetail(detail, special.specialId, special.poiId);
            }
            break;
        case 2:
            special = PageGroupbuyDetail.getModel(detail).getSpecial();
            if (special != null) {
            	PageGroupbuyDetail.getModel(detail).addCollect(detail, special.specialId, special.poiId);
            }
            break;
        case 3:
        	Object i = msg.obj;
        	if (i != null) {
        		String url = (String) i;
            	PageGroupbuyDetail.getModel(detail).loadImage(detail, url);
        	}
        	break;
		case 4:
            Object obj = msg.obj;
            if (obj != null) {
            	// obj.toString() must parse as an int; for example, Integer.valueOf(1) gives "1"
            	// and then 1.
            	PageGroupbuyDetail.getModel(detail).sendFeedback(detail, Integer.parseInt(obj.toString()));
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
	}

}
