/*
 * Back-button handler for the tab title bar: it runs the widget's optional callback, then finishes
 * the widget's activity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomTabTitleBarWidget;

public class CustomTabTitleBarBackListener implements View.OnClickListener {
    final CustomTabTitleBarWidget widget;

    public CustomTabTitleBarBackListener(CustomTabTitleBarWidget customTabTitleBarWidget) {
        this.widget = customTabTitleBarWidget;
    }

    @Override
    public void onClick(View v) {
        if (CustomTabTitleBarWidget.getCallback(this.widget) != null) {
            CustomTabTitleBarWidget.getCallback(this.widget).onAction();
        }
        // finish runs whether or not a callback is set, and always after it.
        CustomTabTitleBarWidget.getActivity(this.widget).finish();
    }
}
