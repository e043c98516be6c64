/*
 * Shows a map and lets the user settle on a point; each camera-idle event copies the camera target
 * into selectedLatLng. The activity owns a MapView, so it passes every lifecycle call to the view
 * and saves and restores the view's state under MapViewBundleKey. When the map is ready, the
 * activity checks fine-location permission and moves the camera to the last fix, a single GPS fix,
 * or defaultLatLng. Tapping the bottom bar downloads a static map image and reverse-geocodes the
 * point on a background executor. It then finishes on the UI thread with RESULT_OK and string
 * extras for file name, latitude, longitude and address.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import com.caltebex.android.R;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.LatLng;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import app.background.DownloadImageTask;
import app.callback.DownloadCallback;
import app.chat.mention.DialogHelper2;
import app.util.FileNames;
import app.util.StringUtils;
import ui2.BaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a point on the map and returns a static map image of it
 * together with its coordinates and address.
 */
public class LocationChooserHuaweiActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult; results with any
     * other code leave the flag false.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    final String tag = "LocationChooserActivity";
    Context hostContext;
    /**
     * chatId is the CHAT_ID extra and may be null. imagePath is set when a download starts and
     * returned as the filename extra.
     */
    String chatId, imagePath;
    private HuaweiMap huaweiMap;
    /**
     * Built in onCreate and attached in onMapReady.
     */
    private HuaweiMap.OnCameraIdleListener cameraIdleListener;
    /**
     * Null until the camera first goes idle; downloadStaticMap refuses to go on while it is null.
     */
    LatLng selectedLatLng;
    private FusedLocationProviderClient locationClient;
    private Location lastLocation;
    /**
     * Set again on every check and permission result; fetchLastLocation does nothing while it is
     * false.
     */
    private boolean hasLocationPermission;
    LocationManager locationManager;
    /**
     * Camera target used only when the last-location task is not successful.
     */
    private final LatLng defaultLatLng = new LatLng(-33.8523341, 151.2106085);
    /**
     * Starts empty, so the address extra is an empty string when geocoding throws or finds no
     * match.
     */
    String address = "";
    /**
     * Must receive every activity lifecycle call from onCreate to onDestroy, as the overrides
     * below do.
     */
    private MapView mapView;

    /**
     * initViews must run first because it assigns mapView and reads preferences through
     * hostContext. Saved map state is read back from the key that onSaveInstanceState writes, and
     * it is null on a first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_chooser_huawei);
        hostContext = this;
        readChatIdFromIntent();
        initViews();
        setupClickListeners();

        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        // Set before mapView.onCreate so the map starts up with it.
        MapsInitializer.setApiKey("YOUR_HUAWEI_MAPS_API_KEY");
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        createCameraIdleListener();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    private void readChatIdFromIntent() {
        chatId = getIntent().getStringExtra("CHAT_ID");
    }

    private void setupClickListeners() {
        // Finishing without setResult hands the caller the default RESULT_CANCELED.
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadStaticMap();
            }
        });
    }

    /**
     * The URL centres the image and marks the same point in red at zoom 16 and 640x480. For
     * example, 12.5, 77.25 gives center=12.5,77.25 and markers=color:red%7C12.5,77.25, where %7C
     * is the encoded pipe between style and location.
     */
    private void downloadStaticMap() {
        if (selectedLatLng == null) {
            DialogHelper2.create(hostContext).showImportantMessage(getString(R.string.location_details_not_available));
            return;
        }
        String url = "https://maps.google.com/maps/api/staticmap?center=" + selectedLatLng.latitude + "," + selectedLatLng.longitude + "&zoom=16&size=640x480&markers=color:red%7C"
                + selectedLatLng.latitude + "," + selectedLatLng.longitude + "&key=" + getString(R.string.google_maps_key);
        // Built from the stored user id, chatId, index 0 and png; the same string is returned
        // later as the filename extra.
        imagePath = FileNames.newIndexedFileName(AppPreferences2.getInstance(hostContext).getUserId(), chatId, 0, "png");
        showProgressDialog(getString(R.string.pls_wait));
        // On success, geocoding is moved to the background executor because the geocoder blocks.
        // On failure the dialog is hidden and a message is shown, and the activity stays open for
        // another try.
        DownloadImageTask downloadTask = new DownloadImageTask(hostContext, imagePath, url, null, "location", new DownloadCallback() {
            @Override
            public void onDownloadComplete(String path) {
                getBackgroundExecutor().execute(() -> reverseGeocode());
            }

            @Override
            public void onDownloadFailed(String message) {
                hideProgressDialog();
                String myErrorMsg = hostContext.getResources().getString(R.string.failed_to_fetch_location);
                DialogHelper2.create(hostContext).showPlainMessage(myErrorMsg);
            }
        });
        // The shared thread-pool executor keeps this download from queueing behind other
        // AsyncTasks.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background executor, as it blocks on the geocoder; the result is returned on the
     * UI thread whether or not an address was found.
     */
    private void reverseGeocode() {
        Geocoder geocoder = new Geocoder(hostContext, Locale.getDefault());
        try {
            // Asks for at most one match, and only the first entry is read.
            List<Address> addresses = geocoder.getFromLocation(
                    selectedLatLng.latitude,
                    selectedLatLng.longitude,
                    1);
            if (addresses != null && addresses.size() > 0) {
                Address resAddress = addresses.get(0);
                String area = "";
                // area stays empty when the locality is null or StringUtils.isEmptyOrNull holds
                // for it, so "Downtown" becomes "Downtown, ".
                if (resAddress.getLocality() != null && !StringUtils.isEmptyOrNull(resAddress.getLocality())) {
                    area = resAddress.getLocality();
                }
                // Sub-locality takes priority over feature name as the prefix; for example,
                // sub-locality "Downtown" with locality "Springfield" gives "Downtown,
                // Springfield".
                if (resAddress.getSubLocality() != null) {
                    address = resAddress.getSubLocality() + ", ";
                    address += area;
                } else if (resAddress.getFeatureName() != null) {
                    address = resAddress.getFeatureName() + ", ";
                    address += area;
                }
                // Each step replaces address only while StringUtils.isEmptyOrNull holds for it,
                // trying feature name, locality, first address line, sub-admin area and admin area
                // in that order.
                if (StringUtils.isEmptyOrNull(address)) {
                    address = resAddress.getFeatureName();
                }
                if (StringUtils.isEmptyOrNull(address)) {
                    address = resAddress.getLocality();
                }
                if (StringUtils.isEmptyOrNull(address)) {
                    address = resAddress.getAddressLine(0);
                }
                if (StringUtils.isEmptyOrNull(address)) {
                    address = resAddress.getSubAdminArea();
                }
                if (StringUtils.isEmptyOrNull(address)) {
                    address = resAddress.getAdminArea();
                }
            }

        } catch (IOException e) {
            // After an I/O failure, control still falls through to the UI-thread block with the
            // address found so far.
            e.printStackTrace();
            hideProgressDialog();
        }
        // Hiding the dialog and finishing the activity are UI work, so they are posted back to the
        // main thread from the background executor.
        runOnUiThread(() -> {
            hideProgressDialog();
            returnResult(imagePath);
        });
    }

    /**
     * Latitude and longitude are sent as strings, so receivers must read them with getStringExtra.
     */
    private void returnResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("filename", path);
        intent.putExtra("latitude", "" + selectedLatLng.latitude);
        intent.putExtra("longitude", "" + selectedLatLng.longitude);
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * mapView is looked up here, before onCreate calls mapView.onCreate. The initials follow the
     * trimmed first and last names: " Ada " with an empty last name gives "A".
     */
    private void initViews() {
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.select_location));
        mapView = findViewById(R.id.map);

        String first_name = null, last_name = null;
        if (AppPreferences2.getInstance(hostContext).getFirstName().trim().length() > 0) {
            first_name = AppPreferences2.getInstance(hostContext).getFirstName().trim();
        }
        if (AppPreferences2.getInstance(hostContext).getLastName().trim().length() > 0) {
            last_name = AppPreferences2.getInstance(hostContext).getLastName().trim();
        }
        String myCurrentName = "" + (first_name == null ? "" : first_name.charAt(0)) +
                (last_name == null ? "" : last_name.charAt(0));
        TextView title = findViewById(R.id.name_prefix);
        title.setText(myCurrentName);
    }

    /**
     * Only builds the listener; it reads the camera target once the map has been stored in
     * onMapReady.
     */
    private void createCameraIdleListener() {
        cameraIdleListener = new HuaweiMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                selectedLatLng = huaweiMap.getCameraPosition().target;
            }
        };
    }

    /**
     * A missing permission triggers an asynchronous request, so the flag stays false now and the
     * follow-up comes through onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        hasLocationPermission = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    /**
     * A successful task with a cached fix moves the camera there at zoom 15, and a successful task
     * with no fix asks GPS for updates. A failed task moves the camera to defaultLatLng; without
     * permission the SecurityException is caught and the camera stays put.
     */
    private void fetchLastLocation() {
        try {
            if (hasLocationPermission) {
                locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // Check if the task completed successfully
                        if (task.isSuccessful()) {
                            lastLocation = task.getResult();
                            if (lastLocation != null) {
                                // Goto user's location
                               huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), (float) 15));
                            } else {
                                    // Asks for updates every 1 ms and 1 m; the listener removes
                                    // them after the first fix.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
                            }
                        } else {
                            huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 15));
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            // Without the permission the map keeps its current position
        }
    }

    /**
     * The first fix stops the updates and moves the camera to zoom 15, which updates
     * selectedLatLng once the camera is idle; later panning is left to the user.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                locationManager.removeUpdates(this);
                huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new com.huawei.hms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), (float) 15));
            }
        }

        // The provider and status callbacks are empty, so enabling GPS later does not start a new
        // request.
        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Stores the map first, because the location callbacks and the idle listener read huaweiMap.
     * The camera starts at the fixed point until a location is known.
     */
    @Override
    public void onMapReady(HuaweiMap hMap) {
        huaweiMap = hMap;
        // Move the camera to Sydney
        com.huawei.hms.maps.model.LatLng sydney = new com.huawei.hms.maps.model.LatLng(-34, 151);
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

        huaweiMap.getUiSettings().setZoomControlsEnabled(true);

        checkLocationPermission();
        if (hasLocationPermission) {
            enableMyLocation();
        }
        // Attached whether or not permission was granted, so panning by hand still sets
        // selectedLatLng.
        huaweiMap.setOnCameraIdleListener(cameraIdleListener);
    }

    /**
     * Both callers reach here only after fine location has been granted, so the permission is not
     * checked again before the my-location layer is enabled.
     */
    private void enableMyLocation() {
        huaweiMap.setMyLocationEnabled(true);
        huaweiMap.getUiSettings().setMyLocationButtonEnabled(true);
        fetchLastLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared before the request code is checked; only a granted first entry for
        // LOCATION_REQUEST_CODE sets it again.
        hasLocationPermission = false;
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                enableMyLocation();
            }
        }
    }

    /**
     * Start and resume are passed to the map view after super; pause and stop are passed before
     * it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Map state goes into its own nested bundle under the key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle mapViewBundle = new Bundle();
        mapView.onSaveInstanceState(mapViewBundle);
        outState.putBundle("MapViewBundleKey", mapViewBundle);
    }

    /**
     * Removes any pending GPS request before the map view is torn down, so the listener does not
     * fire afterwards.
     */
    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(locationListener);
        mapView.onDestroy();
        super.onDestroy();
    }
}
