/*
 * Maps the selected spinner position onto the register page's gender value. Positions 0 and 1 pass
 * through unchanged, and every other position collapses to 2.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageRegister;

public class GenderSelectedListener implements AdapterView.OnItemSelectedListener {

    final PageRegister page;

    public GenderSelectedListener(PageRegister page) {

        this.page = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // For example, position 3 gives gender 2, as does any position above 1. When the selection
        // is cleared, onNothingSelected leaves the gender untouched.
        if (position == 0) {

            PageRegister.setGender(page, 0);
        } else if (position == 1) {

            PageRegister.setGender(page, 1);
        } else {

            PageRegister.setGender(page, 2);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
