/*
 * Stores the country or region picked in the drop-down as the validation page's country code.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageValidateCode;

/**
 * 国家/地区验证码 下拉菜单
 */
public class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    public CountrySelectedListener(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the page's country name array, so that array must be in the
        // spinner's item order. The selected name string is what gets passed to setCountryCode.
        PageValidateCode.setCountryCode(activity, (String) PageValidateCode.getCountryNames(activity)[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
