/*
 * Runnable that builds and shows a modal dialog asking for a short numeric entry for each labelled
 * field. It lays out a two-row table with one column per label: the first row shows each label,
 * and the second shows an edit field limited to two digits, prefilled from the matching text when
 * one is given. The positive and negative buttons get listeners that receive this runnable, and
 * the positive one also gets the table; setCancelable(false) stops the back key from closing the
 * dialog. run creates views and shows a dialog, so it must run on the UI thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.widget.TextChangeEditText;

final class SecureCodeDialog implements Runnable {
    final Context context;
    final LoginListener vListener;
    final String[] vLoginField;
    final String[] vLoginText;
    final boolean vOkEnalbe;
    final String vTitle;

    SecureCodeDialog(Context context, String[] strArr, String[] strArr2, String str, LoginListener loginListener, boolean z) {
        this.context = context;
        this.vLoginField = strArr;
        this.vLoginText = strArr2;
        this.vTitle = str;
        this.vListener = loginListener;
        this.vOkEnalbe = z;
    }

    @Override
    public void run() {
        TableLayout vTableLayout = new TableLayout(this.context);
        vTableLayout.setStretchAllColumns(true);
        vTableLayout.setPadding(10, 0, 10, 0);
        // Row 0 holds the labels and row 1 the inputs; both rows have vLoginField.length cells, so
        // the columns line up.
        for (int i = 0; i < 2; i++) {
            TableRow tableRow = new TableRow(this.context);
            tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < this.vLoginField.length; j++) {
                if (i == 0) {
                    TextView textView = new TextView(this.context);
                    textView.setText(this.vLoginField[j]);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    tableRow.addView(textView);
                } else {
                    TextChangeEditText editText = new TextChangeEditText(this.context);
                    // Each field gets its own watcher, built with this runnable, the field and the
                    // table.
                    editText.setTextChangeListener(new SecureCodeFieldWatcher(this, editText, vTableLayout));
                    // Field j gets id j + 10, so the third field gets 12 and can be found in the
                    // table by its position.
                    editText.setId(j + 10);
                    // Prefill happens only when vLoginText has an entry at j and isNotEmpty
                    // accepts it; a null or shorter array leaves the fields blank.
                    if (this.vLoginText != null && this.vLoginText.length > j && NetworkTypeChecker.isNotEmpty(this.vLoginText[j])) {
                        editText.getText().append(this.vLoginText[j]);
                    }
                    // The filter is set after the prefill, so it limits later typing but not the
                    // prefilled text; DigitsKeyListener accepts only 0 to 9.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                    editText.setKeyListener(new DigitsKeyListener());
                    editText.setGravity(Gravity.CENTER_HORIZONTAL);
                    tableRow.addView(editText);
                }
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            vTableLayout.addView(tableRow, new TableLayout.LayoutParams(-1, -2));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("\u8bf7\u8f93\u5165\u5b89\u5168\u5361\u4ee5\u4e0b\u4f4d\u7f6e\u6570\u5b57");
        builder.setView(vTableLayout);
        builder.setPositiveButton("\u786e\u5b9a", new SecureCodeConfirmListener(this, vTableLayout));
        builder.setNegativeButton("\u53d6\u6d88", new SecureCodeCancelListener(this));
        builder.setCancelable(false);
        builder.show();
    }
}
