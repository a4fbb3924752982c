package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

/**
 * 手机号码登录对话框任务: a number field (id 101), with the country list (id 102) when showProgress
 * is set. Submitting starts the mobile login, cancelling reports -10801017.
 */
class PhoneLoginDialog implements Runnable {
    final Context context;
    final boolean showProgress;
    final DetailedCallback listener;
    final String countryCode;
    final boolean isFirstAttempt;
    final String number;

    PhoneLoginDialog(DetailedCallback listener, boolean showProgress, String[] items, Context context,
            String countryCode, boolean isFirstAttempt) {
        this.listener = listener;
        this.showProgress = showProgress;
        this.context = context;
        this.countryCode = countryCode;
        this.isFirstAttempt = isFirstAttempt;
        this.number = items != null && items.length > 0 ? items[0] : null;
    }

    PhoneLoginDialog(Context context, boolean showProgress, String number, DetailedCallback listener,
            String countryCode, boolean isFirstAttempt) {
        this.context = context;
        this.showProgress = showProgress;
        this.number = number;
        this.listener = listener;
        this.countryCode = countryCode;
        this.isFirstAttempt = isFirstAttempt;
    }

    public void run() {
        TableLayout layout = new TableLayout(context);
        layout.setStretchAllColumns(true);
        layout.setPadding(10, 0, 10, 0);
        if (showProgress) {
            Spinner spinner = new Spinner(context);
            spinner.setId(102);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                    TaskDispatcher.getCountryCodes(context));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            layout.addView(spinner);
        }
        EditText numberEdit = new EditText(context);
        numberEdit.setId(101);
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (NetworkTypeChecker.isNotEmpty(number)) {
            numberEdit.setText(number);
        }
        layout.addView(numberEdit);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801");
        builder.setView(layout);
        builder.setPositiveButton("\u786E\u5B9A", new PhoneSubmitListener(this, layout));
        builder.setNegativeButton("\u53D6\u6D88", new CancelClickListener2(this));
        // Only the two buttons close it.
        builder.setCancelable(false);
        builder.show();
    }
}
