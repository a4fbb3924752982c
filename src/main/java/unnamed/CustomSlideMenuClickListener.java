/*
 * Click handler that toggles the slide menu by reading its state: when the state is 0 the click
 * closes the menu, and any other value opens it.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomSlideMenu;

public class CustomSlideMenuClickListener implements View.OnClickListener {
    final CustomSlideMenu menu;

    public CustomSlideMenuClickListener(CustomSlideMenu customSlideMenu) {
        this.menu = customSlideMenu;
    }

    @Override
    public void onClick(View v) {
        if (CustomSlideMenu.getState(this.menu) == 0) {
            CustomSlideMenu.close(this.menu);
        } else {
            CustomSlideMenu.open(this.menu);
        }
    }
}
