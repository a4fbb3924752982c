/*
 * Builds views and specs for Android TabHost tabs. It makes a text-only segment view whose
 * background depends on its position, and a main indicator with an icon over a label. It also
 * registers a tab with an intent as its content and a view as its indicator.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class TabHelper {
	public static void addTab(TabHost tabHost, 
							  String tab_id, 
							  Intent contentIntent, 
							  View indicator) {
		// tab_id is the tag TabHost reports for this tab, for example through getCurrentTabTag.
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab_id);
		tabSpec.setContent(contentIntent);
		tabSpec.setIndicator(indicator);
		tabHost.addTab(tabSpec);
	}
	
	public static View createSubNavView( Context ctx,
							     		 String text,
							     		 int style ) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The view is inflated with a null parent, so the root's layout_ attributes are not
		// applied from any container.
		LinearLayout tabView = (LinearLayout) inflater.inflate(
				R.layout.widget_tab_sub_nav, null);
		
		TextView tv = (TextView) tabView.findViewById(R.id.tab_sub_nav_text);
		tv.setText(text);
		
		// Styles 1, 2 and 3 pick the left, middle and right segment backgrounds. Any other value
		// keeps the layout's own background.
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

	/**
	 * Tab indicator with an icon over a label. An empty label or an iconRes of 0 or less hides
	 * that part; a textSize of 0 or less keeps the layout's size; a null background keeps the
	 * layout's own.
	 */
	public static View createIndicator(Context ctx, String label, float textSize, int iconRes, Drawable background) {
		View tabIndicator = LayoutInflater.from(ctx).inflate(R.layout.widget_tab_main_nav, null);
		TextView tv = (TextView) tabIndicator.findViewById(R.id.tabMain_tvTitle);
		if (!TextUtils.isEmpty(label)) {
			tv.setText(label);
			if (textSize > 0) {
				// The size is applied in scaled pixels, so it follows the user's font-size
				// setting; for example, 12 gives 12sp.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
		} else {
			tv.setVisibility(View.GONE);
		}
		ImageView iconImg = (ImageView) tabIndicator.findViewById(R.id.tabMain_ivIcon);
		if (iconRes > 0) {
			iconImg.setImageResource(iconRes);
		} else {
			iconImg.setVisibility(View.GONE);
		}
		if (background != null) {
			tabIndicator.setBackgroundDrawable(background);
		}
		return tabIndicator;
	}
}
