/*
 * Pay detail dialog button listener whose click cancels the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PagePayDetail;

public class PayDetailCancelListener implements DialogInterface.OnClickListener{

	final PagePayDetail owner;

	public PayDetailCancelListener(PagePayDetail owner){
		this.owner = owner; 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
