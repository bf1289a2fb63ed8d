/*
 * Rebuilds a zzw from a safe-parcel stream. It reads a PendingIntent from id 1 and a callback
 * binder from id 2 and skips other ids. After checking the end offset, it passes both values, null
 * when absent, to the zzw constructor.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.request.zzw;

/**
 * Creates pending-intent requests from Parcels.
 */
public final class PendingIntentRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        // Parcel uses this to allocate typed arrays when reading arrays of this Parcelable.
        return new zzw[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        PendingIntent pendingIntent = null;
        IBinder callback = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    pendingIntent = SafeParcelReader.createParcelable(in, fieldHeader, PendingIntent.CREATOR);
                    continue;
                case 2:
                    // readIBinder returns the raw binder, and it is not wrapped in an interface
                    // here.
                    callback = SafeParcelReader.readIBinder(in, fieldHeader);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new zzw(pendingIntent, callback);
    }
}
