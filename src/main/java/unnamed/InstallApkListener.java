/*
 * Installs an apk already downloaded, from the update dialog, after comparing it with the running
 * app. isSignedLikeInstalledApp reads the archive's package name and signatures and the installed
 * package's signatures. On any mismatch the tab group handler receives message 100, as the
 * download-again button sends, and no installer is started.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.quararex.qieke.PageMainTabGroup;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

class InstallApkListener implements DialogInterface.OnClickListener {
    final CheckVersionTask task;
    final File apk;
    InstallApkListener(CheckVersionTask task, File apk) {
        this.task = task;
        this.apk = apk;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!isSignedLikeInstalledApp()) {
            // Package does not match this app, download it again
            PageMainTabGroup.getHandler(task.tabGroup).sendEmptyMessage(100);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        task.tabGroup.startActivity(intent);
    }

    private boolean isSignedLikeInstalledApp() {
        try {
            PackageManager pm = task.tabGroup.getPackageManager();
            String pkg = task.tabGroup.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // An unparsable file, one with no signatures, or one naming another package fails
            // before the installed package is queried.
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0 || !pkg.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The signature sets must be equal, so order does not count but any extra or missing
            // certificate does: {A,B} against {B,A} passes, {A} against {A,B} fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the package is treated as a mismatch.
            return false;
        }
    }
}
