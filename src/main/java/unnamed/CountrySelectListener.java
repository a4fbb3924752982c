/*
 * Records the selected country on the bind-phone page by looking up the chosen spinner position in
 * the page's country-name array.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageBindPhone;

public class CountrySelectListener implements AdapterView.OnItemSelectedListener
{
    final PageBindPhone activity;

    public CountrySelectListener(PageBindPhone A)
    {
        activity = A;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // The position is used as an index into getCountryNames, so the array must be in the same
        // order as the spinner's items.
        PageBindPhone.setCountry(activity, (String) PageBindPhone.getCountryNames(activity)[position]);
    }

    @Override
    public void onNothingSelected(AdapterView arg0)
    {
    }
}
