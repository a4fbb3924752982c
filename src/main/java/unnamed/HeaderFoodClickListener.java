package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * The same section button in the recommend list's header.
 */
public class HeaderFoodClickListener extends FoodClickListener {

    public HeaderFoodClickListener(PageExplore page) {
        super(page);
    }
}
