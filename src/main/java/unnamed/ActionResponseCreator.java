package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.uvanmobile.basetype.ActionResponse;

public class ActionResponseCreator implements Parcelable.Creator<ActionResponse> {

    @Override
    public ActionResponse createFromParcel(Parcel in) {
        return new ActionResponse(in);
    }

    @Override
    public ActionResponse[] newArray(int size) {
        return new ActionResponse[size];
    }
}
