/*
 * Unmarshals a LatLngBounds from a tagged parcel: id 2 becomes the first constructor argument
 * (southwest) and id 3 the second (northeast), each read with LatLng.CREATOR, while other ids are
 * skipped.
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // A corner absent from the parcel reaches the constructor as null.
        LatLng latLng = null;
        LatLng latLng2 = null;
        // Reads only up to the end offset from the header; ensureAtEnd then checks the read
        // stopped exactly there.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                latLng = (LatLng)SafeParcelReader.createParcelable(parcel, header, (Parcelable.Creator)LatLng.CREATOR);
            }
            else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
            else {
                latLng2 = (LatLng)SafeParcelReader.createParcelable(parcel, header, (Parcelable.Creator)LatLng.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return (Object)new LatLngBounds(latLng, latLng2);
    }
    
    public final Object[] newArray(final int n) {
        return (Object[])new LatLngBounds[n];
    }
}
