/*
 * Fetches the user's bound-account list in the background and passes it to User.updateBindInfos.
 * The stored list changes only when the response is OK, carries code 100 and holds at least one
 * item. Any other response leaves the list as it was. An exception is logged under the check-in
 * result page's tag, and the result is null.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckInResult;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.User;

import java.util.ArrayList;

public class BindInfoLoadTask2 extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
        return loadBindInfo();
	}
	
	protected Void loadBindInfo() {
        try {
            String url = QKApiUtil.getBindInfoUrl();
            InCommonResult r = ImageRequestManager.getInstance()
                    .getBindInfos(url);
            if (r.response != null && r.response.isOk()) {
                if (r.response.isCode100()) {
                    if (r.items != null && r.items.size() > 0) {
                        ArrayList<BindInfo> binds = new ArrayList<BindInfo>();
                        for(int i=0,size=r.items.size();i<size;i++) {
                            // Each item is cast to BindInfo. An item of another type throws
                            // ClassCastException, which the catch logs, so no update happens.
                            binds.add((BindInfo) r.items.get(i));
                        }
                        User.updateBindInfos(binds);
                    }
                }
            } 
        } catch (Exception e) {
            Logger.getInstance().error(PageCheckInResult.TAG, e);
        }
        return null;
	}

}
