/*
 * Acts on the choice made in the register-method dialog, reading the selected value from the
 * page's dialog.
 */
package unnamed;

import android.widget.Toast;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.uvanmobile.R;

class RegisterMethodSelectListener implements SelectionListener {
  
  final RegisterClickListener registerClick;
  
  RegisterMethodSelectListener(RegisterClickListener registerClick) {
    this.registerClick = registerClick;
  }

  @Override
  public void onItemSelected() {
    switch(PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry).getSelectedValue()) {
    // Value 0 needs OpenApiLogin initialized; if it is not, a toast appears and the dialog stays
    // open so another choice can be made.
    case 0:    
      if (!OpenApiLogin.isInitialized()) {
        Toast.makeText(registerClick.loginEntry, registerClick.loginEntry.getString(R.string.register_oa_not_started), Toast.LENGTH_SHORT).show();
      } else {
        PageLoginEntry.startRegisterPhone(registerClick.loginEntry);
        PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry).dismiss();
      }
      break;
    // Value 1 starts the register flow without that check and closes the dialog.
    case 1:
      PageLoginEntry.startRegisterFlow(registerClick.loginEntry);
      PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry).dismiss();
      break;
    // Any other value only logs a warning and leaves the dialog open.
    default:
        Logger.getInstance().warn(PageLoginEntry.getTag(), "unknown register method selected");
    }
  }

}
