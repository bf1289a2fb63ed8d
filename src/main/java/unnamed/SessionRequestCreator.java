/*
 * Builds a zzs from a safe-parcel stream. A string from id 1 and a callback binder from id 3 are
 * read into locals, and other ids are skipped by size. Both values go to the constructor after the
 * end-offset check.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.request.zzs;

/**
 * Creates string-and-callback requests from Parcels.
 */
public final class SessionRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        String str = null;
        IBinder callback = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    str = SafeParcelReader.createString(in, fieldHeader);
                    break;
                // Id 2 has no case, so it is skipped like any unknown id. Absent fields stay null.
                case 3:
                    callback = SafeParcelReader.readIBinder(in, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new zzs(str, callback);
    }
}
