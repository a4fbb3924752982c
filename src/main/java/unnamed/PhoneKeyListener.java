/*
 * Key handler for the phone login dialog's number field. On Enter (key code 66) with non-empty
 * trimmed text, it clears the field and moves focus to view 101. Enter is always consumed and
 * other keys are not. The key action is not checked, so press and release both run this.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

class PhoneKeyListener
    implements android.view.View.OnKeyListener
{

    PhoneKeyListener(PhoneLoginDialog phonelogindialog, EditText edittext, TableLayout tablelayout)
    {
        parent = phonelogindialog;
        inputText = edittext;
        layout = tablelayout;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if(i == 66)
        {
            String s = inputText.getText().toString().trim();
            if(!NetworkTypeChecker.isEmpty(s))
            {
                inputText.setText("");
                layout.findViewById(101).requestFocus();
            }
            return true;
        } else
        {
            return false;
        }
    }

    final PhoneLoginDialog parent;
    final EditText inputText;
    final TableLayout layout;
}
