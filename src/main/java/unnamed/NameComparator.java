/*
 * Orders AuthInfo items by the string compareTo of their auth keys. With order -1 the order is
 * descending; otherwise it is ascending, including with the no-argument constructor.
 */
package unnamed;

import java.util.Comparator;

public class NameComparator implements Comparator {
    private int order;

    @Override
    public int compare(Object o, Object o1) {
        AuthInfo auth1 = (AuthInfo) o;
        AuthInfo auth2 = (AuthInfo) o1;
        return compareByName(auth1, auth2);
    }

    public NameComparator(int order) {
        this.order = order;
    }

    public NameComparator() {
    }

    public int compareByName(AuthInfo auth1, AuthInfo auth2) {
        // With order -1, keys "a" and "b" give 1, so "b" sorts first; equal keys give 0.
        int name = -1;
        if (this.order == -1) {
            if (auth1.getAuthKey().compareTo(auth2.getAuthKey()) <= 0) {
                if (auth1.getAuthKey().compareTo(auth2.getAuthKey()) < 0) {
                    name = 1;
                } else {
                    name = 0;
                }
            }
        } else if (auth1.getAuthKey().compareTo(auth2.getAuthKey()) >= 0) {
            if (auth1.getAuthKey().compareTo(auth2.getAuthKey()) > 0) {
                name = 1;
            } else {
                name = 0;
            }
        }
        return name;
    }
}
