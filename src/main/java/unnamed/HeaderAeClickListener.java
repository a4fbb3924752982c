package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * The same section button in the recommend list's header.
 */
public class HeaderAeClickListener extends AeClickListener {

    public HeaderAeClickListener(PageExplore page) {
        super(page);
    }
}
