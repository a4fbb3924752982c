package unnamed;

import android.view.View;
import android.widget.TableLayout;

import com.quararex.widget.TextChangeEditText;

/**
 * Moves to the next key field once a digit is typed.
 */
class DigitInputWatcher implements TextChangeListener {
    final DynamicPasswordDialog dialog;
    final TextChangeEditText field;
    final TableLayout table;

    DigitInputWatcher(DynamicPasswordDialog dialog, TextChangeEditText field, TableLayout table) {
        this.dialog = dialog;
        this.field = field;
        this.table = table;
    }

    public void onTextChanged() {
        if (field.getText().length() >= 1) {
            View next = table.findViewById(field.getId() + 1);
            if (next != null) {
                next.requestFocus();
            }
        }
    }
}
