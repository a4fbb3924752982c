/*
 * Cancel button for the register-method dialog: it dismisses the dialog only when it exists and is
 * showing, reaching the page through the owning RegisterClickListener.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageLoginEntry;

class RegisterDialogCancelListener implements
    android.view.View.OnClickListener {

  final RegisterClickListener registerClick;

  RegisterDialogCancelListener(RegisterClickListener registerClick) {
    this.registerClick = registerClick;
  }

  @Override
  public void onClick(View v) {
    if (PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry) != null && 
        PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry).isShowing()) {
      PageLoginEntry.getRegisterMethodDialog(registerClick.loginEntry).dismiss();
    }
  }

}
