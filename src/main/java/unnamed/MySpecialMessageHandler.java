package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.qieke.PageMySpecial;
import com.quararex.qieke.basetype.QKLocation;

/**
 * A {@link Handler.Callback} for {@link PageMySpecial}.
 */
public class MySpecialMessageHandler implements Handler.Callback {

    final PageMySpecial special;

    /**
     * Constructor that registers the {@link PageMySpecial}.
     *
     * @param page the registering {@link PageMySpecial}
     */
    public MySpecialMessageHandler(PageMySpecial page) {
        this.special = page;
    }

    /**
     * With reloadFromTop the page index resets to 0 before starting. The start is ignored if a
     * load is already running.
     */
    private void reloadData(boolean reloadFromTop) {
        PageMySpecial.getEmptyState(special).setPending(false);
        if (reloadFromTop) {
            PageMySpecial.setPage(special, 0);
        }
        PageMySpecial.getEmptyState(special).startSpecialLoad(special);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PageMySpecial.setLocation(special, QKLocation.copyLastKnown());
                reloadData(true);
                break;
            case 2:
                // With a stale location, pending is left true and the title bar and empty view show
                // the loading state while a fix is awaited; message 1 then starts the load.
                if (QKLocation.isLastKnownStale()) {
                    PageMySpecial.getEmptyState(special).setPending(true);
                    PageMySpecial.refreshTitleBar(special);
                    PageMySpecial.showMessage(special, null);
                    PageMySpecial.dispatchMessage(special, PageMySpecial.getHandler(special), 1, 5);
                } else {
                    PageMySpecial.setLocation(special, QKLocation.copyLastKnown());
                    reloadData(true);
                }
                break;
            case 3:
                if (msg.obj != null) {
                    // The payload is "specialId#groupIndex#childIndex", for example "12#0#3", and
                    // the three numbers go to startDelete in that order. Missing fields and
                    // non-numbers are caught and logged. An id of 0 or below is ignored.
                    String m = msg.obj.toString();
                    if (!TextUtils.isEmpty(m)) {
                        String[] mArr = m.split("#");
                        try {
                            int specialId = Integer.parseInt(mArr[0]);
                            int groupIndex = Integer.parseInt(mArr[1]);
                            int childIndex = Integer.parseInt(mArr[2]);
                            if (specialId > 0) {
                                PageMySpecial.getEmptyState(special).startDelete(special, specialId, groupIndex, childIndex);
                            }
                        } catch (Exception e) {
                            Logger.getInstance().error(PageMySpecial.getTag(), e);
                        }
                    }
                }
                break;
            case 200:
                // continue loading without resetting the page index
                reloadData(false);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage see the message too.
        return false;
    }

}
