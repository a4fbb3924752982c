/*
 * Plain data for one tab of the custom tab host: index, tag, title and intent, plus the owning
 * host.
 */
package unnamed;

import android.content.Intent;

import com.quararex.qieke.widget.CustomTabHost;

public class CustomTabSpec {
    public int index;
    public String tag;
    final CustomTabHost host;
    public String title;
    public Intent intent;

    public CustomTabSpec(CustomTabHost customTabHost) {
        this.host = customTabHost;
    }
}
