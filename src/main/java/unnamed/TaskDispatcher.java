/*
 * Static helpers that post work to the shared SessionState handler, either a TaskRunnable or a
 * PhoneLoginDialog built from the arguments, and that build the array of country names for
 * selection.
 */
package unnamed;

import android.content.Context;

public class TaskDispatcher
{

    public TaskDispatcher()
    {
    }

    public static void postTask(Context context, DetailedCallback callback, String s)
    {
        SessionState.handler.post(new TaskRunnable(context, callback, s));
    }

    public static void postLoginTask(DetailedCallback extendedcallback, boolean flag, Context context, boolean flag1, String s, String s1)
    {
        SessionState.handler.post(new PhoneLoginDialog(context, flag, s, extendedcallback, s1, flag1));
    }

    public static final String[] getCountryCodes(Context context)
    {
        int i1;
        String as[];
        i1 = CountryCodeRepository.getCountries(context).size();
        as = new String[i1];
        // The array has one slot per country, so a null entry or an empty name leaves a null slot
        // at that index instead of shortening the array.
        for(int i = 0; i < i1; i++)
        {
            CountryCode countrycode = (CountryCode)CountryCodeRepository.getCountries(context).get(i);
            if(countrycode != null && NetworkTypeChecker.isNotEmpty(countrycode.getName()))
                as[i] = countrycode.getName();
        }
        return as;
    }
}
