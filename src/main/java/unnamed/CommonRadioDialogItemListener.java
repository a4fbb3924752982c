/*
 * Item-click handler for a radio dialog: it records the clicked row's position in the dialog, then
 * tells the dialog's listener that a choice was made.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.widget.CommonRadioDialog;

public class CommonRadioDialogItemListener implements AdapterView.OnItemClickListener {
    final CommonRadioDialog dialog;

    public CommonRadioDialogItemListener(CommonRadioDialog commonRadioDialog) {
        this.dialog = commonRadioDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int arrayIndex, long listIndex) {
        CommonRadioDialog.setSelectedIndex(this.dialog, arrayIndex);
        // onItemSelected takes no arguments, so the chosen index is kept only in the dialog; the
        // listener is not null-checked here.
        CommonRadioDialog.getListener(this.dialog).onItemSelected();
    }
}
