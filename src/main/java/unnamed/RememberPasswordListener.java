package unnamed;

import android.widget.CompoundButton;

import com.quararex.qieke.PageLoginImpl;

public class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final PageLoginImpl activity;
    public RememberPasswordListener(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also removes password_encoded, so the stored password is dropped along with
        // the flag. commit writes synchronously.
        if (!isChecked) {
            PageLoginImpl.getPrefs(activity).edit().remove("password_encoded").putBoolean("remember_password", false).commit();
        } else {
            PageLoginImpl.getPrefs(activity).edit().putBoolean("remember_password", true).commit();
        }
    }

}
