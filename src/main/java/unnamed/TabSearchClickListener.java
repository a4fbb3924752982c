/*
 * When the tab page's search button is tapped, reports a Search_Tab_Search_Button click with value
 * 0, then searches with the input's text.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSearchTab;

public class TabSearchClickListener implements View.OnClickListener
{    
    final PageSearchTab tab;
    
    public TabSearchClickListener(PageSearchTab t)
    {
        super();
        tab = t;
    }

    public void onClick(View v)
    {
        // The keyboard path in TabEditorActionListener reports the same label with value 100.
        PageSearchTab.reportActionEvent(tab, "Button", "Click",
                "Search_Tab_Search_Button", 0);
        
        PageSearchTab.startSearchFromInput(tab);
    }
}
