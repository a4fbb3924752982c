package unnamed;

import android.os.Parcel;

/**
 * Reads and writes the String fields of the parcelable models; null goes through as null.
 */
public class ParcelUtil {

    public static String readString(Parcel in) {
        return in.readString();
    }

    public static void writeString(Parcel dest, String value) {
        dest.writeString(value);
    }
}
