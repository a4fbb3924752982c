/*
 * Closes the clicked dialog and then gives input focus to the page's name field. The button index
 * is ignored, so every button acts the same.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForWebMap;

public class DismissAndFocusAltListener implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;

    public DismissAndFocusAltListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageAddPoiForWebMap.getNameEdit(page).requestFocus();
    }
}
