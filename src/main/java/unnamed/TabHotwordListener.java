/*
 * When a hot word is picked on the tab page, puts it in the search box with the cursor at its end,
 * reports a click with the word's index, and searches for it.
 */
package unnamed;

import com.quararex.qieke.PageSearchTab;

public class TabHotwordListener implements HotWordSelectListener
{    
    final PageSearchTab tab;
    
    public TabHotwordListener(PageSearchTab t)
    {
        super();
        tab = t;
    }

    public void onHotWordSelected(int index, String keyword)
    {
        PageSearchTab.getSearchEdit(tab).setText(keyword);
        // The cursor goes after the last character; "tea" gives selection 3.
        PageSearchTab.getSearchEdit(tab).setSelection(keyword.length());
        
        // 埋点，搜索结果中的热词点击次数
        PageSearchTab.reportClickEvent(tab, "Button", "Click",
                "Search_Tab_Hotword", index);
        
        // Searches with the keyword itself, not the edit text read back.
        PageSearchTab.startSearch(tab, keyword);
    }
}
