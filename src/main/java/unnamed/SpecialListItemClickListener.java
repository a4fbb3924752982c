package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.PageSpecialList;

/**
 * Opens the tapped row of the special list; the footer row past the items opens nothing.
 */
public class SpecialListItemClickListener implements AdapterView.OnItemClickListener {

    final PageSpecialList page;

    public SpecialListItemClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < PageSpecialList.getSpecialsList(page).size()) {
            SpecialNavigator.openSpecialDetail(page, (Special) PageSpecialList.getSpecialsList(page).get(position));
        }
    }
}
