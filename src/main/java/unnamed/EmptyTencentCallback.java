package unnamed;

import com.quararex.qieke.PageLoginTencent;

/**
 * An ActionCallback that does nothing, for callers that need one with no follow-up.
 */
public class EmptyTencentCallback implements PoiCallback {
    final PageLoginTencent tencent;
    public EmptyTencentCallback(PageLoginTencent tencent) {
        super();
        this.tencent = tencent;
    }
    @Override
    public void onConfirm() {
        //no op
    }

}
