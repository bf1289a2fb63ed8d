/*
 * Turns a safe-parcel stream into a DataUpdateRequest. Two longs (ids 1 and 2), a DataSet (id 3)
 * and a binder (id 4) are read into locals, and unknown ids are skipped. The values go to the
 * constructor after the end-offset check.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;

/**
 * Creates DataUpdateRequests from Parcels.
 */
public final class DataUpdateRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataUpdateRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Both times default to 0 when their field is absent, and the reader does not compare
        // them.
        long startTimeNanos = 0;
        int start = SafeParcelReader.validateObjectHeader(in);
        DataSet dataSet = null;
        IBinder activityDataSourceListener = null;
        long endTimeNanos = 0;
        // start is the end offset of the object, so the loop consumes exactly this object's
        // fields. A repeated id overwrites the earlier value.
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    startTimeNanos = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 2:
                    endTimeNanos = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 3:
                    dataSet = SafeParcelReader.createParcelable(in, fieldHeader, DataSet.CREATOR);
                    continue;
                case 4:
                    activityDataSourceListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataUpdateRequest(startTimeNanos, endTimeNanos, dataSet, activityDataSourceListener);
    }
}
