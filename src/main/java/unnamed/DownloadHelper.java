/*
 * Queues a download with the system DownloadManager to a file in the root of external storage. It
 * records that file's full path in the string cache under a fixed key, so the path can be looked
 * up later. Without mounted storage it only shows a toast.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

import java.io.File;

public class DownloadHelper {
	public static void downloadFile(ContextWrapper context, String url, String fileName) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(context.getString(R.string.page_download_downloading));

		if (QKApplication.isExternalStorageMounted()) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			final File file = new File(sdPath, File.separator + fileName);

			// An older file of the same name is removed first so the download is saved under
			// exactly that name.
			if (file.exists()) {
				file.delete();
			}

			request.setDestinationUri(Uri.parse("file://" + sdPath + File.separator + fileName));
			ImageRequestManager.getInstance().putStringCache("com.quararex.qieke.PageDownload.FileName.path",
					sdPath + File.separator + fileName);

			dm.enqueue(request);
		} else {
            Toast.makeText(context, R.string.page_download_sdcard_error, Toast.LENGTH_LONG).show();
        }
	}
}
