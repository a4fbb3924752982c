package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.uvanmobile.basetype.POIDetail;

public class POIDetailCreator implements Parcelable.Creator<POIDetail> {

    @Override
    public POIDetail createFromParcel(Parcel in) {
        return new POIDetail(in);
    }

    @Override
    public POIDetail[] newArray(int size) {
        return new POIDetail[size];
    }
}
