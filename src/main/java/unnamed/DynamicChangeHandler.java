/*
 * Accepts an intent only when its extras carry a dynamic id other than -1 and a non-null
 * serializable change value. It stores the value under that id, so a later intent for the same id
 * replaces it, and returns false in every other case.
 */
package unnamed;

import android.content.Intent;

import java.io.Serializable;

public class DynamicChangeHandler extends ChangeHandler {

    @Override
    public boolean handleIntent(Intent intent) {
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            int dynamicID = extras.getInt("com.quararex.qieke.dynamic.id", -1);
            Serializable changeFlag = extras.getSerializable("com.quararex.qieke.dynamic.change");
            
            if (dynamicID == -1 || changeFlag == null) {
                return false;
            }
            
            values.put(dynamicID, changeFlag);
            return true;
        }
        
        return false;
     }

}
