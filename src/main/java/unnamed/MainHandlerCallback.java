package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.AppMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handler callback of AppMain. 1 claims the first launch, 3 checks the version (obj: whether the
 * cached answer may be used), 4 loads the notice counts, 5 reloads the user while the app starts,
 * 6 posts the daily logs in obj (4 the location log, 5 the speed log), 7 sends the SMS that binds
 * the mobile number, 8 runs the work delayed after start, 9 uploads the address book. A task of a
 * kind that is still running is not started again.
 */
public class MainHandlerCallback implements Handler.Callback {

	final AppMain appMain;

	public MainHandlerCallback(AppMain appMain) {
		this.appMain = appMain;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (isIdle(AppMain.getPrimaryTask(appMain))) {
				AppMain.setPrimaryTask(appMain, new PrimaryTask(appMain)).execute();
			}
			break;
		case 3:
			if (isIdle(AppMain.getSecondaryTask(appMain))) {
				AppMain.setSecondaryTask(appMain, new SecondaryTask(appMain)).execute((Boolean) msg.obj);
			}
			break;
		case 4:
			if (isIdle(AppMain.getTertiaryTask(appMain))) {
				AppMain.setTertiaryTask(appMain, new TertiaryTask(appMain)).execute();
			}
			break;
		case 5:
			if (isIdle(AppMain.getQuaternaryTask(appMain))) {
				AppMain.setQuaternaryTask(appMain, new QuaternaryTask(appMain)).execute();
			}
			break;
		case 6:
			ArrayList<Integer> logs = (ArrayList<Integer>) msg.obj;
			if (logs.contains(4) && isIdle(AppMain.getLoaderTask(appMain))) {
				AppMain.getPrefsEditor(appMain).putString("postLoctionLogDate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
				AppMain.setLoaderTask(appMain, new LoaderTask(appMain)).execute();
			}
			if (logs.contains(5) && isIdle(AppMain.getUploadTask(appMain))) {
				AppMain.setUploadTask(appMain, new UploadSpeedLogTask(AppMain.getPrefsEditor(appMain), AppMain.class.getSimpleName())).execute();
			}
			break;
		case 7:
			if (isIdle(AppMain.getServiceHelper(appMain))) {
				AppMain.setServiceHelper(appMain, new ServiceHelper(appMain)).execute();
			}
			break;
		case 8:
			AppMain.getHandler(appMain).sendEmptyMessage(4);
			AppMain.startBackgroundTask(appMain);
			AppMain.scheduleAddressBookUpload(appMain);
			AppMain.sendSmsReminder(appMain);
			break;
		case 9:
			if (isIdle(AppMain.getSyncHelper(appMain))) {
				AppMain.setSyncHelper(appMain, new UploadAddressBookTask(appMain, AppMain.getPrefsEditor(appMain), AppMain.class.getSimpleName())).execute();
			}
			break;
		default:
			Logger.getInstance().warn(AppMain.class.getSimpleName(), "Unknown message [" + msg.what + "] sent to queue");
			break;
		}
		return true;
	}

	private static boolean isIdle(AsyncTask task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}
}
