package unnamed;

import com.quararex.qieke.PageLoginImpl;

public class ClearInputCallback implements PoiCallback {
    final PageLoginImpl activity;
    public ClearInputCallback(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onConfirm() {
        // Clears only the password and keeps the account, then rebuilds the views.
        PageLoginImpl.getPasswordEdit(activity).setText("");
        PageLoginImpl.callInitViews(activity);
    }

}
