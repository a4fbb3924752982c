package unnamed;

/**
 * Where the user is, as the explore list reply tells it: the place (road) nearest to the user.
 */
public class ExploreLocation {

    public PlaceInfo place;
}
