/*
 * Opens a user profile from a check-in page when the author is clicked. PageMe is chosen when the
 * record's userId equals the current user's id, and PageOtherUser is chosen otherwise.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

public class CheckInUserClickListener implements
		android.view.View.OnClickListener {

	final PageFeedsCheckIn checkIn;

	public CheckInUserClickListener(PageFeedsCheckIn pagefeedscheckin) {
		checkIn = pagefeedscheckin;
	}

	public void onClick(View view) {
		// Both branches pass the same extras, and only the target activity differs. The USERICON35
		// extra is added only when icon35 is non-empty, so the receiving screen must handle it
		// being absent.
		if (PageFeedsCheckIn.getDynamic(checkIn).userId == User.getCurrentUserId()) {
			Intent intent = new Intent(checkIn, PageMe.class);
			intent.putExtra("USERID", PageFeedsCheckIn.getDynamic(checkIn).userId);
			intent.putExtra("USERNAME", PageFeedsCheckIn.getDynamic(checkIn).nickName);
			if (!TextUtils.isEmpty(PageFeedsCheckIn.getDynamic(checkIn).icon35))
				intent.putExtra("USERICON35", PageFeedsCheckIn.getDynamic(checkIn).icon35);
			checkIn.startActivity(intent);
		} else {
			Intent intent1 = new Intent(checkIn, PageOtherUser.class);
			intent1.putExtra("USERID", PageFeedsCheckIn.getDynamic(checkIn).userId);
			intent1.putExtra("USERNAME", PageFeedsCheckIn.getDynamic(checkIn).nickName);
			if (!TextUtils.isEmpty(PageFeedsCheckIn.getDynamic(checkIn).icon35))
				intent1.putExtra("USERICON35", PageFeedsCheckIn.getDynamic(checkIn).icon35);
			checkIn.startActivity(intent1);
		}
	}
}
