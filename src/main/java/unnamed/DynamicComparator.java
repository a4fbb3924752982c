/*
 * Orders Dynamic items by their time field. With order -1 the order is ascending; otherwise it is
 * descending, including with the no-argument constructor, where order is 0.
 */
package unnamed;

import com.quararex.qieke.basetype.Dynamic;

import java.util.Comparator;

public class DynamicComparator implements Comparator {

    private int order;

    @Override
    public int compare(Object o, Object o1) {
        Dynamic auth1 = (Dynamic) o;
        Dynamic auth2 = (Dynamic) o1;
        return compareOrder(auth1, auth2);
    }

    public DynamicComparator(int order) {
        this.order = order;
    }

    public DynamicComparator() {
    }

    /**
     * compare by dynamic's time
     */
    public int compareOrder(Dynamic auth1, Dynamic auth2) {
        // Starts at -1 and becomes 0 for equal times or 1 for the item that sorts later. With
        // order -1, times 5 and 3 give 1, so 3 comes first.
        int compare = -1;
        if (order == -1) {
            if (auth1.time >= auth2.time) {
                if (auth1.time > auth2.time) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            }
        } else {
            if (auth1.time <= auth2.time) {
                if (auth1.time < auth2.time) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            }
        }
        return compare;
    }
}
