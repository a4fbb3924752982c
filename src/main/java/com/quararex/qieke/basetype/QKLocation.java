/*
 * Holds a device position as float latitude, longitude, accuracy and speed, and keeps three
 * process-wide slots for it. The last-known slot and the cached slot are written and read only
 * through synchronized static methods that copy values in and out. The third slot is an Android
 * Location from the network, which expires 30 minutes after its last update or touch. Both
 * QKLocation slots start at latitude and longitude -9999, accuracy 9999 and speed 0, which their
 * staleness checks treat as empty. parseLocation turns a server JSON reply into a Location that
 * the update methods accept, and isCacheable reads that reply's cache flag.
 */
package com.quararex.qieke.basetype;

import android.location.Location;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.ScreenUtil;

public class QKLocation implements Serializable {

    /**
     * Mutated in place by updateLastKnown and setCityName and never returned directly; readers get
     * a fresh object from copyLastKnown, so a copy they hold does not change when the slot is
     * later updated. cachedLocation below works the same way through updateCached and copyCached.
     */
    private static QKLocation lastKnown = new QKLocation(-9999.0f, -9999.0f, 9999f, 0.0f);
    /**
     * Stays null until updateNetworkLocation receives a fix. It goes back to null on a null
     * update, or in getNetworkLocation once 30 minutes have passed since the last update or touch.
     */
    private static Location networkLocation = null;
    private static QKLocation cachedLocation = new QKLocation(-9999.0f, -9999.0f, 9999f, 0.0f);
    private float latitude = 0.0f; // 纬度坐标
    private float longitude = 0.0f; // 经度坐标
    private float accuracy = 0.0f; // 与坐标点偏离距离
    private long timestamp = 0; // 获取位置的时间
    public float speed = 0.0f; // 获取位置是速度
    private String address = ""; // xyz路23号
    private String cityName = ""; // 上海市，广东省

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Leaves timestamp, address and cityName at their defaults; copyLastKnown and copyCached
     * assign the strings afterwards.
     */
    private QKLocation(float lat, float lng, float acc, float spd) {
        latitude = lat;
        longitude = lng;
        accuracy = acc;
        speed = spd;
    }

    /**
     * Narrows the double coordinates to float, which keeps about seven significant digits. Unlike
     * the static update methods, the timestamp is the fix's own time, not the current clock.
     */
    public QKLocation(Location location) {
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();
        accuracy = location.getAccuracy();
        speed = location.getSpeed();
        timestamp = location.getTime();
    }

    /**
     * Overwrites the shared slot field by field instead of replacing the object. The timestamp is
     * the local clock at the moment of the call, so staleness counts from when the app received
     * the fix. A null argument resets the four sentinel values and the timestamp, which makes
     * isLastKnownStale return true.
     */
    public synchronized static void updateLastKnown(Location location) {
        if (location != null) {
            lastKnown.accuracy = location.getAccuracy();
            lastKnown.latitude = (float) location.getLatitude();
            lastKnown.longitude = (float) location.getLongitude();
            lastKnown.speed = location.getSpeed();
            lastKnown.timestamp = System.currentTimeMillis();
        } else {
            lastKnown.accuracy = 9999.0f;
            lastKnown.latitude = -9999.0f;
            lastKnown.longitude = -9999.0f;
            lastKnown.speed = 0.0f;
            lastKnown.timestamp = 0;
        }
    }

    /**
     * The returned object's timestamp is left at 0. Only the coordinates, accuracy, speed, address
     * and cityName are carried over.
     */
    public synchronized static QKLocation copyLastKnown() {
        QKLocation qkLocation = new QKLocation(lastKnown.latitude, lastKnown.longitude, lastKnown.accuracy, lastKnown.speed);
        qkLocation.address = lastKnown.address;
        qkLocation.cityName = lastKnown.cityName;
        return qkLocation;
    }

    /**
     * Copies the four values from another QKLocation and stamps the current time. A null argument
     * sets the coordinates to -9999 and the timestamp to 0, so isCachedStale reports true from the
     * time test and from the range test.
     */
    public synchronized static void updateCached(QKLocation location) {
        if (location != null) {
            cachedLocation.accuracy = location.accuracy;
            cachedLocation.latitude = location.latitude;
            cachedLocation.longitude = location.longitude;
            cachedLocation.speed = location.speed;
            cachedLocation.timestamp = System.currentTimeMillis();
        } else {
            cachedLocation.latitude = -9999.0f;
            cachedLocation.longitude = -9999.0f;
            cachedLocation.speed = 0.0f;
            cachedLocation.timestamp = 0;
        }
    }

    public synchronized static QKLocation copyCached() {
        QKLocation qkLocation = new QKLocation(cachedLocation.latitude, cachedLocation.longitude, cachedLocation.accuracy, cachedLocation.speed);
        qkLocation.address = cachedLocation.address;

        return qkLocation;
    }

    /**
     * Reports stale when any of four tests hits. The tests are: all four values equal the
     * sentinel; the stamp is 30 minutes (1,800,000 ms) or more old; both coordinates are exactly
     * 0; or a coordinate lies outside -90..90 or -180..180. The range test uses negated
     * comparisons, so a NaN coordinate also counts as stale. Example: a slot updated at time t is
     * fresh when read at t + 1,799,999 ms and stale one millisecond later.
     */
    public synchronized static boolean isCachedStale() {
        if ((cachedLocation.accuracy == 9999.0f && cachedLocation.latitude == -9999.0f && cachedLocation.longitude == -9999.0f && cachedLocation.speed == 0.0f) || (System.currentTimeMillis() - cachedLocation.timestamp >= 1000 * 60 * 30) || (cachedLocation.latitude == 0.0f && cachedLocation.longitude == 0.0f) || (!(cachedLocation.latitude >= -90.0f) || !(cachedLocation.latitude <= 90.0f) || !(cachedLocation.longitude >= -180.0f) || !(cachedLocation.longitude <= 180.0f))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rounds to five decimals using the default locale, so where the decimal separator is a comma
     * the text reads like 31,23040.
     */
    public String getLatitudeText() {
        return String.format("%.5f", this.latitude);
    }

    public float getLatitude() {
        return this.latitude;
    }

    public String getLongitudeText() {
        return String.format("%.5f", this.longitude);
    }

    public float getLongitude() { return this.longitude; }

    /**
     * Rounds to a whole number with no decimals, so accuracy 12.6 gives "13".
     */
    public String getAccuracyText() {
        return String.format("%.0f", this.accuracy);
    }

    public float getAccuracy() { return this.accuracy; }

    /**
     * Applies the same four tests as isCachedStale to the last-known slot. A slot that was never
     * updated has timestamp 0, so it is stale by time as well as by the sentinel.
     */
    public synchronized static boolean isLastKnownStale() {
        if ((lastKnown.accuracy == 9999.0f && lastKnown.latitude == -9999.0f && lastKnown.longitude == -9999.0f && lastKnown.speed == 0.0f) || (System.currentTimeMillis() - lastKnown.timestamp >= 1000 * 60 * 30) || (lastKnown.latitude == 0.0f && lastKnown.longitude == 0.0f) || (!(lastKnown.latitude >= -90.0f) || !(lastKnown.latitude <= 90.0f) || !(lastKnown.longitude >= -180.0f) || !(lastKnown.longitude <= 180.0f))) {
            return true;
        } else {
            return false;
        }
    }

    public String getAddress() {
        return address;
    }
    /**
     * Writes only into the last-known slot. The name reaches other code through copyLastKnown,
     * which copies it into each object it returns.
     */
    public static void setCityName(String cityName) {
        lastKnown.cityName = cityName;
    }
    public String getCityName() {
        return cityName;
    }

    /**
     * Returns true only when data.canCache is a number above 0. A missing data object or field
     * leaves the count at 0 and gives false. Any exception, such as from a null argument, is
     * logged and also gives false.
     */
    public static Boolean isCacheable(JSONObject json) {
        int canCache = 0;

        try {
            JSONObject jsonObj = json.optJSONObject("data");
            if(jsonObj != null) {
                canCache = jsonObj.optInt("canCache");
            }
        } catch (Exception e) {
            Logger.getInstance().error("QKLocation", e);
        }

        Logger.getInstance().debug("Location", "Location can be cached = " + canCache);

        return canCache > 0;
    }

    /**
     * Always returns a Location. It keeps latitude, longitude and accuracy at 0, and setTime is
     * never called, unless both parsed coordinates are non-zero.
     */
    public static Location parseLocation(JSONObject json_obj) {
        Location loc = new Location("my_network_provider");
        loc.setLatitude(0);
        loc.setLongitude(0);
        loc.setAccuracy(0);

        try {
            JSONObject jsonObj = json_obj.optJSONObject("data");
            if(jsonObj != null) {
                String lat = jsonObj.optString("lat");
                String lng = jsonObj.optString("lng");
                String acc = jsonObj.optString("ac");

                double latitude = 0;
                // Each value is first parsed as plain decimal text. If that throws, the text is
                // passed to ScreenUtil.decryptText and that result is parsed instead, with an
                // empty result meaning 0. A parse failure on that result escapes to the outer
                // catch, which logs it and returns the still-zeroed Location.
                if (lat != null && !lat.equals("")) {
                    try {
                        latitude = Double.parseDouble(lat);
                    } catch (Exception e) {
                        String lat_t = ScreenUtil.decryptText(lat);
                        if (lat_t.equals("")) {
                            latitude = 0;
                        } else {
                            latitude = Double.valueOf(lat_t);
                        }
                    }
                }

                double longitude = 0;
                if (lng != null && !lng.equals("")) {
                    try {
                        longitude = Double.parseDouble(lng);
                    } catch (Exception e) {
                        String lng_t = ScreenUtil.decryptText(lng);
                        if (lng_t.equals("")) {
                            longitude = 0;
                        } else {
                            longitude = Double.valueOf(lng_t);
                        }
                    }
                }

                float accuracy = 0;
                if (acc != null && !acc.equals("")) {

                    try {
                        accuracy = Float.parseFloat(acc);
                    } catch (Exception e) {
                        String acc_t = ScreenUtil.decryptText(acc);
                        if (acc_t.equals("")) {
                            accuracy = 0;
                        } else {
                            accuracy = Float.valueOf(acc_t);
                        }
                    }

                }

                // A coordinate of exactly 0 on either axis discards the whole reading, accuracy
                // included. For example, lat 31.2 with lng 0 returns the 0,0 default.
                if (latitude != 0 && longitude != 0) {
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);
                    loc.setAccuracy(accuracy);
                    loc.setTime(System.currentTimeMillis());
                }

            }

        } catch (Exception e) {
            Logger.getInstance().error("QKLocation", e);
        }

        return loc;
    }

    /**
     * Keeps its own Location, created lazily once, and copies values into it, so later changes to
     * the argument do not reach the stored fix. A null argument drops the stored location
     * entirely.
     */
    static public void updateNetworkLocation(Location location) {
        if (networkLocation == null) {
            networkLocation = new Location("network");
        }

        if (location != null) {
            networkLocation.setLatitude(location.getLatitude());
            networkLocation.setLongitude(location.getLongitude());
            networkLocation.setAccuracy(location.getAccuracy());
            networkLocation.setTime(System.currentTimeMillis());
        } else {
            networkLocation = null;
        }
    }

    /**
     * Refreshes only the time, which restarts the 30-minute window checked in getNetworkLocation
     * without changing the coordinates. Does nothing when no location is stored.
     */
    static public void touchNetworkLocation() {
        if (networkLocation != null) {
            networkLocation.setTime(System.currentTimeMillis());
        }
    }

    /**
     * Expiry is checked lazily on read. A location updated or touched at time t is returned until
     * t + 1,799,999 ms and is cleared on the first read after that.
     */
    static public Location getNetworkLocation() {
        if (networkLocation != null && System.currentTimeMillis() - networkLocation.getTime() >= 1000 * 60 * 30) { //30分钟内不变的位置
            networkLocation = null;
        }
        return networkLocation;
    }

    /**
     * Carries only latitude, longitude, accuracy and speed through the private constructor;
     * timestamp, address and cityName start at their defaults. clone returns the result of this
     * method.
     */
    public QKLocation copy() {
        return new QKLocation(this.latitude, this.longitude, this.accuracy, this.speed);
    }

};
