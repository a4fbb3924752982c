package unnamed;

import android.content.Intent;

public class SettingChangeHandler extends ChangeHandler {

    @Override
    public boolean handleIntent(Intent intent) {
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            // getInt returns 0 when an extra is absent, so a missing id or option fails the check
            // below.
            int uid = extras.getInt("USERID");
            int option = extras.getInt("USER_LOCALCHANGE");
            if (uid <= 0 || option == 0) {
                return false;
            }
            
            // A later intent for the same user overwrites the earlier option (1: ignored).
            values.put(uid, option);
            return true;
        }
        
        return false;
     }

}
