/*
 * Binder interface that turns a Bitmap into a remote IBitmapDescriptor handle.
 */
package gardator;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import app.bitmaps.IBitmapDescriptor;

public interface IBitmapDescriptorFactory extends IInterface {
    IBitmapDescriptor fromBitmap(Bitmap bitmap) throws RemoteException;
}
