package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.uvanmobile.basetype.Feeds;

public class FeedsCreator implements Parcelable.Creator<Feeds> {

    @Override
    public Feeds createFromParcel(Parcel in) {
        return new Feeds(in);
    }

    @Override
    public Feeds[] newArray(int size) {
        return new Feeds[size];
    }
}
