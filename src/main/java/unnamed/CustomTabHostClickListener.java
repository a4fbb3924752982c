/*
 * Click handler bound to one tab tag; each click asks the tab host to switch to the tab with that
 * tag.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomTabHost;

public class CustomTabHostClickListener implements View.OnClickListener {
    final CustomTabHost host;
    final String tag;

    public CustomTabHostClickListener(CustomTabHost customTabHost, String str) {
        this.host = customTabHost;
        this.tag = str;
    }

    @Override
    public void onClick(View v) {
        this.host.setCurrentTab(this.tag);
    }
}
