package base;

import android.app.Application;

/**
 * Common base of the app's Application class. It adds nothing to the platform Application; the
 * app's own start-up work lives in GMMApplication.
 */
public class BaseApplication extends Application {
}
