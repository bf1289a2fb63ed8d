/*
 * Decodes a DataReadResult from a safe-parcel stream. The raw data sets and raw buckets are read
 * with Parcel list reads into lists created up front. The Status, an int and the data source list
 * are read into locals that start as null or 0. After the end-offset check, all five values go to
 * the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;

/**
 * Creates DataReadResults from Parcels.
 */
public final class DataReadResultCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataReadResult[size];
    }

    @Override
    public final Object  createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        // Both lists exist before the loop, so an absent field 1 or 3 yields an empty list, not
        // null. readList appends, so a repeated id adds to the same list.
        ArrayList<RawDataSet> pendingResultDataSets = new ArrayList<>();
        ArrayList<RawBucket> pendingResultBuckets = new ArrayList<>();
        Status status = null;
        ArrayList<DataSource> dataSources = null;
        int t = 0;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    // The class loader of this creator resolves the element classes stored in the
                    // list.
                    SafeParcelReader.readList(in, fieldHeader, pendingResultDataSets, getClass().getClassLoader());
                    continue;
                case 2:
                    status = SafeParcelReader.createParcelable(in, fieldHeader, Status.CREATOR);
                    continue;
                case 3:
                    SafeParcelReader.readList(in, fieldHeader, pendingResultBuckets, getClass().getClassLoader());
                    continue;
                case 5:
                    t = SafeParcelReader.readInt(in, fieldHeader);
                    continue;
                case 6:
                    dataSources = SafeParcelReader.createTypedList(in, fieldHeader, DataSource.CREATOR);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataReadResult(pendingResultDataSets, status, pendingResultBuckets, t, dataSources);
    }
}
