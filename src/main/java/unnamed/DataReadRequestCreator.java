/*
 * Rebuilds a DataReadRequest from a safe-parcel stream by reading up to seventeen known field ids
 * into locals, then handing them to the constructor once the object's end offset is reached. Ids 1
 * to 10 and 12 to 14 hold the query's data types and sources, time range, aggregation targets,
 * bucket settings, activity source, row limit, two flags and a listener binder. Ids 16 to 19 hold
 * devices and three primitive lists. Ids 11 and 15 have no case, so they are skipped by size like
 * any unknown id.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.request.DataReadRequest;

import java.util.ArrayList;

/**
 * Creates DataReadRequests from Parcels.
 */
public final class DataReadRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DataReadRequest[size];
    }

    @Override
    public final Object  createFromParcel(Parcel in) {
        // start is the end offset of this object's data and bounds the field loop below.
        int start = SafeParcelReader.validateObjectHeader(in);
        ArrayList<Device> devices = null;
        ArrayList<Integer> activityTypes = null;
        ArrayList<Long> startTimes = null;
        ArrayList<Long> endTimes = null;
        ArrayList<DataType> dataTypes = null;
        ArrayList<DataSource> dataSources = null;
        // Absent numeric fields stay 0 and absent flags stay false. Absent lists, the activity
        // source and the binder stay null, so the constructor receives null rather than an empty
        // list.
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        ArrayList<DataType> aggregatedDataTypes = null;
        ArrayList<DataSource> aggregatedDataSources = null;
        int bucketType = 0;
        long bucketDurationMillis = 0;
        DataSource activityDataSource = null;
        int limitRowCount = 0;
        boolean useServerPeriod = false;
        boolean serverQueriesEnabled = false;
        IBinder dataSourceReadListener = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    dataTypes = SafeParcelReader.createTypedList(in, fieldHeader, DataType.CREATOR);
                    continue;
                case 2:
                    dataSources = SafeParcelReader.createTypedList(in, fieldHeader, DataSource.CREATOR);
                    continue;
                case 3:
                    // Times are read as raw longs, and nothing here checks that the end time
                    // follows the start time.
                    startTimeMillis = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 4:
                    endTimeMillis = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 5:
                    aggregatedDataTypes = SafeParcelReader.createTypedList(in, fieldHeader, DataType.CREATOR);
                    continue;
                case 6:
                    aggregatedDataSources = SafeParcelReader.createTypedList(in, fieldHeader, DataSource.CREATOR);
                    continue;
                case 7:
                    bucketType = SafeParcelReader.readInt(in, fieldHeader);
                    continue;
                case 8:
                    bucketDurationMillis = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 9:
                    activityDataSource = SafeParcelReader.createParcelable(in, fieldHeader, DataSource.CREATOR);
                    continue;
                case 10:
                    limitRowCount = SafeParcelReader.readInt(in, fieldHeader);
                    continue;
                case 12:
                    useServerPeriod = SafeParcelReader.readBoolean(in, fieldHeader);
                    continue;
                case 13:
                    serverQueriesEnabled = SafeParcelReader.readBoolean(in, fieldHeader);
                    continue;
                case 14:
                    dataSourceReadListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    continue;
                case 16:
                    devices = SafeParcelReader.createTypedList(in, fieldHeader, Device.CREATOR);
                    continue;
                case 17:
                    // createIntegerList and createLongList read boxed lists of primitives, unlike
                    // the typed lists above, which build each element through its type's CREATOR.
                    activityTypes = SafeParcelReader.createIntegerList(in, fieldHeader);
                    continue;
                case 18:
                    startTimes = SafeParcelReader.createLongList(in, fieldHeader);
                    continue;
                case 19:
                    endTimes = SafeParcelReader.createLongList(in, fieldHeader);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    // break leaves only the switch, so after an unknown field is skipped the loop
                    // moves to the next header, just as continue does.
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        // Constructor arguments run in field-id order: 1 to 14, then 16 to 19.
        return new DataReadRequest(dataTypes, dataSources, startTimeMillis, endTimeMillis, aggregatedDataTypes, aggregatedDataSources, bucketType, bucketDurationMillis, activityDataSource, limitRowCount, useServerPeriod, serverQueriesEnabled, dataSourceReadListener, devices, activityTypes, startTimes, endTimes);
    }
}
