/*
 * Click handler that always closes the slide menu; it never reads the menu's state and never opens
 * it.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomSlideMenu;

public class CustomSlideMenuToggleListener implements View.OnClickListener {
    final CustomSlideMenu menu;

    public CustomSlideMenuToggleListener(CustomSlideMenu customSlideMenu) {
        this.menu = customSlideMenu;
    }

    @Override
    public void onClick(View v) {
        CustomSlideMenu.close(this.menu);
    }
}
