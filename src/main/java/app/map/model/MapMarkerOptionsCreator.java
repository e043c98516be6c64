/*
 * Rebuilds a MapMarkerOptions from a Parcel in the layout its writeToParcel produces. It reads
 * tagged fields until the object's end offset, stores each known id in a local, skips unknown ids,
 * checks that it stopped at the end, and then passes all nineteen locals to the package-private
 * constructor, which unwraps the two binders.
 */
package app.map.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class MapMarkerOptionsCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel parcel) {
        // Reads the object header and returns the offset where this object's data ends; the loop
        // below reads no further.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these initial values. Example: a parcel with only ids
        // 2 and 14 gives that position and alpha, null title, snippet and tag, all three booleans
        // false, infoWindowAnchorU 0.5 and every other number 0.
        LatLng latLng = null;
        String title = null;
        String snippet = null;
        IBinder iconBinder = null;
        IBinder contentViewBinder = null;
        String tag = null;
        boolean draggable = false;
        boolean flat = false;
        boolean visible = false;
        float infoWindowAnchorU = 0.5f;
        float infoWindowAnchorV = 0.0f;
        float anchorV = 0.0f;
        float anchorU = 0.0f;
        float rotation = 0.0f;
        float alpha = 1.0f;
        float elevation = 0.0f;
        float zIndex = 0.0f;
        int typeId = 0;
        int overlayId = 0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            // Each header carries a field id; every case stores its value and continues, so field
            // order in the parcel does not matter and a repeated id overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 21: {
                    elevation = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 20: {
                    tag = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 19: {
                    overlayId = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 18: {
                    // Binders stay raw here; MapMarkerOptions turns them into the content view and
                    // icon descriptor.
                    contentViewBinder = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                }
                case 17: {
                    typeId = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 15: {
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 14: {
                    alpha = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 13: {
                    infoWindowAnchorV = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 12: {
                    infoWindowAnchorU = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 11: {
                    rotation = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 10: {
                    flat = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 9: {
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 8: {
                    draggable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 7: {
                    anchorV = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 6: {
                    anchorU = SafeParcelReader.readFloat(parcel, header);
                    continue;
                }
                case 5: {
                    iconBinder = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                }
                case 4: {
                    snippet = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    title = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 2: {
                    latLng = (LatLng)SafeParcelReader.createParcelable(parcel, header, (Parcelable.Creator)LatLng.CREATOR);
                    continue;
                }
                default: {
                    // Any id not listed above, such as 16, is skipped by its encoded size, so a
                    // parcel carrying extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Checks that reading ended exactly at the end offset, so a parcel that does not follow
        // this layout is not silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows the constructor signature, not field-id order: typeId comes
        // before contentViewBinder and overlayId.
        return (Object)new MapMarkerOptions(latLng, title, snippet, iconBinder, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex, typeId, contentViewBinder, overlayId, tag, elevation);
    }
    
    public final Object[] newArray(final int n) {
        return (Object[])new MapMarkerOptions[n];
    }
}
