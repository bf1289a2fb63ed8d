/*
 * Builds a DataTypeResult from a safe-parcel stream. It reads a Status from field 1 and a DataType
 * from field 3, each through its own CREATOR, then checks the end offset and calls the
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataTypeResult;

/**
 * Creates DataTypeResults from Parcels.
 */
public final class DataTypeResultCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataTypeResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        Status status = null;
        DataType dataType = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    status = SafeParcelReader.createParcelable(in, fieldHeader, Status.CREATOR);
                    break;
                // No case handles id 2, so a field with that id is skipped like any unknown one.
                case 3:
                    dataType = SafeParcelReader.createParcelable(in, fieldHeader, DataType.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    break;
            }
        }
        // Throws if the reads did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataTypeResult(status, dataType);
    }
}
