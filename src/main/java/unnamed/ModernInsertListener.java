/*
 * A dialog item listener for the ContactsContract API. Item 0 opens the editor for a new contact
 * with the phone number and name. Any other item opens insert-or-edit on an existing contact. The
 * editor's result returns to the activity under the given request code.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;

class ModernInsertListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String name;
    final String phone;
    final int requestCode;
    final ModernPlatformHelper helper;
    
    ModernInsertListener(ModernPlatformHelper platformhelper, String phone, String name,
            Activity activity, int requestCode ) {
        super();
        helper = platformhelper;
        this.phone = phone;
        this.name = name;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which ) {
        try {
            
            Intent inMsg = null ;
            // Only the new-contact branch fills the name extra. The insert-or-edit branch passes
            // the name as the notes extra, so an existing contact's name is left alone.
            if(which == 0 ) {
                Uri insertUri = Contacts.CONTENT_URI;
                inMsg = new Intent(Intent.ACTION_INSERT, insertUri );
                inMsg.putExtra(Intents.Insert.PHONE, phone );
                inMsg.putExtra(Intents.Insert.NAME, name ) ;
                activity.startActivityForResult(inMsg, requestCode);
            }
            else {
                inMsg = new Intent( Intent.ACTION_INSERT_OR_EDIT );
                inMsg.setType(Contacts.CONTENT_ITEM_TYPE);
                inMsg.putExtra(Intents.Insert.PHONE, phone );
                inMsg.putExtra( Intents.Insert.NOTES , name ) ;
                activity.startActivityForResult(inMsg, requestCode);
                
            }
        } catch (Exception e) {
            Logger.getInstance().error(ModernPlatformHelper.TAG, e);
            
        }
        
    }
}
