/*
 * Service-side base for the bitmap-descriptor factory that registers its interface descriptor,
 * plus a static helper that turns any IBinder into a usable IBitmapDescriptorFactory.
 */
package gardator;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryStub extends StubBase implements IBitmapDescriptorFactory {

    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    public static IBitmapDescriptorFactory asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds the registered object only when the binder lives in this
        // process, so same-process callers skip parceling; other binders get a new proxy.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        return local instanceof IBitmapDescriptorFactory
                ? (IBitmapDescriptorFactory) local
                : new BitmapDescriptorFactoryProxy(binder);
    }
}
