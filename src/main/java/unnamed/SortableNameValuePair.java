/*
 * A name-value pair ordered by comparing toString results, so sorting a list of them orders by
 * that text; compareTo throws ClassCastException for any other type.
 */
package unnamed;

import org.apache.http.message.BasicNameValuePair;

public class SortableNameValuePair extends BasicNameValuePair implements
		Comparable {

	public SortableNameValuePair(String name, String value) {
		super(name, value);
	}

	@Override
	public int compareTo(Object another) {
		return compareByString((SortableNameValuePair) another);
	}

	public int compareByString(SortableNameValuePair another) {
		return this.toString().compareTo(another.toString());
	}
}
