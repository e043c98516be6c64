/*
 * Unmarshals a LatLng from a tagged parcel: id 2 is latitude and id 3 longitude, both doubles,
 * other ids are skipped, and absent values stay 0.0, so an empty object yields (0.0, 0.0).
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        double latitude = 0.0;
        double longitude = 0.0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            // The nested test sends 2 to latitude, 3 to longitude and everything else to skip; a
            // repeated id keeps its last value.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                else {
                    longitude = SafeParcelReader.readDouble(parcel, header);
                }
            }
            else {
                latitude = SafeParcelReader.readDouble(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return (Object)new LatLng(latitude, longitude);
    }
    
    public final Object[] newArray(final int n) {
        return (Object[])new LatLng[n];
    }
}
