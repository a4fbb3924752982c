package unnamed;

import com.quararex.qieke.basetype.POI;

/**
 * One row of the explore tab's recommend list: a place nearby.
 */
public class ExploreItem {

    public POI poi;
}
