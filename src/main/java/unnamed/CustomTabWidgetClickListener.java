/*
 * Click handler shared by a tab widget's buttons: it reads the clicked tab's index from the
 * button's tag and, when that differs from the current selection, updates the tab backgrounds and
 * notifies the optional tab listener.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.quararex.qieke.widget.CustomTabWidget;

public class CustomTabWidgetClickListener implements View.OnClickListener {
    final CustomTabWidget widget;

    public CustomTabWidgetClickListener(CustomTabWidget customTabWidget) {
        this.widget = customTabWidget;
    }

    @Override
    public void onClick(View v) {
        // The view must be a Button whose tag is an Integer; otherwise the casts throw
        // ClassCastException.
        int i = ((Integer) ((Button) v).getTag()).intValue();
        // Clicking the tab that is already selected does nothing.
        if (i != CustomTabWidget.getSelectedIndex(this.widget)) {
            CustomTabWidget.updateTabBackgrounds(this.widget, CustomTabWidget.getSelectedIndex(this.widget), i);
            if (CustomTabWidget.getTabListener(this.widget) != null) {
                // Passes what getSelectedIndex returns after updateTabBackgrounds has run, not the
                // local i.
                CustomTabWidget.getTabListener(this.widget).onTabSelected(CustomTabWidget.getSelectedIndex(this.widget));
            }
        }
    }
}
