package unnamed;

import com.quararex.uvanmobile.AppMain;

/**
 * AppMain's daily upload of the stored location records: the program's LocationUploadTask.
 */
public class LoaderTask extends LocationUploadTask {

	public LoaderTask(AppMain appMain) {
		super(appMain.getApplicationContext());
	}
}
