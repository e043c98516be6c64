/*
 * Turns bitmaps into IconDescriptors through one static factory delegate, which initialize must
 * set before fromBitmap is called.
 */
package app.map.model;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.gms.client.Preconditions;

import mapinternal.IBitmapDescriptorFactory;

public abstract class IconDescriptorFactory {
    private static IBitmapDescriptorFactory factoryDelegate;

    public static IconDescriptor fromBitmap(Bitmap image) {

        Preconditions.checkNotNull(image, "image must not be null");
                try {

                    // The delegate's result is wrapped, and a RemoteException from the call is
                    // rethrown as the unchecked RuntimeRemoteException.
                    return new IconDescriptor(getFactoryDelegate().fromBitmap(image));
                }
                catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

    }

    /**
     * Only the first non-null delegate is kept; once set, later calls return early, so the factory
     * cannot be swapped.
     */
    public static void initialize(IBitmapDescriptorFactory delegate) {
        if (factoryDelegate != null) {
            return;
        }
        factoryDelegate = (IBitmapDescriptorFactory) Preconditions.checkNotNull(delegate, "delegate must not be null");
    }

    private static IBitmapDescriptorFactory getFactoryDelegate() {
        // Passes factoryDelegate through Preconditions.checkNotNull with a not-initialized
        // message, so fromBitmap depends on initialize having run first.
        return (IBitmapDescriptorFactory) Preconditions.checkNotNull(factoryDelegate, "IBitmapDescriptorFactory is not initialized");
    }
}
