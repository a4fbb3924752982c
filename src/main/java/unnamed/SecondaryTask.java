package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.uvanmobile.AppMain;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the newest version (checkVersion, AppMain's message 3; params[0]: whether
 * the cached answer may be used). The day of the check and whether a newer version exists (2 yes,
 * 1 no) are stored; a newer version is offered in a dialog whose download button opens its
 * address.
 */
public class SecondaryTask extends AsyncTask<Boolean, Void, VersionCheckResult> implements DialogInterface.OnClickListener {

	private AppMain appMain;
	private Exception error;
	private String marketUrl;

	public SecondaryTask(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected VersionCheckResult doInBackground(Boolean... params) {
		try {
			List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
			list.add(new SortableNameValuePair("do", "checkVersion"));
			if (Settings.getUserId() != 0) {
				list.add(new SortableNameValuePair("userID", String.valueOf(Settings.getUserId())));
			}
			list.add(new SortableNameValuePair("appID", "200"));
			return ImageRequestManager.getInstance().getPicInfo(QKApiUtil.buildUrl(list), params[0]);
		} catch (Exception e) {
			error = e;
			return new VersionCheckResult();
		}
	}

	@Override
	protected void onPostExecute(VersionCheckResult result) {
		if (appMain == null) {
			return;
		}
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(appMain);
			AppMain.getPrefsEditor(appMain).putLong("checkVersionTime", System.currentTimeMillis());
			// 201 offers a newer version, 202 asks for it.
			if (result.response.isCode201() || result.response.isCode202()) {
				AppMain.getPrefsEditor(appMain).putInt("checkVersionHasUpdate", 2);
				marketUrl = result.marketUrl;
				String message = result.releaseNotes == null ? "" : result.releaseNotes.replaceAll("\\\\n", "\n");
				if (TextUtils.isEmpty(message)) {
					message = result.response.getMessage();
				}
				new AlertDialog.Builder(appMain)
						.setTitle(appMain.getString(R.string.version_check_version_title, result.versionName))
						.setMessage(message)
						.setPositiveButton(R.string.version_begin_download, this)
						.setNegativeButton(R.string.version_download_later, null)
						.show();
			} else {
				AppMain.getPrefsEditor(appMain).putInt("checkVersionHasUpdate", 1);
			}
			AppMain.getPrefsEditor(appMain).commit();
		}
		if (error != null) {
			Logger.getInstance().debug(AppMain.class.getSimpleName(), error);
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!TextUtils.isEmpty(marketUrl)) {
			appMain.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		}
	}
}
