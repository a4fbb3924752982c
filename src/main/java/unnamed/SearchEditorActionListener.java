/*
 * Starts a search from the page's input when the keyboard reports IME_ACTION_UNSPECIFIED. It first
 * reports a click event labelled Search_Tab_Search_Button with value 100.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quararex.qieke.PageSearchSpecial;

public class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final PageSearchSpecial search;

    public SearchEditorActionListener(PageSearchSpecial s)
    {
        super();
        search = s;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Other action ids, such as IME_ACTION_SEARCH, fall through without searching.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
        {
            PageSearchSpecial.reportEvent(search, "Button", "Click",
                    "Search_Tab_Search_Button", 100);
            PageSearchSpecial.startSearchFromInput(search);
        }
        // Returning false leaves the action unconsumed, so the TextView still applies its default
        // handling.
        return false;
    }
}
