/*
 * Turns a safe-parcel stream into a DailyTotalResult by reading the Status from field 1 and the
 * DataSet from field 2, then calling the constructor with both. Fields missing from the stream
 * reach the constructor as null. Ids other than 1 and 2 are skipped by the size in their header,
 * so extra fields from another writer do not break the read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.result.DailyTotalResult;

/**
 * Creates DailyTotalResults from Parcels.
 */
public final class DailyTotalResultCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DailyTotalResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        Status status = null;
        DataSet dataSet = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    status = SafeParcelReader.createParcelable(in, fieldHeader, Status.CREATOR);
                    continue;
                case 2:
                    dataSet = SafeParcelReader.createParcelable(in, fieldHeader, DataSet.CREATOR);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        // Fails the read if the fields consumed did not end exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(in, start);
        return new DailyTotalResult(status, dataSet);
    }
}
