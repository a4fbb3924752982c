package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quararex.qieke.push.PushService;

/**
 * Opens the installer when the finished download is the apk that DownloadHelper saved. Other
 * downloads, and failed ones, are ignored.
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    final PushService service;

    public ApkInstallReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = ImageRequestManager.getInstance().getStringCache(
                "com.quararex.qieke.PageDownload.FileName.path");
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (TextUtils.isEmpty(path) || downloadId == -1L) {
            return;
        }
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        boolean isApk = false;
        try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                isApk = status == DownloadManager.STATUS_SUCCESSFUL && localUri != null
                        && path.equals(Uri.parse(localUri).getPath());
            }
        } finally {
            cursor.close();
        }
        if (isApk) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.parse("file://" + path),
                    "application/vnd.android.package-archive");
            // Started from the service, so it needs a task of its own.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(install);
        }
    }

}
