/*
 * Replaces each check-in token in a text with its value, and wraps values whose color is 1 in an
 * HTML anchor.
 */
package unnamed;

import com.quararex.qieke.basetype.CheckInValueInfo;

import java.util.ArrayList;

public class CheckInTextFormatter {
	public static String linkifyCheckInValues(String text, 
	 										  ArrayList<CheckInValueInfo> checkInValueInfo) {
		if (text != null && checkInValueInfo != null) {
			try {
				int len = checkInValueInfo.size();
				String replacement;
				for (int i = 0; i < len; i++) {
					replacement = checkInValueInfo.get(i).color == 1 ?
							  "<a href=\"\">" + checkInValueInfo.get(i).replaceValue + "</a>" :
							  checkInValueInfo.get(i).replaceValue;
					text = text.replace(checkInValueInfo.get(i).replaceToken, replacement);
				}
			} catch (Exception e) {
				// Text is reassigned after each entry, so a failure returns the replacements made
				// before it.
				Logger.getInstance().error("Json", "mCheckInValueInfo token or value is null");
			}
		}
		
		return text;
	}
}
