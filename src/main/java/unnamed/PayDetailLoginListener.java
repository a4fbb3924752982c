/*
 * Pay detail dialog listener. When a current user has a non-empty order URL, it opens the web view
 * page on that URL and then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quararex.qieke.PagePayDetail;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.User;

public class PayDetailLoginListener implements DialogInterface.OnClickListener{

	final PagePayDetail owner;
	
	public PayDetailLoginListener(PagePayDetail owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		User user = User.getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getOrderUrl())) {
                Intent intent = new Intent(owner, PageWebView.class);
                intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", user.getOrderUrl());
                owner.startActivity(intent);
            }
        }
        // The dialog is cancelled on every path, including when there is no user or the order URL
        // is empty.
        dialog.cancel();
	}

}
