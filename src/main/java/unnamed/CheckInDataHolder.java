/*
 * Mutable holder that pairs a POI with its CheckInData; both fields stay null until their setters
 * run.
 */
package unnamed;

import com.quararex.qieke.basetype.CheckInData;
import com.quararex.qieke.basetype.POI;

public class CheckInDataHolder {
    private POI poi;
    private CheckInData checkInData;
    public CheckInData getCheckInData() {
        return checkInData;
    }
    public void setCheckInData(CheckInData checkInData) {
        this.checkInData = checkInData;
    }
    public void setPoi(POI p) {
        poi = p;
    }
}
