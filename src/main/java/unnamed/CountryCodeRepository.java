package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The country codes a phone number can be entered with, China first.
 */
class CountryCodeRepository {
    private static List<CountryCode> countries;

    static synchronized List<CountryCode> getCountries(Context context) {
        if (countries == null) {
            countries = new ArrayList<CountryCode>();
            countries.add(new CountryCode("中国", "86"));
            countries.add(new CountryCode("香港", "852"));
            countries.add(new CountryCode("澳门", "853"));
            countries.add(new CountryCode("台湾", "886"));
            countries.add(new CountryCode("美国", "1"));
            countries.add(new CountryCode("加拿大", "1"));
            countries.add(new CountryCode("英国", "44"));
            countries.add(new CountryCode("日本", "81"));
            countries.add(new CountryCode("韩国", "82"));
            countries.add(new CountryCode("新加坡", "65"));
            countries.add(new CountryCode("澳大利亚", "61"));
        }
        return countries;
    }
}
