package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.quararex.recommend.model.AppInfo;
import com.quararex.uvanmobile.PageAppRecommend;
import com.quararex.uvanmobile.R;

/**
 * Handler callback of PageAppRecommend. 11 loads the app list (not while a load runs), 12 asks
 * whether to download the app at position arg1; the dialog's download button opens the app's
 * download address.
 */
public class AppRecommendHandlerCallback implements Handler.Callback, DialogInterface.OnClickListener
{
	public static final int MESSAGE_LOAD = 11;
	public static final int MESSAGE_APP_CLICKED = 12;

	final PageAppRecommend page;

	public AppRecommendHandlerCallback(PageAppRecommend page)
	{
		this.page = page;
	}

	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_LOAD:
			if (!PageAppRecommend.getLoadTask(this.page).isRunning())
			{
				PageAppRecommend.showProgress(this.page);
				this.page.loadSampleApps();
				PageAppRecommend.getLoadTask(this.page).load();
			}
			break;
		case MESSAGE_APP_CLICKED:
			AppInfo app = (AppInfo) PageAppRecommend.getAppAdapter(this.page).getItem(msg.arg1);
			PageAppRecommend.setCurrentIndex(msg.arg1);
			PageAppRecommend.setDialog(this.page, new AlertDialog.Builder(this.page)
					.setTitle(app.appName)
					.setMessage(app.desc)
					.setPositiveButton(R.string.version_begin_download, this)
					.setNegativeButton(R.string.common_cancel, null)
					.show());
			break;
		default:
			return false;
		}
		return true;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		AppInfo app = (AppInfo) PageAppRecommend.getAppAdapter(this.page).getItem(PageAppRecommend.getCurrentIndex());
		PageAppRecommend.getDialog(this.page).dismiss();
		this.page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.downPath)));
	}
}
