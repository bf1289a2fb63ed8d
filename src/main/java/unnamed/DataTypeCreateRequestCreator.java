/*
 * Reads a DataTypeCreateRequest from a safe-parcel stream. The name string, the list of Field
 * definitions and a callback binder are collected by id, and unknown ids are skipped. The three
 * values go to the constructor once the object's end offset is reached and checked.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;

import java.util.ArrayList;

/**
 * Creates DataTypeCreateRequests from Parcels.
 */
public final class DataTypeCreateRequestCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new DataTypeCreateRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int start = SafeParcelReader.validateObjectHeader(in);
        String name = null;
        ArrayList<Field> fields = null;
        IBinder callback = null;
        while (in.dataPosition() < start) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    name = SafeParcelReader.createString(in, fieldHeader);
                    continue;
                case 2:
                    // Each Field in the list is built with Field.CREATOR. An absent id 2 leaves
                    // the list null, not empty.
                    fields = SafeParcelReader.createTypedList(in, fieldHeader, Field.CREATOR);
                    continue;
                case 3:
                    callback = SafeParcelReader.readIBinder(in, fieldHeader);
                    // Leaving the switch with break still returns to the loop test.
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(in, start);
        return new DataTypeCreateRequest(name, fields, callback);
    }
}
