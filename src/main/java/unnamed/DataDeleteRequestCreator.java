/*
 * Decodes a DataDeleteRequest from a safe-parcel stream. Each field header names one of eight ids,
 * and that field's value is read into a local. Once the object's end offset is reached, the locals
 * go to the constructor. The time range, three typed lists, two delete-all flags and a listener
 * binder are all optional in the stream, and any id the switch does not know is skipped.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;

import java.util.ArrayList;

/**
 * Creates DataDeleteRequests from Parcels.
 */
public final class DataDeleteRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataDeleteRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // These are the defaults used when a field is absent: false for both flags, 0 for both
        // times, and null for the lists and the binder.
        boolean deleteAllData = false;
        long startTimeMillis = 0;
        int start = SafeParcelReader.validateObjectHeader(in);
        ArrayList<DataSource> dataSources = null;
        ArrayList<DataType> dataTypes = null;
        ArrayList<Session> sessions = null;
        boolean deleteAllSessions = false;
        IBinder activityDataSourceListener = null;
        long endTimeMillis = 0;
        // start is the end offset returned by validateObjectHeader. Each read advances
        // dataPosition past one field, so the loop ends once every field of this object is
        // consumed. If an id appears twice, the later value wins.
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    startTimeMillis = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 2:
                    endTimeMillis = SafeParcelReader.readLong(in, fieldHeader);
                    continue;
                case 3:
                    dataSources = SafeParcelReader.createTypedList(in, fieldHeader, DataSource.CREATOR);
                    continue;
                case 4:
                    dataTypes = SafeParcelReader.createTypedList(in, fieldHeader, DataType.CREATOR);
                    continue;
                case 5:
                    sessions = SafeParcelReader.createTypedList(in, fieldHeader, Session.CREATOR);
                    continue;
                case 6:
                    deleteAllData = SafeParcelReader.readBoolean(in, fieldHeader);
                    continue;
                case 7:
                    deleteAllSessions = SafeParcelReader.readBoolean(in, fieldHeader);
                    continue;
                case 8:
                    activityDataSourceListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        // Arguments follow field ids 1 through 8 in order.
        return new DataDeleteRequest(startTimeMillis, endTimeMillis, dataSources, dataTypes, sessions, deleteAllData, deleteAllSessions, activityDataSourceListener);
    }
}
