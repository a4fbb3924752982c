/*
 * Back-button handler for the check-in title bar: it runs the widget's optional callback, then
 * finishes the widget's activity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomCheckInTitleBarWidget;

public class CustomCheckInTitleBarBackListener implements View.OnClickListener {
    final CustomCheckInTitleBarWidget widget;

    public CustomCheckInTitleBarBackListener(CustomCheckInTitleBarWidget customCheckInTitleBarWidget) {
        this.widget = customCheckInTitleBarWidget;
    }

    @Override
    public void onClick(View v) {
        if (CustomCheckInTitleBarWidget.getCallback(this.widget) != null) {
            CustomCheckInTitleBarWidget.getCallback(this.widget).onAction();
        }
        // finish runs whether or not a callback is set, and always after it.
        CustomCheckInTitleBarWidget.getActivity(this.widget).finish();
    }
}
