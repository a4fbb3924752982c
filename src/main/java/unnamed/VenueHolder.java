/*
 * Mutable holder for a single Venue, null until setVenue is called.
 */
package unnamed;

import com.quararex.qieke.basetype.Venue;

public class VenueHolder {
    private Venue venue;

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
