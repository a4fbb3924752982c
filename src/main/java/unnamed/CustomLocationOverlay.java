package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * Location overlay that shows the coordinates set by setCoordinates instead of the device fix when they
 * are present.
 */
public class CustomLocationOverlay extends MyLocationOverlay {
    /**
     * All three must be set for them to replace the device fix. Once setCoordinates is called they
     * stay set, with no way to clear them in this class.
     */
    private Double latitude = null;
    private Double longitude = null;
    private Float accuracy = null;

    public CustomLocationOverlay(Context context, MapView mapView){
        super(context, mapView);
    }
    
    /**
     * Draws the overlay view.
     * 
     * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas,
     *      com.google.android.maps.MapView, boolean, long)
     */
    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when){
        boolean result = false;
        try{
            // A ClassCastException during drawing is ignored instead of crashing the app
            result = super.draw(canvas, mapView, shadow, when);
        }
        catch (ClassCastException e){
        
        }
        return result;
    }
    
    /*
     * Draws the coordinates set by setCoordinates when all of them are present,
     * otherwise the given location.
     */
    @Override
    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when){
        if (latitude != null && longitude != null && accuracy != null){
            // lastFix is changed in place, so the base class draws the set position, the accuracy
            // circle and a current time.
            lastFix.setLatitude(latitude);
            lastFix.setLongitude(longitude);
            lastFix.setAccuracy(accuracy);
            lastFix.setTime(System.currentTimeMillis());
            
            // Degrees to microdegrees, truncated: 31.2345678 gives 31234567.
            int lati = (int)(latitude.doubleValue() * 1E6);
            int longi = (int)(longitude.doubleValue() * 1E6);
            GeoPoint loc = new GeoPoint(lati, longi);
            
            super.drawMyLocation(canvas, mapView, lastFix, loc, when);
        }
        else{
            super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
        }
    }
    
    /**
     * Returns the set coordinates when present, otherwise the base class result.
     */
    @Override 
    public GeoPoint getMyLocation(){
        GeoPoint loc;
        if (latitude != null && longitude != null && accuracy != null){
            int lati = (int)(latitude.doubleValue() * 1E6);
            int longi = (int)(longitude.doubleValue() * 1E6);
            loc = new GeoPoint(lati, longi);
        }
        else{
            loc = super.getMyLocation();
        }
        return (loc);
    }
    
    public void setCoordinates(double newLatitude, double newLongitude, float newAccuracy){
        latitude = newLatitude;
        longitude = newLongitude;
        accuracy = newAccuracy;
    }

}
