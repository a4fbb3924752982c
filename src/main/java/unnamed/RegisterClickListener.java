/*
 * Register button handler that picks a registration path by device brand. When brand or
 * manufacturer matches one name, it shows the register-method dialog if that dialog is not already
 * open and OpenApiLogin is initialized. Otherwise, for that brand, it starts the register flow.
 * All other devices go straight to phone registration.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.uvanmobile.R;

public class RegisterClickListener implements android.view.View.OnClickListener {

  final PageLoginEntry loginEntry;

  public RegisterClickListener(PageLoginEntry loginEntry) {
    super();
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(View v) {
    PageLoginEntry.logEvent(loginEntry, "Button", "Click", "Register", 0);

    String brand;
    String manufacturer;
    boolean is_meizu = false;
    // If reading the build fields throws, the error is logged and is_meizu stays false, so the
    // phone path is taken.
    try {
      brand = Build.BRAND;
      manufacturer = Build.MANUFACTURER;
      is_meizu = brand.equalsIgnoreCase("meizu") || manufacturer.equalsIgnoreCase("meizu");

    } catch (Exception ex) {
      Logger.getInstance().error(PageLoginEntry.getTag(), ex);
    }

    if (is_meizu) {
      if (!PageLoginEntry.isRegisterDialogOpen(loginEntry) &&
          OpenApiLogin.isInitialized()) {
        
        // The dialog's selection is cleared and its cancel and selection listeners are set again
        // on each show; both listeners hold this object to reach the page.
        PageLoginEntry.getRegisterMethodDialog(loginEntry).clearSelection();
        PageLoginEntry.getRegisterMethodDialog(loginEntry).setConfirmButton(loginEntry.getString(R.string.common_cancel),
            new RegisterDialogCancelListener(this));
        PageLoginEntry.getRegisterMethodDialog(loginEntry).setCallback(new RegisterMethodSelectListener(this));
        PageLoginEntry.getRegisterMethodDialog(loginEntry).show();
      } else {        
        PageLoginEntry.startRegisterFlow(loginEntry);
      }
    } else {
      PageLoginEntry.startRegisterPhone(loginEntry);
    }
  }

}
