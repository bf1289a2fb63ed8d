/*
 * Decodes a DataUpdateListenerRegistrationRequest from a safe-parcel stream. Ids 1 to 4 carry a
 * DataSource, a DataType, a PendingIntent and a listener binder. The loop reads whichever of these
 * are present into locals, skips other ids by size and stops at the object's end offset. The four
 * values then go to the constructor, null where absent.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest;

/**
 * Creates DataUpdateListenerRegistrationRequests from Parcels.
 */
public final class DataUpdateListenerRegistrationRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataUpdateListenerRegistrationRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        DataSource dataSource = null;
        DataType dataType = null;
        PendingIntent pendingIntent = null;
        IBinder dataUpdateListener = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    dataSource = SafeParcelReader.createParcelable(in, fieldHeader, DataSource.CREATOR);
                    continue;
                case 2:
                    dataType = SafeParcelReader.createParcelable(in, fieldHeader, DataType.CREATOR);
                    continue;
                case 3:
                    // PendingIntent is a platform Parcelable, so it is read with the framework's
                    // own PendingIntent.CREATOR, like the fitness types above.
                    pendingIntent = SafeParcelReader.createParcelable(in, fieldHeader, PendingIntent.CREATOR);
                    continue;
                case 4:
                    dataUpdateListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        // Fails the read when the loop ended anywhere but the end offset returned by
        // validateObjectHeader.
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataUpdateListenerRegistrationRequest(dataSource, dataType, pendingIntent, dataUpdateListener);
    }
}
