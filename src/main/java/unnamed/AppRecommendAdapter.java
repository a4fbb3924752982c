package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.recommend.model.AppInfo;
import com.quararex.uvanmobile.PageAppRecommend;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

/**
 * Rows of PageAppRecommend: icon, name and slogan of each recommended app. Only the rows in
 * sampleItems (the positions on screen) load their icons. A tap on a row sends
 * AppRecommendHandlerCallback.MESSAGE_APP_CLICKED with the position.
 */
public class AppRecommendAdapter extends BaseAdapter implements BitmapLoadCallback, View.OnClickListener
{
	final PageAppRecommend page;
	final Handler handler;
	private ArrayList apps = new ArrayList();
	private ArrayList sampleItems = new ArrayList();
	private AsyncImageLoader imageLoader = new AsyncImageLoader(true);

	public AppRecommendAdapter(PageAppRecommend page, Handler handler)
	{
		this.page = page;
		this.handler = handler;
	}

	public void setApps(ArrayList apps)
	{
		this.apps = apps;
	}

	public void setSampleItems(ArrayList sampleItems)
	{
		this.sampleItems = sampleItems;
	}

	/** Stops the icon loads and drops the icons. */
	public void release()
	{
		this.imageLoader.clearCache();
	}

	public int getCount()
	{
		return this.apps.size();
	}

	public Object getItem(int position)
	{
		return this.apps.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.page).inflate(R.layout.page_app_recommend_listrow, null);
		}
		AppInfo app = (AppInfo) this.apps.get(position);
		((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.appName);
		((TextView) convertView.findViewById(R.id.tv_app_desc)).setText(app.desc);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
		Bitmap bitmap = null;
		if (this.sampleItems.contains(position))
		{
			bitmap = this.imageLoader.loadBitmap(app.iconPath, this);
		}
		if (bitmap != null)
		{
			icon.setImageBitmap(bitmap);
		}
		else
		{
			icon.setImageResource(R.drawable.ic_loading_small);
		}
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	public void onImageLoaded(Bitmap bitmap, String imageKey)
	{
		notifyDataSetChanged();
	}

	public void onImageReset()
	{
	}

	public void onClick(View view)
	{
		this.handler.obtainMessage(AppRecommendHandlerCallback.MESSAGE_APP_CLICKED, ((Integer) view.getTag()).intValue(), 0).sendToTarget();
	}
}
