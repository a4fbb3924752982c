/*
 * Closes the pop-up page by finishing it when the bound view is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialPopUp;

public class PopUpCloseClickListener
    implements View.OnClickListener
{

    public PopUpCloseClickListener(PageSpecialPopUp pagespecialpopup)
    {
        popUp = pagespecialpopup;
    }

    @Override
    public void onClick(View view)
    {
        popUp.finish();
    }

    final PageSpecialPopUp popUp;
}
