/*
 * Lets the user pick a point by panning a map, then downloads a static map image of it, looks up
 * an address and returns the image file name, coordinates and address to the caller. onCreate
 * requests the map asynchronously. onMapReady stores the map and checks the fine-location
 * permission; when it is granted, the my-location layer is enabled and the camera moves to the
 * last known fix, or else a one-shot GPS listener is started. Whenever the camera stops moving,
 * selectedPosition takes the camera target, so the point sent is whatever lies under the map
 * centre. Sending runs the image download, then geocoding on a background executor, then finishes
 * on the UI thread.
 */
package com.caltebex.android.modules.internal_user.activities;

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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.background.DownloadImageTask;
import ui2.BaseActivity;
import app.callback.DownloadCallback;

import com.caltebex.android.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.Task;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.FileNames;
import app.util.StringUtils;

/**
 * This class provides an activity for choosing a location on Google map.
 */
public class LocationChooserActivity extends BaseActivity
        implements OnMapReadyCallback {

    final String TAG = LocationChooserActivity.class.getSimpleName();
    /**
     * Camera target used only when the last-location task does not succeed.
     */
    private final LatLng defaultPosition =
            new LatLng(-33.8523341, 151.2106085);
    SupportMapFragment mapFragment;
    Context context;
    /**
     * address starts empty and stays empty unless resolveAddress fills it; it is returned as the
     * "address" extra.
     */
    String imageFileName, chatId, address = "";
    /**
     * Null until the first camera-idle callback; sendLocation refuses to send while it is null.
     */
    LatLng selectedPosition;
    LocationManager locationManager;
    private FusedLocationProviderClient locationProvider;
    private GoogleMap map;
    private Location lastLocation;
    private boolean locationPermissionGranted;
    /**
     * Built in onCreate by setupMapCallback; onMapReady registers it as the camera-idle listener.
     */
    private GoogleMap.OnCameraIdleListener mapReadyCallback;
    /**
     * Used only when the fused provider has no cached fix: the first non-null location unregisters
     * the listener and centres the map at zoom 15, so it fires at most once; onDestroy also
     * removes it in case no fix ever arrives.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                locationManager.removeUpdates(this);
                map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), 15));
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Coordinates are turned into strings by concatenation, e.g. latitude -33.85 becomes "-33.85".
     * It is reached only from resolveAddress, after sendLocation has checked that selectedPosition
     * is non-null.
     */
    private void finishWithResult(String fileName) {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("filename", fileName);
        resultIntent.putExtra("latitude", selectedPosition.latitude + "");
        resultIntent.putExtra("longitude", selectedPosition.longitude + "");
        resultIntent.putExtra("address", address);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Either fine or coarse permission is enough; with neither it returns without touching the
     * map, otherwise it shows the my-location dot and button and then tries to centre on the last
     * known fix.
     */
    private void enableMyLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        fetchLastLocation();
    }

    /**
     * Sends only when a position has been captured and a static-map key is stored; otherwise it
     * shows a message and the screen stays open.
     */
    private void sendLocation() {

        if (selectedPosition == null) {

            DialogHelper2.create(context)
                    .showMessage(getString(R.string.location_details_not_available));
        } else {

            String apiKey = SecurePreferences.getInstance(context).getStaticMapApiKey();
            if (StringUtils.isEmptyOrNull(apiKey)) {

                DialogHelper2.create(context)
                        .showImportantMessage(getString(R.string.app_re_login_required));
            } else {

                // Download the static map
                String mapUrl = "https://maps.google.com/maps/api/staticmap?" +
                        "center=" + selectedPosition.latitude + "," + selectedPosition.longitude +
                        "&zoom=16&size=640x480&markers=color:red%7C" + selectedPosition.latitude + "," + selectedPosition.longitude +
                        "&key=" + apiKey;
                // Get the filename
                imageFileName = FileNames.newIndexedFileName(
                        AppPreferences2.getInstance(context).getUserId(),
                        chatId,
                        0,
                        "png");

                // The progress dialog stays up through both the download and geocoding; it is
                // dismissed in onDownloadFailed or at the end of resolveAddress.
                showProgressMessage(getString(R.string.pls_wait));
                DownloadImageTask dlTask = new DownloadImageTask(
                        context, imageFileName, mapUrl, null,
                        "location", new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(String result) {

                        // Geocoding blocks, so it is moved off the callback thread; resolveAddress
                        // switches back to the UI thread itself to finish.
                        getBackgroundExecutor().execute(() -> resolveAddress());
                    }

                    @Override
                    public void onDownloadFailed(String message) {

                        dismissProgressDialog();
                        String errorMessage = context.getResources()
                                .getString(R.string.failed_to_fetch_location);
                        DialogHelper2.create(context)
                                .showImportantMessage(errorMessage);
                    }
                });
                // Runs on the shared thread pool instead of the default serial AsyncTask executor,
                // so it does not wait behind other queued tasks.
                dlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void setupMapCallback() {
        // Each idle event copies the current camera target, so selectedPosition follows the map
        // centre, not a tapped marker.
        mapReadyCallback = () -> updateSelectedPosition();
    }

    /**
     * Runs on the background executor, as it blocks on the geocoder.
     */
    private void resolveAddress() {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {

            // Asks for at most one result for the selected point.
            List<Address> addressList = geocoder.getFromLocation(selectedPosition.latitude, selectedPosition.longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address addressObj = addressList.get(0);
                String city = "";
                // Starts from the current address value, which is empty unless an earlier pass set
                // it.
                String addressToDisplay = address;

                if (null != addressObj.getLocality() && !StringUtils.isEmptyOrNull(addressObj.getLocality())) {
                    city = addressObj.getLocality();
                }

                // Sublocality is preferred over feature name, and either is joined with the city;
                // with no locality the text ends in ", ", e.g. "Harbourside, ".
                if (null != addressObj.getSubLocality()) {
                    addressToDisplay = addressObj.getSubLocality() + ", " + city;
                } else if (null != addressObj.getFeatureName()) {
                    addressToDisplay = addressObj.getFeatureName() + ", " + city;
                }

                // From here on it is a fallback chain (feature name, locality, first address line,
                // sub-admin area, admin area), and each step is tried only while the text is still
                // null or empty.
                if (StringUtils.isEmptyOrNull(addressToDisplay)) {
                    addressToDisplay = addressObj.getFeatureName();
                }

                if (StringUtils.isEmptyOrNull(addressToDisplay)) {
                    addressToDisplay = addressObj.getLocality();
                }

                if (StringUtils.isEmptyOrNull(addressToDisplay)) {
                    addressToDisplay = addressObj.getAddressLine(0);
                }

                if (StringUtils.isEmptyOrNull(addressToDisplay)) {
                    addressToDisplay = addressObj.getSubAdminArea();
                }

                if (StringUtils.isEmptyOrNull(addressToDisplay)) {
                    addressToDisplay = addressObj.getAdminArea();
                }

                address = addressToDisplay;
            }
        } catch (IOException e) {

            AppLog.logException(e);
            dismissProgressDialog();
        }
        // Runs after success, an empty result or an IOException, so in those cases the caller
        // still gets the image name and coordinates; address keeps its earlier value when nothing
        // was found.
        runOnUiThread(() -> {
            dismissProgressDialog();
            finishWithResult(imageFileName);
        });
    }

    private void fetchLastLocation() {

        try {

            if (locationPermissionGranted) {

                Task locationResult = locationProvider.getLastLocation();
                // The listener is bound to this activity, so its completion is dropped once the
                // activity stops.
                locationResult.addOnCompleteListener(this, task -> onLastLocationResult(task));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void readChatId() {

        Intent i = getIntent();
        // Null when the launching intent has no CHAT_ID; the value goes into the generated image
        // file name.
        chatId = i.getStringExtra("CHAT_ID");
    }

    /**
     * Resets the flag and sets it only when fine location is already held; otherwise it asks with
     * request code 1, and the answer arrives in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {

        locationPermissionGranted = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    private void setClickListeners() {

        // Set click listeners
        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.bottom_bar).setOnClickListener(view -> onSendClicked(view));
    }

    private void setupViews() {

        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        setOfflineText((TextView) findViewById(R.id.title), getResources().getString(R.string.select_location));
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Initials come from the trimmed first and last names, and a blank name adds nothing, e.g.
        // "Ana" and "" give "A".
        String firstName = null;
        if (!AppPreferences2.getInstance(context).getFirstName().trim().isEmpty()) {
            firstName = AppPreferences2.getInstance(context).getFirstName().trim();
        }
        String lastName = null;
        if (!AppPreferences2.getInstance(context).getLastName().trim().isEmpty()) {
            lastName = AppPreferences2.getInstance(context).getLastName().trim();
        }
        // Initials of the user's first and last name
        String nameRender = (null == firstName ? "" : firstName.charAt(0)) + "" +
                (null == lastName ? "" : lastName.charAt(0));
        TextView namePrefix = findViewById(R.id.name_prefix);
        namePrefix.setText(nameRender);
    }

    private void updateSelectedPosition() {

        selectedPosition = map.getCameraPosition().target;
    }

    /**
     * Three outcomes: a cached fix centres the map at zoom 15; a successful task with no fix
     * starts GPS updates (minimum 1 ms and 1 m apart), but only if GPS is enabled, otherwise the
     * camera stays where it is; a failed task centres on defaultPosition.
     */
    private void onLastLocationResult(Task result) {

        if (result.isSuccessful()) {

            lastLocation = (Location) result.getResult();

            if (lastLocation != null) {
                map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15));
            } else {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
                }
            }
        } else {
            // Zoom to default location
            map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(defaultPosition, 15));
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSendClicked(View view) {
        sendLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_chooser);

        context = this;
        readChatId();
        setupViews();
        setClickListeners();
        // onMapReady is delivered later on the main thread, so the idle callback, fused client and
        // LocationManager set below already exist when it runs.
        mapFragment.getMapAsync(this);
        setupMapCallback();
        locationProvider = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // A different request code, or a denied or cancelled request, leaves the flag false and
        // my-location off.
        locationPermissionGranted = false;
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    locationPermissionGranted = true;
                    enableMyLocation();
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap mapController) {

        map = mapController;
        LatLng australia = new LatLng(-34, 151);
        // First camera move before any location is known; enableMyLocation or onLastLocationResult
        // may move the camera again afterwards.
        map.animateCamera(CameraUpdateFactory.newLatLng(australia));
        map.getUiSettings().setZoomControlsEnabled(true);
        // Sets locationPermissionGranted at once when the permission is already held; otherwise
        // the result comes back later through onRequestPermissionsResult.
        checkLocationPermission();
        if (locationPermissionGranted) {
            enableMyLocation();
        }
        // Update the selected position when the camera stops moving
        map.setOnCameraIdleListener(mapReadyCallback);
    }

    @Override
    protected void onDestroy() {

        if (locationManager != null) {
            // Stops the one-shot GPS listener if it was registered but never received a fix.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
