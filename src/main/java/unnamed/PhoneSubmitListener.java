/*
 * Submit-button handler for the phone login dialog. It reads the number from view 101 and works
 * out a country code, looked up only when the parent's showProgress flag is set and otherwise left
 * at 86. An empty number brings a prompt; otherwise a MobileLoginTask starts with
 * "<code>-<number>".
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

class PhoneSubmitListener
    implements android.content.DialogInterface.OnClickListener
{

    PhoneSubmitListener(PhoneLoginDialog phonelogindialog, TableLayout tablelayout)
    {
        parent = phonelogindialog;
        layout = tablelayout;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        String s = ((EditText)layout.findViewById(101)).getText().toString().trim();
        String s1 = "86";
        String s3;
        if(parent.showProgress)
        {
            try
            {
                s3 = (String)((Spinner)layout.findViewById(102)).getSelectedItem();
                Context context = parent.context;
                // A null selection keeps 86, and any failure, such as a missing spinner, also
                // falls back to 86; a name not found leaves the code empty, so the submitted
                // string starts with "-".
                if(s3 == null)
                    s1 = "86";
                else
                {
                    int size = CountryCodeRepository.getCountries(context).size();
                    // empty code when the selected name is not in the list
                    s1 = "";
                    // The first country whose name equals the selection wins; getCountries is
                    // called again on each pass.
                    for(int i1 = 0; i1 < size; i1++)
                    {
                        CountryCode countrycode = (CountryCode)CountryCodeRepository.getCountries(context).get(i1);
                        if(countrycode != null && s3.equals(countrycode.getName()))
                        {
                            s1 = countrycode.getCode();
                            break;
                        }
                    }
                }
            }
            catch(Exception exception1)
            {
                LogWriter.error("MobileLoginUI", "\u83B7\u53D6\u56FD\u5BB6\u4EE3\u7801\u51FA\u9519: ", exception1);
                s1 = "86";
            }
        }
        // The check uses the trimmed text, so a field holding only spaces also gets the prompt.
        if(NetworkTypeChecker.isEmpty(s))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.context);
            builder.setMessage("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801");
            builder.setPositiveButton("\u786E\u5B9A", new EmptyPhoneConfirmListener(this));
            builder.show();
        } else
        {
            LogWriter.info("MobileLoginUI", (new StringBuilder("\u63D0\u4EA4\u624B\u673A\u53F7\u7801: ")).append(s1).append("-").append(s).toString());
            // Example: code 86 and number 123 give "86-123"; the parent's countryCode is passed
            // separately and is not the code chosen above.
            MobileLoginTask task = new MobileLoginTask(parent.listener, parent.context, parent.isFirstAttempt, (new StringBuilder(String.valueOf(s1))).append("-").append(s).toString(), false, parent.countryCode);
            task.execute(new String[0]);
        }
    }

    final PhoneLoginDialog parent;
    final TableLayout layout;
}
