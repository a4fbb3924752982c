package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * The same section button in the recommend list's header.
 */
public class HeaderBoozeClickListener extends BoozeClickListener {

    public HeaderBoozeClickListener(PageExplore page) {
        super(page);
    }
}
