/*
 * Rebuilds a DataSourcesRequest from a safe-parcel stream. Data types (id 1), an integer list of
 * source types (id 2), a flag (id 3) and a listener binder (id 4) are read into locals until the
 * object's end offset, then passed to the constructor in that order.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataSourcesRequest;

import java.util.ArrayList;

/**
 * Creates DataSourcesRequests from Parcels.
 */
public final class DataSourcesRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DataSourcesRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Absent fields reach the constructor as null, or as false for the flag.
        IBinder dataSourceStatusListener = null;
        boolean includeDbOnlySources = false;
        int start = SafeParcelReader.validateObjectHeader(in);
        ArrayList<Integer> sourceTypes = null;
        ArrayList<DataType> dataTypes = null;
        // start holds the end offset from validateObjectHeader, and the loop stops when
        // dataPosition reaches it.
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    dataTypes = SafeParcelReader.createTypedList(in, fieldHeader, DataType.CREATOR);
                    continue;
                case 2:
                    sourceTypes = SafeParcelReader.createIntegerList(in, fieldHeader);
                    continue;
                case 3:
                    includeDbOnlySources = SafeParcelReader.readBoolean(in, fieldHeader);
                    continue;
                case 4:
                    dataSourceStatusListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    // Unknown ids are skipped by the size in their header. Here break, like
                    // continue, only leaves the switch.
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataSourcesRequest(dataTypes, sourceTypes, includeDbOnlySources, dataSourceStatusListener);
    }
}
