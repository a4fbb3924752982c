/*
 * Accepts an intent only when its extras carry a photo id other than -1 and a non-null
 * serializable change value. It stores the value under that id, so a repeated id keeps only its
 * latest value, and returns false in every other case.
 */
package unnamed;

import android.content.Intent;

import java.io.Serializable;

public class PhotoChangeHandler extends ChangeHandler {

    @Override
    public boolean handleIntent(Intent intent) {
        
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            int photoID = extras.getInt("com.quararex.qieke.photo.id", -1);
            Serializable changeFlag = extras.getSerializable("com.quararex.qieke.photo.change");
            
            if (photoID == -1 || changeFlag == null) {
                return false;
            }
            
            values.put(photoID, changeFlag);
            return true;
        }
        
        return false;
     }

}
