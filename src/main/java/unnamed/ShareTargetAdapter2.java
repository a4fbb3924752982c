/*
 * ArrayAdapter over ResolveInfo entries. Each row shows an app's icon and label, resolved through
 * the page's PackageManager into the user_actions_list_item layout.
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

import com.quararex.qieke.PageVenueShare;
import com.quararex.uvanmobile.R;

import java.util.List;

public class ShareTargetAdapter2 extends ArrayAdapter
{
	
	final PageVenueShare shareActivity;

	public ShareTargetAdapter2(PageVenueShare paramUserActivity, Context paramContext, List paramList)
	{
		super(paramContext, R.layout.user_actions_list_item, paramList);
		this.shareActivity = paramUserActivity;
	}

	public View getView(int position, View paramView, ViewGroup paramViewGroup)
	{
		// A recycled row is reused. Otherwise a new one is inflated with attachToRoot false, so
		// the list can add it itself.
		if (paramView == null) {
			paramView = 
				this.shareActivity.getLayoutInflater()
					.inflate(R.layout.user_actions_list_item, 
						paramViewGroup, false);
		}
		
		// Items must be ResolveInfo, or the casts below throw. The icon and label are reloaded
		// every time a row is bound.
		PackageManager manager = shareActivity.getPackageManager();
		
		((ImageView)paramView.findViewById(R.id.userActionsListItemIcon))
			.setImageDrawable(
				((ResolveInfo)getItem(position)).loadIcon(manager));
		
		((TextView)paramView.findViewById(R.id.userActionsListItemLabel))
			.setText(
				((ResolveInfo)getItem(position)).loadLabel(manager));
		
		return paramView;
	}
}
