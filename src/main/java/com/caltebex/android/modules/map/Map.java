/*
 * Shows one user's last known location on a Google map, with a marker built from their name and
 * profile thumbnail. onCreate reads the coordinates, name, id and timestamp from the intent
 * extras, fills the header, and requests the map asynchronously. When the map is ready, the camera
 * centres on those coordinates and a background task downloads the photo, then posts marker
 * creation to the UI thread. The refresh button calls the contact API with request code 518 and,
 * on success, replaces the coordinates and header and adds a marker at the new position. The
 * static lastLatLng carries the position from whichever step set it last to addMarker.
 */
package com.caltebex.android.modules.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.ApiListener;
import ui2.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import app.chat.mention.DialogHelper2;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import permissions.PermissionUtils;
import app.api.requests.WorkflowApiClient;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details.UserDetailsResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Map extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in initMap through buildApiClient, so it exists before onStart connects it; it is
     * connected in onStart and disconnected in onStop.
     */
    GoogleApiClient apiClient;
    Context context;
    String username;
    String userId;
    String profilePicName;
    /**
     * Start at 0 and are overwritten first from the intent extras and then by each successful
     * refresh; onMapReady centres the camera on these values.
     */
    protected double latitude = 0;
    protected double longitude = 0;
    String updatedTime;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView rightImageView;
    private GoogleMap googleMap;

    /**
     * Static, so it is shared by every instance of this activity; readIntentExtras and the refresh
     * callback set it before any marker load starts.
     */
    private static LatLng lastLatLng;

    boolean mapLoaded = false;

    // Renders the view offscreen into a bitmap, used as the marker icon.
    public static Bitmap toBitmap(Context context, View view) {
        // The cast requires an Activity context; callers here pass the activity itself.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displaymetrics.widthPixels, displaymetrics.heightPixels);
        view.layout(0, 0, displaymetrics.widthPixels, displaymetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, so the marker icon is exactly as large as the
        // inflated layout's content.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the background executor because it makes a blocking HTTP request. The URL joins the
     * server base for type 3, a per-user folder and the picture name with a _thumb.jpg suffix. Any
     * exception is logged and leaves bitmaps[0] null, and BitmapFactory also returns null for data
     * it cannot decode. In both cases addMarker falls back to the default contact drawable.
     */
    private void loadProfilePhoto(Bitmap[] bitmaps) {
        try {
            String imageurl = ChatTextUtils.getServerUrl(context, 3) + "userId_" + userId + "/"
                    + profilePicName + "_thumb.jpg";
            URL url = new URL(imageurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                // try-with-resources closes the stream before the finally block disconnects.
                try (InputStream is = conn.getInputStream()) {
                    bitmaps[0] = BitmapFactory.decodeStream(is);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Map and view work must happen on the main thread. This runs whether or not the download
        // succeeded, so a marker is always added.
        runOnUiThread(() -> addMarker(bitmaps));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRefreshClick(View v) {
        fetchUserLocation();
    }

    /**
     * Shows a progress dialog and then requests the contact by userId. Each callback ignores any
     * request code other than 518 and hides the dialog before doing anything else.
     */
    private void fetchUserLocation() {
        showProgressDialog(getString(R.string.getting_location_details));
        WorkflowApiClient.getInstance(context).getContactById(518, userId, null, new ApiListener() {

            @Override
            public void onResponse(int request_code, JSONObject response, JSONObject response_model) {
                if (request_code == 518) {

                    hideProgressDialog();

                    UserDetailsResponse userDetailsResponse = new com.google.gson.Gson()
                            .fromJson(response_model.toString(), UserDetailsResponse.class);
                    String locationUpdateDate;

                    // A status other than success ends here with the dialog hidden and no message
                    // shown.
                    if (userDetailsResponse.getStatus().equalsIgnoreCase("success")) {
                        if (userDetailsResponse.getResult().getUserLocationData() == null) {
                            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.details_not_available));
                            return;
                        }
                        // Only the latitude is checked for emptiness; the longitude is parsed
                        // without its own check.
                        if (StringUtils.isEmptyOrNull(userDetailsResponse.getResult().getUserLocationData().getLatitude())) {
                            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.details_not_available));
                            return;
                        }

                        // Double.parseDouble throws NumberFormatException on a non-numeric string,
                        // and this callback does not catch it.
                        latitude = Double.parseDouble(userDetailsResponse.getResult().getUserLocationData().getLatitude());
                        longitude = Double.parseDouble(userDetailsResponse.getResult().getUserLocationData().getLongitude());
                        locationUpdateDate = userDetailsResponse.getResult().getUserLocationData().getLocationUpdateTime();
                        // Updated before loadMarkerPhotoAsync, so the marker added by this refresh
                        // uses the new position.
                        lastLatLng = new LatLng(latitude, longitude);
                        titleView.setText(username);
                        // Any timestamp containing the substring 0000 hides the subtitle instead
                        // of showing a date.
                        if (locationUpdateDate.contains("0000")) {
                            subtitleView.setVisibility(View.GONE);
                        } else {
                            // If the conversion throws, the exception is logged and dd stays null,
                            // which string concatenation prints as null.
                            String dd = null;
                            try {
                                dd = DateTimeUtils.utcToLocalShortDateTime(locationUpdateDate);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                            subtitleView.setText("Location Updated on : " + dd);
                            subtitleView.setVisibility(View.VISIBLE);
                        }
                        // Adds a marker at the refreshed position; markers added earlier are not
                        // removed, and the camera is not moved.
                        loadMarkerPhotoAsync();

                    }

                }
            }

            @Override
            public void onNetworkError(int request_code, JSONObject request) {
                if (request_code == 518) {

                    hideProgressDialog();

                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                }
            }

            @Override
            public void onErrorResponse(int request_code, JSONObject request, int status, String error_response) {
                if (request_code == 518) {

                    hideProgressDialog();

                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onAuthError(int request_code, JSONObject request, int status, String error_response) {
                if (request_code == 518) {

                    hideProgressDialog();

                }
            }

            @Override
            public void onTimeout(int request_code, JSONObject request) {
                if (request_code == 518) {

                    hideProgressDialog();

                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                }
            }

        });
    }

    /**
     * Applies the same 0000 rule as the refresh path, but uses the timestamp from the intent
     * extras.
     */
    private void showLocationDetails() {
        titleView.setText(username);
        if (updatedTime.contains("0000")) {
            subtitleView.setVisibility(View.GONE);
        } else {
            String dd = null;
            try {
                dd = DateTimeUtils.utcToLocalShortDateTime(updatedTime);
            } catch (Exception e) {
                AppLog.logException(e);
            }
            subtitleView.setText(getString(R.string.location_updated_on) + dd);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    private void loadMarkerPhotoAsync() {
        // The one-element array lets the background task hand the decoded bitmap to addMarker.
        // Each call creates a new array, so overlapping loads never share a slot.
        Bitmap[] b = new Bitmap[1];
        getBackgroundExecutor().execute(() -> loadProfilePhoto(b));
    }

    private void enableMyLocation() {
        // Request code 1 is the one onRequestPermissionsResult checks. When permission is already
        // held, the my-location layer is turned on only if the map has been delivered; otherwise
        // nothing happens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {

            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    private void readIntentExtras() {

        Bundle bundle = getIntent().getExtras();

        // Without extras the activity finishes, and the fields are never set; onCreate checks
        // isFinishing to stop there.
        if (bundle == null) {
            finish();
            return;
        }

        username = bundle.getString("username");
        userId = bundle.getString("userid");
        latitude = Double.parseDouble(bundle.getString("latitude"));
        longitude = Double.parseDouble(bundle.getString("longitude"));
        updatedTime = bundle.getString("updatedTime");
        profilePicName = bundle.getString("profilepic");

        // Gives the first marker the intent's coordinates.
        lastLatLng = new LatLng(latitude, longitude);
    }

    private void setClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClick(view));

        findViewById(R.id.rightFrame).setOnClickListener(view -> onRefreshClick(view));

    }

    private void initMap() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        buildApiClient();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        rightImageView = (ImageView) findViewById(R.id.rightImage);
        rightImageView.setImageResource(R.drawable.ic_refresh);
        rightImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run on the UI thread after onMapReady has set googleMap. It inflates custom_marker,
     * fills in the name and photo, renders the layout with toBitmap, and places it at lastLatLng.
     */
    private void addMarker(Bitmap[] bitmaps) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View marker = mInflater.inflate(R.layout.custom_marker, null);
        TextView title = marker.findViewById(R.id.title);
        ImageView profilePhoto = marker.findViewById(R.id.profile_photo);
        title.setText(username);

        final Bitmap b = bitmaps[0];
        if (b == null) {
            profilePhoto.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_contact));
        } else {
            profilePhoto.setImageBitmap(b);
        }

        googleMap.addMarker(new MarkerOptions().position(lastLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(toBitmap(context, marker))));
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour for the my-location button.
        return false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // On suspension it simply reconnects the same client.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult res) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_map);
        readIntentExtras();
        // If readIntentExtras finished the activity, view binding, header text and map setup are
        // skipped, because they depend on fields that were never set.
        if (isFinishing()) return;
        bindViews();
        showLocationDetails();
        setClickListeners();
        initMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used by enableMyLocation; on a grant it runs
            // enableMyLocation again, which now takes the granted branch.
            case 1: {
                if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Enable the my location layer if the permission
                    // has been granted.
                    enableMyLocation();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // apiClient already exists because onCreate runs initMap before onStart.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only when a connection was actually made.
        if (apiClient.isConnected())
            apiClient.disconnect();

    }

    protected synchronized void buildApiClient() {
        // Registers this activity for both connection callbacks and adds the location services
        // API.
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap_) {
        googleMap = googleMap_;
        googleMap.setOnMyLocationButtonClickListener(this);
        mapLoaded = true;
        // The photo load starts only now, because addMarker needs googleMap to be set.
        loadMarkerPhotoAsync();
        googleMap.setContentDescription("Map with lots of markers.");
        // Centres on the intent's coordinates at zoom level 16.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
