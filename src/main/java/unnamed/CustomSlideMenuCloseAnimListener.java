/*
 * Animation listener that completes a slide-menu close: when the animation ends it holds the main
 * view in place with a negative top padding and swaps the handle image to btn_slide_menu.
 */
package unnamed;

import android.view.animation.Animation;

import com.quararex.qieke.widget.CustomSlideMenu;
import com.quararex.uvanmobile.R;

public class CustomSlideMenuCloseAnimListener implements Animation.AnimationListener {
    final CustomSlideMenu menu;
    final int offset;

    public CustomSlideMenuCloseAnimListener(CustomSlideMenu customSlideMenu, int i) {
        this.menu = customSlideMenu;
        this.offset = i;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is removed first, so the view is then placed only by its padding.
        CustomSlideMenu.getMain(this.menu).clearAnimation();
        // Top padding is -(offset + 1); an offset of 200 gives -201, one pixel beyond the offset.
        CustomSlideMenu.getMain(this.menu).setPadding(0, (-this.offset) - 1, 0, 0);
        CustomSlideMenu.getHandle(this.menu).setImageResource(R.drawable.btn_slide_menu);
    }
}
