/*
 * Mutable record for one hot word in the layout: its text, index, width, height and x/y offsets,
 * plus the owning layout.
 */
package unnamed;

import com.quararex.qieke.widget.HotWordLayout;

public class HotWordItem {
    public int height;
    public int index;
    public float offsetX;
    public float offsetY;
    final HotWordLayout layout;
    public String word;
    public int width;

    public HotWordItem(HotWordLayout hotWordLayout) {
        this.layout = hotWordLayout;
    }
}
