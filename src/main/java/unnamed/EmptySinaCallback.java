package unnamed;

import com.quararex.qieke.PageLoginSina;

/**
 * An ActionCallback that does nothing, for callers that need one with no follow-up.
 */
public class EmptySinaCallback implements PoiCallback {
    final PageLoginSina sina;
    public EmptySinaCallback(PageLoginSina sina) {
        super();
        this.sina = sina;
    }
    @Override
    public void onConfirm() {
    }

}
