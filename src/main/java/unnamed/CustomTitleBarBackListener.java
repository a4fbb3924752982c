/*
 * Back-button handler for the plain title bar: it runs the widget's optional callback, then
 * finishes the widget's activity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomTitleBarWidget;

public class CustomTitleBarBackListener implements View.OnClickListener {
    final CustomTitleBarWidget widget;

    public CustomTitleBarBackListener(CustomTitleBarWidget customTitleBarWidget) {
        this.widget = customTitleBarWidget;
    }

    @Override
    public void onClick(View v) {
        if (CustomTitleBarWidget.getCallback(this.widget) != null) {
            CustomTitleBarWidget.getCallback(this.widget).onAction();
        }
        // finish runs whether or not a callback is set, and always after it.
        CustomTitleBarWidget.getActivity(this.widget).finish();
    }
}
