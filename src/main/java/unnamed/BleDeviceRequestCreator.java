/*
 * Rebuilds a zze from a safe-parcel stream. createFromParcel reads tagged fields until the
 * object's end offset and keeps the package name, BleDevice and binder it finds, then passes them
 * to the zze constructor. Fields that are absent reach the constructor as null. newArray supplies
 * typed arrays for Parcel's array reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.request.zze;

/**
 * Creates BLE device requests from Parcels.
 */
public final class BleDeviceRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // validateObjectHeader returns the offset where this object's data ends, so start is the
        // loop's upper bound rather than a starting position.
        int start = SafeParcelReader.validateObjectHeader(in);
        String packageName = null;
        BleDevice device = null;
        IBinder dataSourceListener = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    packageName = SafeParcelReader.createString(in, fieldHeader);
                    continue;
                case 2:
                    device = SafeParcelReader.createParcelable(in, fieldHeader, BleDevice.CREATOR);
                    continue;
                case 3:
                    dataSourceListener = SafeParcelReader.readIBinder(in, fieldHeader);
                    // Here break only leaves the switch; like continue, it returns to the loop
                    // test.
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new zze(packageName, device, dataSourceListener);
    }
}
