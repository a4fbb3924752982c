package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class TabHelper {
	public static void addTab(TabHost tabHost, 
							  String tab_id, 
							  Intent contentIntent, 
							  View indicator) {
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab_id);
		tabSpec.setContent(contentIntent);
		tabSpec.setIndicator(indicator);
		tabHost.addTab(tabSpec);
	}
	
	public static View createSubNavView( Context ctx,
							     		 String text,
							     		 int style ) {
		// Inflating with a null root means the layout's own root layout parameters are not
		// applied.
		LayoutInflater inflater = LayoutInflater.from(ctx);
		LinearLayout tabView = (LinearLayout) inflater.inflate(
				R.layout.widget_tab_sub_nav, null);
		
		TextView tv = (TextView) tabView.findViewById(R.id.tab_sub_nav_text);
		tv.setText(text);
		
		// Styles 1, 2 and 3 give the left, middle and right backgrounds. Any other value keeps the
		// layout's own background.
		switch (style) {
			case 1: {
				tabView.setBackgroundResource(R.drawable.selector_tab_sub_left);
			} break;
			case 2: {
				tabView.setBackgroundResource(R.drawable.selector_tab_sub_mid);
			} break;
			case 3: {
				tabView.setBackgroundResource(R.drawable.selector_tab_sub_right);
			} break;
			default: {
				
			} break;
		}
		
		return tabView;
	}
}
