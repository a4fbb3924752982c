package unnamed;

import java.util.ArrayList;

/**
 * Reply to the explore tab's request: the places nearby as ExploreItems and the user's location.
 */
public class ExploreResult {

    public ServerResponse response;
    public ArrayList items = new ArrayList();
    public ExploreLocation location;
}
