/*
 * Bitmap-descriptor proxy with no members of its own; equality and hashing come from ProxyObject.
 */
package app.map.model;

import mapinternal.IObjectWrapperDelegate;

public class ProxyBitmapDescriptor extends ProxyObject {
    public ProxyBitmapDescriptor(IObjectWrapperDelegate delegate) {
        super(delegate);
    }
}
