/*
 * When a hot word is picked, puts it in the search box with the cursor at its end, reports a click
 * with the word's index, and searches for that word.
 */
package unnamed;

import com.quararex.qieke.PageSearchSpecial;

public class SpecialHotwordListener implements HotWordSelectListener
{
    final PageSearchSpecial special;

    public SpecialHotwordListener(PageSearchSpecial s)
    {
        super();
        special = s;
    }

    public void onHotWordSelected(int index, String keyword)
    {
        PageSearchSpecial.getSearchEdit(special).setText(keyword);
        // Puts the cursor after the last character: "coffee" sets the selection to 6.
        PageSearchSpecial.getSearchEdit(special).setSelection(keyword.length());

        // 埋点，搜索结果中的热词点击次数
        PageSearchSpecial.reportClickEvent(special, "Button", "Click",
                "Search_Tab_Hotword", index);
        // Searches with the keyword directly rather than reading the edit text back.
        PageSearchSpecial.startSearch(special, keyword);
    }
}
