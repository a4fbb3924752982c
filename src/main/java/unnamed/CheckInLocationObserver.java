/*
 * Observer that feeds progress values into the check-in page's percentage dialog while that dialog
 * is showing. The value's string form is parsed as a double; a parse failure or any other
 * exception is logged rather than thrown.
 */
package unnamed;

import com.quararex.qieke.PageCheckIn;

import java.util.Observable;
import java.util.Observer;

public class CheckInLocationObserver implements Observer {
	final PageCheckIn checkIn;

	public CheckInLocationObserver(PageCheckIn checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			if (PageCheckIn.getPercentageDialog(checkIn).isShowing()) {
				if (data != null) {
					double percent = Double.parseDouble(String
							.valueOf(data));
					PageCheckIn.getPercentageDialog(checkIn).setCurrentSize(percent);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(PageCheckIn.getLogTag(), e);
		}
	}
}
