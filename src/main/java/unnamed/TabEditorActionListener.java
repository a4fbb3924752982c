/*
 * Starts a search from the tab page's input when the keyboard reports IME_ACTION_UNSPECIFIED. It
 * first reports a Search_Tab_Search_Button click with value 100.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quararex.qieke.PageSearchTab;

public class TabEditorActionListener implements TextView.OnEditorActionListener
{    
    final PageSearchTab tab;
    
    public TabEditorActionListener(PageSearchTab t)
    {
        super();
        tab = t;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Other action ids fall through without a search.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
        {
            PageSearchTab.reportEvent(tab, "Button", "Click",
                    "Search_Tab_Search_Button", 100);
            PageSearchTab.startSearchFromInput(tab);
        }
        // Returning false lets the TextView still apply its default handling of the action.
        return false;
    }
}
