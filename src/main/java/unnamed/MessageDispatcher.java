package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.QKApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handler callback of PageMainTabGroup. 1 claims the first launch, 3 checks the version (obj:
 * whether the cached answer may be used), 4 reloads the message counts, 5 loads the user while the
 * app is starting, 6 posts the speed log, 7 sends the SMS that binds the mobile number, 9 runs the
 * delayed work after start, 10 posts the location log, 11 asks for the full screen ad, 13 loads the
 * sort types, 14 opens a sort group (obj: position), 22 opens the app recommendation and 100 the
 * update download. A task of a kind that is still running is not started again.
 */
public class MessageDispatcher implements Handler.Callback {

    final PageMainTabGroup tabGroup;

    public MessageDispatcher(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (isIdle(PageMainTabGroup.getTaskS(tabGroup))) {
                PageMainTabGroup.setTaskS(tabGroup, new ClaimLaunchTask3(tabGroup)).execute(new Void[0]);
            }
            break;
        case 3:
            if (isIdle(PageMainTabGroup.getTaskU(tabGroup))) {
                PageMainTabGroup.setTaskU(tabGroup, new CheckVersionTask(tabGroup)).execute((Boolean) msg.obj);
            }
            break;
        case 4:
            if (isIdle(PageMainTabGroup.getTaskA(tabGroup))) {
                PageMainTabGroup.setTaskA(tabGroup, new MsgCountTask(tabGroup)).execute(new Void[0]);
            }
            break;
        case 5:
            if (isIdle(PageMainTabGroup.getTaskT(tabGroup))) {
                PageMainTabGroup.setTaskT(tabGroup, new LoginUserTask(tabGroup)).execute(new Void[0]);
            }
            break;
        case 6:
            if (isIdle(PageMainTabGroup.getTaskW(tabGroup))) {
                PageMainTabGroup.setTaskW(tabGroup, new UploadSpeedLogTask(PageMainTabGroup.getPrefs(tabGroup).edit(), PageMainTabGroup.getLogTag())).execute(new Void[0]);
            }
            break;
        case 7:
            if (isIdle(PageMainTabGroup.getTaskY(tabGroup))) {
                PageMainTabGroup.setTaskY(tabGroup, new SdtSignTask(tabGroup)).execute(new Void[0]);
            }
            break;
        case 9:
            if (isIdle(PageMainTabGroup.getTaskA(tabGroup))) {
                PageMainTabGroup.setTaskA(tabGroup, new MsgCountTask(tabGroup)).execute(new Void[0]);
            }
            if (isIdle(PageMainTabGroup.getTaskV(tabGroup))) {
                PageMainTabGroup.setTaskV(tabGroup, new UploadLogTask(tabGroup)).execute(new Void[0]);
            }
            // The address book goes up again 30 days after the last upload.
            long lastUpload = PageMainTabGroup.getPrefs(tabGroup).getLong("autoUploadAddressBook", 0L);
            if (System.currentTimeMillis() - lastUpload >= 30L * 24L * 3600L * 1000L
                    && isIdle(PageMainTabGroup.getTaskZ(tabGroup))) {
                PageMainTabGroup.setTaskZ(tabGroup, new UploadAddressBookTask(tabGroup,
                        PageMainTabGroup.getPrefs(tabGroup).edit(), PageMainTabGroup.getLogTag())).execute(new Void[0]);
            }
            PageMainTabGroup.sendSmsForMobile(tabGroup);
            PageMainTabGroup.scheduleLocationLog(tabGroup);
            PageMainTabGroup.scheduleFullScreenAds(tabGroup);
            break;
        case 10:
            if (isIdle(PageMainTabGroup.getTaskX(tabGroup))) {
                PageMainTabGroup.getPrefs(tabGroup).edit().putString("postLoctionLogDate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
                PageMainTabGroup.setTaskX(tabGroup, new LocationUploadTask(QKApplication.getAppContext())).execute(new Void[0]);
            }
            break;
        case 11:
            if (isIdle(PageMainTabGroup.getTaskB(tabGroup))) {
                PageMainTabGroup.setTaskB(tabGroup, new FullScreenAdTask(tabGroup)).execute(new Void[0]);
            }
            break;
        case 13:
            PageMainTabGroup.getSessionTracker(tabGroup).start(tabGroup);
            break;
        case 14:
            PageMainTabGroup.selectSpeTypeGroup(tabGroup, ((Integer) msg.obj).intValue());
            break;
        case 22:
            PageMainTabGroup.openRecommendPage(tabGroup);
            break;
        case 100:
            PageMainTabGroup.openMarketOrUrl(tabGroup);
            break;
        default:
            Logger.getInstance().warn(PageMainTabGroup.getLogTag(), "Unknown message [" + msg.what + "] sent to queue");
            break;
        }
        return true;
    }

    private static boolean isIdle(AsyncTask task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }
}
