/*
 * When the search button is tapped, reports a click event labelled Search_Tab_Search_Button with
 * value 0, then starts a search from the page's input text.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSearchSpecial;

public class SearchButtonClickListener implements View.OnClickListener
{
    final PageSearchSpecial page;

    public SearchButtonClickListener(PageSearchSpecial p)
    {
        super();
        page = p;
    }

    public void onClick(View v)
    {
        // The keyboard path in SearchEditorActionListener reports the same label through
        // reportEvent with value 100.
        PageSearchSpecial.reportActionEvent(page, "Button", "Click",
                "Search_Tab_Search_Button", 0);
        
        PageSearchSpecial.startSearchFromInput(page);
    }
}
