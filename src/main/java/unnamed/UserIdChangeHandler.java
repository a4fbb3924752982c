/*
 * Records the USERID extra as a key mapped to 1 when it is positive. A missing extra reads as 0
 * and is rejected, as are intents without any extras.
 */
package unnamed;

import android.content.Intent;

public class UserIdChangeHandler extends ChangeHandler {

    @Override
    public boolean handleIntent(Intent intent) {
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            int uid = extras.getInt("USERID");            
            if (uid <= 0) {
                return false;
            }
            
            values.put(uid, 1);
            return true;
        }
        
        return false;
     }

}
