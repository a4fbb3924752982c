/*
 * Stores each collected location through RecordStore.saveUpload; any exception thrown while saving
 * is caught and ignored.
 */
package unnamed;

public final class DataSaveCallback implements LocationCallback2 {

    @Override
    public void onLocationCollected(LocationInfo2 info) {
        try {
            RecordStore.getInstance(AlarmCenter.getContext()).saveUpload(info);
        } catch (Exception e) {
        }
    }
}
