/*
 * Mutable marker description that can cross a Parcel: the public no-arg constructor plus setters
 * build one in code, while MapMarkerOptionsCreator reads the same numbered fields back and calls
 * the package-private full constructor. writeToParcel and the creator must agree on every field
 * id, so a new property needs the same id on both sides. Setters return this so calls chain, and
 * of the two setters only setPosition rejects null.
 */
package app.map.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;
import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public class MapMarkerOptions extends  AbstractSafeParcelable {
    /**
     * Parcelable lookup point; every MapMarkerOptions read from a Parcel is built by this creator.
     */
    public static final Parcelable.Creator<MapMarkerOptions> CREATOR = new MapMarkerOptionsCreator();
    /**
     * These defaults apply only to the no-arg constructor; the full constructor overwrites every
     * field.
     */
    private float alpha = 1.0f;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private View contentView = null;
    private boolean draggable;
    private boolean visible = true;
    private boolean flat = false;
    private float rotation = 0.0f;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.0f;
    private LatLng position;
    private String snippet;
    private String tag;
    private String title;
    private IconDescriptor iconDelegate;
    private float elevation;
    private int overlayId = 0;
    private int typeId = 0;
    private float zIndex;

    public float getZIndex() {
        return zIndex;
    }

    public MapMarkerOptions() {

    }

    /**
     * Called by the creator with raw parcel values, and binders are turned back into objects here.
     * A null icon binder leaves no icon descriptor, and the content-view binder is unwrapped to a
     * View only when asInterface yields a wrapper, otherwise contentView stays null.
     */
    MapMarkerOptions(LatLng position, String title, String snippet, IBinder iconDelegatee, float anchorU, float anchorV, boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex, int typeId, IBinder contentViewId, int overlayId, String tag, float elevation) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.iconDelegate = iconDelegatee == null ? null : new IconDescriptor(IObjectWrapper.Stub.asInterface(iconDelegatee));
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.draggable = draggable;
        this.visible = visible;
        this.flat = flat;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
        this.zIndex = zIndex;
        this.overlayId = overlayId;
        this.typeId = typeId;
        IObjectWrapper contentViewIObejct = IObjectWrapper.Stub.asInterface(contentViewId);
        this.contentView = contentViewIObejct != null ? (View) ObjectWrapper.unwrap(contentViewIObejct) : null;
        this.tag = tag;
        this.elevation = elevation;
    }

    public MapMarkerOptions setIcon(IconDescriptor iconDescriptor) {
        this.iconDelegate = iconDescriptor;
        return this;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public boolean isFlat() {
        return this.flat;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Throws IllegalArgumentException on null, so a position set through this method is always
     * present; the parcel constructor can still store null.
     */
    public MapMarkerOptions setPosition(LatLng latLng) {
        if(latLng == null){
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latLng;
        return this;
    }

    public final int getOverlayId() {
        return this.overlayId;
    }

    public float getAlpha() {
        return this.alpha;
    }



    public float getAnchorU() {
        return this.anchorU;
    }



    public float getAnchorV() {
        return this.anchorV;
    }





    public float getInfoWindowAnchorU() {
        return this.infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return this.infoWindowAnchorV;
    }



    public LatLng getPosition() {
        return this.position;
    }



    public float getRotation() {
        return this.rotation;
    }



    public String getSnippet() {
        return this.snippet;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // The returned offset marks the object header, and finishObjectHeader needs it to close
        // the object, so every field write must sit between those two calls.
        int writer = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 2, (Parcelable)this.getPosition(), flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.getTitle(), false);
        SafeParcelWriter.writeString(parcel, 4, this.getSnippet(), false);
        // The icon crosses as its wrapper's binder, or null when no icon is set; the creator
        // rebuilds the IconDescriptor from that binder.
        SafeParcelWriter.writeIBinder(parcel, 5, this.iconDelegate == null ? null : this.iconDelegate.getDelegate().asBinder(), false);
        SafeParcelWriter.writeFloat(parcel, 6, this.getAnchorU());
        SafeParcelWriter.writeFloat(parcel, 7, this.getAnchorV());
        SafeParcelWriter.writeBoolean(parcel, 8, this.isDraggable());
        SafeParcelWriter.writeBoolean(parcel, 9, this.isVisible());
        SafeParcelWriter.writeBoolean(parcel, 10, this.isFlat());
        SafeParcelWriter.writeFloat(parcel, 11, this.getRotation());
        SafeParcelWriter.writeFloat(parcel, 12, this.getInfoWindowAnchorU());
        SafeParcelWriter.writeFloat(parcel, 13, this.getInfoWindowAnchorV());
        SafeParcelWriter.writeFloat(parcel, 14, this.getAlpha());
        SafeParcelWriter.writeFloat(parcel, 15, this.getZIndex());
        // Ids jump from 15 to 17; the creator's switch uses this same numbering, so changing an id
        // here changes which local it is read into.
        SafeParcelWriter.writeInt(parcel, 17, this.typeId);
        // The content view crosses as a binder made by ObjectWrapper.wrap, and the full
        // constructor unwraps it back to a View.
        SafeParcelWriter.writeIBinder(parcel, 18, ObjectWrapper.wrap(contentView).asBinder(), false);
        SafeParcelWriter.writeInt(parcel, 19, this.getOverlayId());
        SafeParcelWriter.writeString(parcel, 20, this.tag, false);
        SafeParcelWriter.writeFloat(parcel, 21, this.elevation);
        SafeParcelWriter.finishObjectHeader(parcel, writer);
    }

    public String getTitle() {
        return this.title;
    }

}
