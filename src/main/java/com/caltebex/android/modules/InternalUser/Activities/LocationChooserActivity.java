/*
 * Shows a map and lets the user settle on a point. Once onMapReady registers the listener held in
 * cameraIdleListener, that listener overwrites selectedLatLng with a value read from the map. When
 * the map is ready, the activity checks fine-location permission and asks for it if needed. Once
 * granted, it moves the camera to the last known fix, to a single GPS fix, or to defaultLatLng.
 * Tapping the bottom bar downloads a static map image of selectedLatLng into a file and then
 * reverse-geocodes the point. It then finishes with RESULT_OK and string extras for the file name,
 * latitude, longitude and address.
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

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.instabug.apm.als;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.bk;
import com.instabug.apm.rq;
import com.instabug.apm.rv;
import com.instabug.apm.uj;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a point on the map and returns a static map image of it
 * together with its coordinates and address.
 */
public class LocationChooserActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; a result carrying
     * any other code leaves hasLocationPermission false.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    final String tag = "LocationChooserActivity";
    SupportMapFragment mapFragment;
    Context hostContext;
    /**
     * chatId comes from the CHAT_ID extra and is null if the caller left it out. imagePath is set
     * only when a download starts and is returned as the filename extra.
     */
    String chatId, imagePath;
    private GoogleMap googleMap;
    private GoogleMap.a cameraIdleListener;
    /**
     * Stays null until the camera listener first runs; downloadStaticMap shows a message and stops
     * while it is still null.
     */
    LatLng selectedLatLng;
    private FusedLocationProviderClient locationClient;
    private Location lastLocation;
    /**
     * Set again on each checkLocationPermission call and each permission result; fetchLastLocation
     * does nothing while it is false.
     */
    private boolean hasLocationPermission;
    LocationManager locationManager;
    /**
     * Camera target used only when the last-location task reports no success.
     */
    private final com.google.android.gms.maps.model.LatLng defaultLatLng = new com.google.android.gms.maps.model.LatLng(-33.8523341, 151.2106085);
    /**
     * Starts empty, so the returned address extra is an empty string when geocoding throws or
     * finds no match.
     */
    String address = "";

    /**
     * hostContext must be set before initViews, which reads preferences through it. initViews must
     * also run before getMapAsync, because it looks up mapFragment. The listener built by
     * createCameraIdleListener is attached later, in onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_chooser);
        hostContext = this;
        readChatIdFromIntent();
        initViews();
        setupClickListeners();
        mapFragment.getMapAsync(this);
        createCameraIdleListener();
        locationClient = LocationServices.a(this);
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
     * The URL centres the image and places a red marker on the same point at zoom 16 and 640x480.
     * For example, 12.5, 77.25 gives center=12.5,77.25 and markers=color:red%7C12.5,77.25, where
     * %7C is the URL-encoded pipe between marker style and location.
     */
    private void downloadStaticMap() {
        if (selectedLatLng == null) {
            uj.a(hostContext).b(getString(R.string.location_details_not_available));
            return;
        }
        String url = "https://maps.google.com/maps/api/staticmap?center=" + selectedLatLng.latitude + "," + selectedLatLng.longitude + "&zoom=16&size=640x480&markers=color:red%7C"
                + selectedLatLng.latitude + "," + selectedLatLng.longitude + "&key=" + getString(R.string.google_maps_key);
        // The target file name comes from alu.a, given a value from als and also chatId, index 0
        // and png. The same string is returned later as the filename extra.
        imagePath = alu.a(als.a(hostContext).a(), chatId, 0, "png");
        showProgressDialog(getString(R.string.pls_wait));
        // On success the progress dialog stays up until reverseGeocode finishes. On failure the
        // dialog is hidden and a message is shown, and the activity stays open so the user can tap
        // again.
        rq downloadTask = new rq(hostContext, imagePath, url, null, "location", new rv() {
            @Override
            public void a(String path) {
                reverseGeocode();
            }

            @Override
            public void b(String message) {
                hideProgressDialog();
                String myErrorMsg = hostContext.getResources().getString(R.string.failed_to_fetch_location);
                uj.a(hostContext).c(myErrorMsg);
            }
        });
        // The shared thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Geocoder.getFromLocation blocks while it looks up the point, and only the first match is
     * used. The address is sub-locality, or else feature name, then ", " and the locality, e.g.
     * "Downtown, Springfield". While aly.a holds for the value, it falls back in turn to feature
     * name, locality, first address line, sub-admin area and admin area.
     */
    private void reverseGeocode() {
        Geocoder geocoder = new Geocoder(hostContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    selectedLatLng.latitude,
                    selectedLatLng.longitude,
                    1);
            if (addresses != null && addresses.size() > 0) {
                Address resAddress = addresses.get(0);
                String area = "";
                // area stays empty when the locality is null or aly.a holds for it, so a
                // sub-locality "Downtown" becomes "Downtown, " with a bare separator.
                if (resAddress.getLocality() != null && !aly.a(resAddress.getLocality())) {
                    area = resAddress.getLocality();
                }
                if (resAddress.getSubLocality() != null) {
                    address = resAddress.getSubLocality() + ", ";
                    address += area;
                } else if (resAddress.getFeatureName() != null) {
                    address = resAddress.getFeatureName() + ", ";
                    address += area;
                }
                // Each step replaces address only while aly.a holds for the current value, so the
                // first source that passes ends the chain.
                if (aly.a(address)) {
                    address = resAddress.getFeatureName();
                }
                if (aly.a(address)) {
                    address = resAddress.getLocality();
                }
                if (aly.a(address)) {
                    address = resAddress.getAddressLine(0);
                }
                if (aly.a(address)) {
                    address = resAddress.getSubAdminArea();
                }
                if (aly.a(address)) {
                    address = resAddress.getAdminArea();
                }
            }

        } catch (IOException e) {
            // After an I/O failure, control still falls through to returnResult with the address
            // found so far, which is empty at first. The image is therefore returned even without
            // an address.
            e.printStackTrace();
            hideProgressDialog();
        }
        hideProgressDialog();
        // Runs whether or not an address was found, so a finished download always ends the
        // activity with a result.
        returnResult(imagePath);
    }

    /**
     * Latitude and longitude are sent as strings, so receivers must read them with getStringExtra
     * and parse them.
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
     * Shows initials in name_prefix. Each trimmed name adds its first character only if it is not
     * empty, so " Ada " with an empty last name gives "A", and two empty names give "".
     */
    private void initViews() {
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.select_location));

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        String first_name = null, last_name = null;
        if (als.a(hostContext).f().trim().length() > 0) {
            first_name = als.a(hostContext).f().trim();
        }
        if (als.a(hostContext).g().trim().length() > 0) {
            last_name = als.a(hostContext).g().trim();
        }
        String myCurrentName = "" + (first_name == null ? "" : first_name.charAt(0)) +
                (last_name == null ? "" : last_name.charAt(0));
        TextView title = findViewById(R.id.name_prefix);
        title.setText(myCurrentName);
    }

    /**
     * Only builds the listener object; it has no effect until onMapReady hands it to the map.
     */
    private void createCameraIdleListener() {
        cameraIdleListener = new GoogleMap.a() {
            @Override
            public void a() {
                selectedLatLng = googleMap.a().a;
            }
        };
    }

    /**
     * When permission is missing, the request is answered asynchronously, so the flag stays false
     * here and the follow-up happens in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        hasLocationPermission = false;
        if (bk.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    /**
     * When task.b() holds, a non-null task.d() moves the camera to it at zoom 15, and a null one
     * requests GPS updates if that provider is enabled. When task.b() does not hold, the camera
     * goes to defaultLatLng.
     */
    private void fetchLastLocation() {
        try {
            if (hasLocationPermission) {
                Task<Location> lastLocationTask = locationClient.f();
                lastLocationTask.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // Check if the task completed successfully
                        if (task.b()) {
                            lastLocation = task.d();
                            if (lastLocation != null) {
                                // Goto user's location
                                googleMap.a(CameraUpdateFactory.newLatLngZoom(
                                        new com.google.android.gms.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), (float) 15));
                            } else {
                                // With GPS disabled nothing is requested, and the camera stays
                                // where onMapReady put it.
                                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    // Updates are requested at 1 ms and 1 m; the listener
                                    // removes them after the first fix.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
                                }
                            }
                        } else {
                            googleMap.a(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 15));
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            // Without the permission the map keeps its current position
        }
    }

    /**
     * The first fix recentres the camera, which in turn resets selectedLatLng through the idle
     * listener. Later fixes are not requested, so the user's chosen position stays.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                locationManager.removeUpdates(this);
                googleMap.a(CameraUpdateFactory.newLatLngZoom(
                        new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), (float) 15));
            }
        }

        // The provider and status callbacks are empty, so turning GPS on later does not start a
        // new request.
        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Stores the map before anything else, because the location callbacks and the camera listener
     * all read googleMap. The camera starts at the fixed point before any location is known.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        googleMap = mGoogleMap;
        // Move the camera to Sydney
        com.google.android.gms.maps.model.LatLng sydney = new com.google.android.gms.maps.model.LatLng(-34, 151);
        googleMap.a(CameraUpdateFactory.newLatLng(sydney));

        googleMap.b().a(true);

        checkLocationPermission();
        if (hasLocationPermission) {
            enableMyLocation();
        }
        // Attached whether or not permission was granted, so panning by hand still sets
        // selectedLatLng.
        googleMap.a(cameraIdleListener);
    }

    /**
     * Goes on if either fine or coarse location is granted, although checkLocationPermission asks
     * only for fine.
     */
    private void enableMyLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Allow the blue dot
        googleMap.a(true);
        // Allow My Location button
        googleMap.b().b(true);
        // Get the current location and zoom to it
        fetchLastLocation();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending one-shot GPS request so the listener does not outlive the activity.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared before the request code is checked, so any result clears the flag. Only a
        // granted first entry for LOCATION_REQUEST_CODE sets it again and turns on location.
        hasLocationPermission = false;
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                enableMyLocation();
            }
        }
    }
}
