/*
 * Button handler that does nothing, leaving the dialog to close on its own.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {        
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
