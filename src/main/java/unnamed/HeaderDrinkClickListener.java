package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * The same section button in the recommend list's header.
 */
public class HeaderDrinkClickListener extends DrinkClickListener {

    public HeaderDrinkClickListener(PageExplore page) {
        super(page);
    }
}
