/*
 * Name-value pair ordered by its toString text, which for BasicNameValuePair is name=value, so a=2
 * sorts before b=1. compareTo casts its argument and throws ClassCastException for any other type.
 */
package unnamed;

import org.apache.http.message.BasicNameValuePair;

public class SortableNameValuePair2 extends BasicNameValuePair implements
        Comparable {

	public SortableNameValuePair2(String name, String value) {
		super(name, value);
	}

	public int compareEntries(SortableNameValuePair2 pair) {
		return toString().compareTo(pair.toString());
	}

	public int compareTo(Object obj) {
		return compareEntries((SortableNameValuePair2) obj);
	}
}
