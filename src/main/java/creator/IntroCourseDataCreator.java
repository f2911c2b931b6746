/*
 * Rebuilds IntroCourseData from a Parcel by handing the parcel and this creator to its
 * constructor, and makes arrays of it for the Parcelable machinery.
 */
package creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.model.ext.IntroCourseData;

/**
 * Parcel creator of IntroCourseData.
 */
public final class IntroCourseDataCreator implements Parcelable.Creator<IntroCourseData> {
    @Override
    public IntroCourseData createFromParcel(Parcel in) {
        return new IntroCourseData(in, this);
    }

    @Override
    public IntroCourseData[] newArray(int size) {
        return new IntroCourseData[size];
    }
}
