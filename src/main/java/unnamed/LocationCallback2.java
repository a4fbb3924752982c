package unnamed;

/**
 * Receives each location the collector has gathered, with its Wi-Fi and cell data.
 */
public interface LocationCallback2 {

    public void onLocationCollected(LocationInfo2 info);
}
