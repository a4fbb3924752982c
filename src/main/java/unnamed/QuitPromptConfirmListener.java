/*
 * Confirms the quit prompt: it saves whether to prompt again next time, then sets quit-on-exit on
 * the tab group and finishes it.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.QKApplication;

public class QuitPromptConfirmListener implements DialogInterface.OnClickListener {

    final PageMainTabGroup tabGroup;

    final CheckBox checkBox;

    public QuitPromptConfirmListener(PageMainTabGroup tabGroup, CheckBox box) {
        this.tabGroup = tabGroup;
        this.checkBox = box;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        boolean noPrompt = checkBox.isChecked();

        QKApplication qka = (QKApplication) QKApplication.getAppContext();
        // QUIT_WITH_PROMPT stores the inverse of the box, so a checked box means no prompt next
        // time.
        qka.getAppPrefs().edit().putBoolean("QUIT_WITH_PROMPT", !noPrompt)
                .commit();

        PageMainTabGroup.setQuitOnExit(tabGroup, true);
        tabGroup.finish();
    }

}
