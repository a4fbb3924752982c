/*
 * Adapts a list of resolved activities (ResolveInfo) for the share page's list, with one row per
 * entry showing the app's icon and label. Rows come from the user_actions_list_item layout through
 * the page's inflater. Each getView call loads the icon and label through the page's
 * PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.PageShare;
import com.quararex.uvanmobile.R;

import java.util.List;

public class ShareTargetAdapter extends ArrayAdapter<ResolveInfo> {
	final PageShare share;

	public ShareTargetAdapter(PageShare share, Context context, List<ResolveInfo> objects) {
		super(context, R.layout.user_actions_list_item, objects);
		this.share = share;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View infoView = convertView;
		// A recycled row is reused when the list supplies one; inflating with attachToRoot false
		// leaves attaching the row to the list.
		if (infoView==null) {
			infoView = share.getLayoutInflater().inflate(R.layout.user_actions_list_item, parent, false);
		}
		PackageManager packageManager = share.getPackageManager();
		ImageView icon = (ImageView)infoView.findViewById(R.id.userActionsListItemIcon);
		icon.setImageDrawable(getItem(position).loadIcon(packageManager));
		TextView label = (TextView)infoView.findViewById(R.id.userActionsListItemLabel);
		label.setText(getItem(position).loadLabel(packageManager));
		return infoView;
	}
}
