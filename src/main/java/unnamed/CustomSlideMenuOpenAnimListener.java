/*
 * Animation listener for the slide menu's opening; when the animation ends it only swaps the
 * handle image to btn_slide_menu_up and leaves the padding unchanged.
 */
package unnamed;

import android.view.animation.Animation;

import com.quararex.qieke.widget.CustomSlideMenu;
import com.quararex.uvanmobile.R;

public class CustomSlideMenuOpenAnimListener implements Animation.AnimationListener {
    final CustomSlideMenu menu;

    public CustomSlideMenuOpenAnimListener(CustomSlideMenu customSlideMenu) {
        this.menu = customSlideMenu;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CustomSlideMenu.getHandle(this.menu).setImageResource(R.drawable.btn_slide_menu_up);
    }
}
