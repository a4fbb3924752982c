package unnamed;

import com.quararex.qieke.PageLoginImpl;

/**
 * An ActionCallback that does nothing, for callers that need one with no follow-up.
 */
public class EmptyLoginCallback implements PoiCallback {
    final PageLoginImpl activity;
    public EmptyLoginCallback(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onConfirm() {
    }

}
