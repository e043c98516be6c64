/*
 * Unmarshals a CameraPosition from a tagged parcel: it walks fields up to the end offset, maps id
 * 2 to the target LatLng and ids 3, 4 and 5 to zoom, tilt and bearing, and skips every other id.
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng = null;
        // Float fields absent from the parcel stay 0, and an absent target reaches the constructor
        // as null.
        float bearing = 0.0f;
        float tilt = 0.0f;
        float zoom = 0.0f;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                latLng = (LatLng)SafeParcelReader.createParcelable(parcel, header, (Parcelable.Creator)LatLng.CREATOR);
            }
            else if (fieldId == 3) {
                zoom = SafeParcelReader.readFloat(parcel, header);
            }
            else if (fieldId == 4) {
                tilt = SafeParcelReader.readFloat(parcel, header);
            }
            else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
            else {
                bearing = SafeParcelReader.readFloat(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order is target, zoom, tilt, bearing, which matches ids 2 to 5.
        return (Object)new CameraPosition(latLng, zoom, tilt, bearing);
    }
    
    public final Object[] newArray(final int n) {
        return (Object[])new CameraPosition[n];
    }
}
