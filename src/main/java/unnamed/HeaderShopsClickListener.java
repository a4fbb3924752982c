package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * The same section button in the recommend list's header.
 */
public class HeaderShopsClickListener extends ShopsClickListener {

    public HeaderShopsClickListener(PageExplore page) {
        super(page);
    }
}
