package unnamed;

import android.view.View;
import android.widget.TableLayout;

import com.quararex.widget.TextChangeEditText;

/**
 * Moves to the next secure card field once its two digits are typed.
 */
class SecureCodeFieldWatcher implements TextChangeListener {
    final SecureCodeDialog dialog;
    final TextChangeEditText field;
    final TableLayout table;

    SecureCodeFieldWatcher(SecureCodeDialog dialog, TextChangeEditText field, TableLayout table) {
        this.dialog = dialog;
        this.field = field;
        this.table = table;
    }

    public void onTextChanged() {
        if (field.getText().length() >= 2) {
            View next = table.findViewById(field.getId() + 1);
            if (next != null) {
                next.requestFocus();
            }
        }
    }
}
