/*
 * Shows a satellite Google map for either one entity or one event, picked by the intent extras,
 * and moves the camera to frame the markers it places. onCreate chooses the mode and requests the
 * map asynchronously. init, an override from the base class, clears earlier state and starts
 * background lookup tasks. Each task's listener callback adds one "chunk" of markers through
 * registerMarkerLocationsOnMap, which collects positions in allLatLongs and counts chunks; when
 * the count reaches the expected total, the camera is moved to cover them. A toolbar action asks
 * for fine location permission and then adds a current-location marker.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityGeo;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindEntityGeoListener;
import com.bin.android.task.FindEntityGeoResult;
import com.bin.android.task.FindEntityGeoTask;
import com.bin.android.task.FindEntityGeoTaskParms;
import com.bin.android.task.FindEventsListener;
import com.bin.android.task.FindEventsResult;
import com.bin.android.task.FindEventsTask;
import com.bin.android.task.FindEventsTaskParms;
import com.bin.android.task.GetCurrentLocationListener;
import com.bin.android.task.GetCurrentLocationTask;
import com.bin.android.task.GetCurrentLocationTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SingleObjectMapViewActivity extends BaseSecuredActivity implements FindEntitiesListener, FindEventsListener, FindEntityGeoListener, GetCurrentLocationListener, OnMapReadyCallback {

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;

    /**
     * Negative item ids keep these entries apart from menu ids the base class may add; only
     * OPTIONS_MENU_CURRENT_LOCATION is added and handled in this class.
     */
    public static final int OPTIONS_MENU_CURRENT_LOCATION = -1;
    public static final int OPTIONS_MENU_BOOKMARKS = -2;
    public static final int OPTIONS_MENU_SETTINGS = -3;

    /**
     * Null until onMapReady runs; addMarkerToMap and the camera moves do nothing while it is null,
     * so results that arrive earlier place no marker.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    private Location currentLocation;
    /**
     * Positions of every marker placed since the last init, including the current-location marker;
     * refreshMapMoveCamera frames exactly these points.
     */
    private Collection<LatLng> allLatLongs;
    private ProgressDialog progressDialog;

    /**
     * Read from the "entityId" extra and used only in ENTITY mode; in EVENT mode the event's own
     * entity id is used instead.
     */
    private Long entityId;
    private Entity entity;

    /**
     * Set from the loaded event so entitiesSearchComplete can tell which lookup a result belongs
     * to.
     */
    private Long checkinEntityId;
    private Entity checkinEntity;

    private Long departureEntityId;
    private Entity departureEntity;

    private List<EntityGeo> geo;

    private Long eventId;
    private EntityEvent event;

    /**
     * Chunk bookkeeping: each lookup result counts as one chunk, even when it yields no marker,
     * and the camera moves once actual equals expected.
     */
    private long expectedMapChunkCount = 0;
    private long actualMapChunkCount = 0;
    /**
     * Kept false in EVENT mode until eventsSearchComplete has finished adding to
     * expectedMapChunkCount, so a partial total is never compared.
     */
    private boolean readyToCompareMapChunkCounts = false;

    /**
     * EVENT when an "entityEventId" extra is present, otherwise ENTITY.
     */
    private enum Mode {
        ENTITY, EVENT
    };

    private Mode mode;

    private Long getEntityId() {
        return entityId;
    }
    private void setEntityId(Long entityId) {
        this.entityId = entityId;
    }
    private Entity getEntity() {
        return entity;
    }
    private void setEntity(Entity entity) {
        this.entity = entity;
    }

    private List<EntityGeo> getGeo() {return geo;}
    private void setGeo(List<EntityGeo> geo){this.geo = geo;}

    private Location getCurrentLocation() {
        return currentLocation;
    }
    private void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    private Long getEventId() {
        return eventId;
    }
    private void setEventId(Long eventId) {
        this.eventId = eventId;
    }
    private EntityEvent getEvent() {
        return this.event;
    }
    private void setEvent(EntityEvent event) {
        this.event = event;
    }

    private Long getCheckinEntityId() {
        return checkinEntityId;
    }
    private void setCheckinEntityId(Long checkinEntityId) {
        this.checkinEntityId = checkinEntityId;
    }
    private Entity getCheckinEntity() {
        return checkinEntity;
    }
    private void setCheckinEntity(Entity checkinEntity) {
        this.checkinEntity = checkinEntity;
    }

    private Long getDepartureEntityId() {
        return departureEntityId;
    }
    private void setDepartureEntityId(Long departureEntityId) {
        this.departureEntityId = departureEntityId;
    }
    private Entity getDepartureEntity() {
        return departureEntity;
    }
    private void setDepartureEntity(Entity departureEntity) {
        this.departureEntity = departureEntity;
    }

    private Mode getMode() {
        return mode;
    }
    private void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        initToolbar(R.drawable.ic_arrow_back_black);

        Bundle extras = getIntent().getExtras();

        // Both ids are read as boxed Longs; a missing extra gives null, and a null event id
        // selects ENTITY mode.
        setEntityId((Long)extras.get("entityId"));

        setEventId((Long)extras.get("entityEventId"));

        if(getEventId() != null)
            setMode(Mode.EVENT);
        else
            setMode(Mode.ENTITY);

        // Created once and reused for each location refresh; cancelable, so the user can dismiss
        // it while the lookup continues.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Determining Current Location...");
        progressDialog.setCancelable(true);

        mapView = findViewById(R.id.entity_map_view);
        // MapView needs the activity's lifecycle events forwarded to it, starting with onCreate
        // and the saved state.
        mapView.onCreate(savedInstanceState);
        // The map arrives later through onMapReady on this activity.
        mapView.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean checkResult = super.onCreateOptionsMenu(menu);

        MenuItem item = null;
        // Sets the item's order among the menu entries.
        int sequence = 1;

        item = menu.add(0, OPTIONS_MENU_CURRENT_LOCATION, sequence++, R.string.opt_menu_current_location);
        item.setIcon(getDrawable(R.drawable.current_location));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        Helper.createToolTip(this, this, item, getString(R.string.prefs_key_tool_tip_count_current_location), "Show current location on map", 3, toolbar);


        return checkResult;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case OPTIONS_MENU_CURRENT_LOCATION:
                // Without fine location permission, the location lookup waits until
                // onRequestPermissionsResult reports a grant.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

                    // The callback method gets the result of the request.
                } else {
                    // Permission has already been granted.
                    startRefreshCurrentLocation();
                }
                // The item is consumed whether the location refresh started or the permission
                // dialog was shown.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // on click of info window
        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker infoWindowMarker) {
                // Only entity markers from refreshEntityView carry a tag, the entity's remote id;
                // geo and current-location markers have none, so clicking their info windows does
                // nothing.
                Long entityIdForMarker = (Long) infoWindowMarker.getTag();
                if(entityIdForMarker != null) {
                    navigateToEntityViewer(entityIdForMarker);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lifecycle methods below forward each event to the MapView; onResume is forwarded
        // from init instead.
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startRefreshCurrentLocation();

                }
                return;
            }
        }
    }

    private void startRefreshCurrentLocation() {

        // Shown before the task starts and dismissed in getCurrentLocationComplete.
        progressDialog.show();
        startTaskGetCurrentLocation();
    }

    private void dismissProgressDialogIfShowing() {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void navigateToEntityViewer(Long entityId) {
        Intent entityViewerIntent = new Intent().setClass(this, EntityViewerActivity.class);
        // Uses the same extra key this activity reads, so the viewer receives the marker's entity
        // id.
        entityViewerIntent.putExtra("entityId", entityId);
        startActivity(entityViewerIntent);
    }

    @Override
    protected void init(){

        // Each run of init rebuilds the map from scratch: it resets the collected positions and
        // the chunk count and clears old markers before starting new lookups.
        mapView.onResume();

        if(toolbar != null)
            toolbar.setTitle("Map");

        allLatLongs = new ArrayList<>();
        actualMapChunkCount = 0;

        if(googleMap != null)
            googleMap.clear();

        if(Mode.EVENT.equals(getMode())) {
            // The event lookup must return before the number of chunks is known, so counting
            // starts at zero and comparison stays off.
            expectedMapChunkCount = 0;
            readyToCompareMapChunkCounts = false;

            setEvent(null);
            startTaskFindEntityEvent(getEventId());

        } else if(Mode.ENTITY.equals(getMode())) {
            // Two chunks are expected here: one from the entity lookup and one from the geo
            // lookup.
            expectedMapChunkCount = 2;
            readyToCompareMapChunkCounts = true;

            setEntity(null);
            startTaskFindEntity(getEntityId());

            setGeo(null);
            startTaskFindEntityGeo(getEntityId(), null);
        }
    }

    private void startTaskFindEntity(Long entityId) {
        FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());
        FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
        parms.setEntityId(entityId);
        task.execute(parms);
    }

    /**
     * The parameter holds an event id, not an entity id; it is passed to setEventId.
     */
    private void startTaskFindEntityEvent(Long entityId) {
        FindEventsTask task = new FindEventsTask(this, getApplicationContext());
        FindEventsTaskParms parms = new FindEventsTaskParms();
        parms.setEventId(entityId);
        task.execute(parms);
    }

    private void startTaskFindEntityGeo(Long entityId, String geoType) {
        FindEntityGeoTask task = new FindEntityGeoTask(this, getApplicationContext());
        FindEntityGeoTaskParms parms = new FindEntityGeoTaskParms();
        parms.setEntityId(entityId);
        parms.setGeoType(geoType);
        task.execute(parms);
    }

    private void startTaskGetCurrentLocation() {
        GetCurrentLocationTask task = new GetCurrentLocationTask(this, getApplicationContext());
        GetCurrentLocationTaskParms parms = new GetCurrentLocationTaskParms();
        parms.setGpsUseAuthorized(true);
        task.execute(parms);
    }

    private void refreshToolbarTitle(Entity entity) {
        if(toolbar != null && entity != null)
            toolbar.setTitle("Map (" + entity.getName() + ")");
    }
    /**
     * Always registers exactly one chunk, even when the entity is null or has no mapping data, so
     * the chunk count still advances. A null title falls back to the entity name.
     */
    private void refreshEntityView(Entity entity, String title) {

        Collection<Marker> markers = new ArrayList<Marker>();

        if(entity != null && entity.isMappingDataAvailable()) {
            LatLng latLng = entity.createLatLng();

            if(title == null)
                title = entity.getName();

            Marker marker = addMarkerToMap(new MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .snippet(entity.getName()));
            // A null marker means the map is not ready yet; it is left out of the list and gets no
            // tag.
            if(marker != null) {
                marker.setTag(entity.getRemoteId());
                markers.add(marker);
            }
        }

        registerMarkerLocationsOnMap(markers);
    }

    /**
     * Places one marker for each geo entry that has mapping data; PARKING and TURN types get their
     * own icons, and other types keep the default pin. Like refreshEntityView, it counts one
     * chunk.
     */
    private void refreshEntityGeoView(List<EntityGeo> geo) {

        Collection<Marker> markers = new ArrayList<Marker>();

        if(geo != null && geo.size() > 0) {
            for(EntityGeo entityGeo : geo) {

                if(entityGeo.isMappingDataAvailable()) {

                    int iconResourceId = -1;

                    if("PARKING".equals(entityGeo.getType().getId()))
                        iconResourceId = R.drawable.parking;
                    else if("TURN".equals(entityGeo.getType().getId()))
                        iconResourceId = R.drawable.direction_upthenright;

                    LatLng latLng = entityGeo.createLatLng();
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .title(entityGeo.formatName())
                            .snippet(entityGeo.formatDetails());

                    BitmapDescriptor icon = null;
                    if(iconResourceId != -1)
                        icon = BitmapDescriptorFactory.fromResource(iconResourceId);

                    if(icon != null)
                        options.icon(icon);

                    Marker marker = addMarkerToMap(options);
                    markers.add(marker);
                }
            }
        }

        registerMarkerLocationsOnMap(markers);
    }

    /**
     * The current-location marker is not counted as a chunk; the camera is moved at once to frame
     * it together with the markers already placed.
     */
    private void refreshViewForCurrentLocation() {

        if(getCurrentLocation() != null) {
            LatLng latLng =
                    new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title("Current Location")
                    .snippet("Current Location");

            BitmapDescriptor icon = getBitmapDescriptor(R.drawable.ic_my_location_blue);
            markerOptions.icon(icon);

            Marker marker = addMarkerToMap(markerOptions);
            // Once the other markers are placed, adding this point gives more than one position,
            // so the camera switches from a single-point zoom to bounds that include both.
            allLatLongs.add(marker.getPosition());

            refreshMapMoveCamera();
        }
    }

    /**
     * Draws a vector drawable into an ARGB_8888 bitmap at its intrinsic size, because the map
     * marker factory takes bitmaps; the cast requires the resource to be a VectorDrawable.
     */
    private BitmapDescriptor getBitmapDescriptor(@DrawableRes int id) {

        VectorDrawable vectorDrawable = (VectorDrawable) getDrawable(id);
        int h = vectorDrawable.getIntrinsicHeight();
        int w = vectorDrawable.getIntrinsicWidth();
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * In EVENT mode a result is matched against the check-in id first, then the departure id, and
     * anything else is taken as the event's own entity. If check-in and departure share an id,
     * both results take the check-in branch.
     */
    @Override
    public void entitiesSearchComplete(FindEntitiesResult result) {

        if(Mode.EVENT.equals(getMode())) {
            if(getCheckinEntityId() != null && result != null && getCheckinEntityId().equals(result.getEntityId())) {
                setCheckinEntity(result.getEntity());
                refreshEntityView(getCheckinEntity(), "Check In Location");
            } else if(getDepartureEntityId() != null && result != null && getDepartureEntityId().equals(result.getEntityId())) {
                setDepartureEntity(result.getEntity());
                refreshEntityView(getDepartureEntity(), "Departure Location");
            } else {

                setEntity(result.getEntity());
                refreshToolbarTitle(result.getEntity());
                refreshEntityView(getEntity(), null);
            }

        } else if(Mode.ENTITY.equals(getMode())) {
            setEntity(result.getEntity());
            refreshToolbarTitle(result.getEntity());
            refreshEntityView(getEntity(), null);
        }
    }

    @Override
    public void entityGeoSearchComplete(FindEntityGeoResult result) {
        // Stores the geo list and places its markers as one chunk.
        setGeo(result.getGeo());
        refreshEntityGeoView(getGeo());
    }

    @Override
    public void getCurrentLocationComplete(LocationRetrieveStatus status, Location location) {

        // Dismissed before the status is checked, so a failed lookup still clears the spinner.
        dismissProgressDialogIfShowing();

        // Only the two success statuses add a marker; any other status, or a null one, leaves the
        // map as it was.
        if(status != null &&
                (LocationRetrieveStatus.SUCCESS.equals(status) || LocationRetrieveStatus.SUCCESS_USED_LAST_LOCATION.equals(status))) {
            setCurrentLocation(location);
            refreshViewForCurrentLocation();
        }
    }

    @Override
    public void eventsSearchComplete(FindEventsResult result) {

        // Each lookup started here adds one to the expected total. For example, an event with both
        // departure and check-in ids gives 1 (entity) + 1 (departure) + 1 (check-in) + 1 (geo) =
        // 4.
        if(result != null && result.getEvent() != null) {
            EntityEvent event = result.getEvent();
            setEvent(event);

            if(event != null) {

                expectedMapChunkCount++;
                setEntity(null);
                startTaskFindEntity(event.getEntity().getRemoteId());

                Long departureEntityId = event.getDepartureLocationEntityId();
                if (departureEntityId != null) {
                    expectedMapChunkCount++;
                    setDepartureEntityId(departureEntityId);
                    setDepartureEntity(null);
                    startTaskFindEntity(departureEntityId);
                }

                Long checkinEntityId = event.getCheckinLocationEntityId();
                if (checkinEntityId != null) {
                    expectedMapChunkCount++;
                    setCheckinEntityId(checkinEntityId);
                    setCheckinEntity(null);
                    startTaskFindEntity(checkinEntityId);
                }

                // Geo markers come from a single entity, chosen in this order: check-in, then
                // departure, then the event's own entity.
                Long geoEntityId = null;
                if (checkinEntityId != null)
                    geoEntityId = checkinEntityId;
                else if (departureEntityId != null)
                    geoEntityId = departureEntityId;
                else if (event.getEntity() != null)
                    geoEntityId = event.getEntity().getRemoteId();

                if (geoEntityId != null) {
                    expectedMapChunkCount++;
                    setGeo(null);
                    startTaskFindEntityGeo(geoEntityId, null);
                }
            }
        }

        // Also set when the result or its event is null; the expected total then stays 0 and, with
        // no chunks coming, the camera never moves.
        readyToCompareMapChunkCounts = true;
    }

    /**
     * Returns null until onMapReady has stored the map.
     */
    private Marker addMarkerToMap(MarkerOptions options) {

        Marker marker = null;

        if(googleMap != null) {
            marker = googleMap.addMarker(options);
        }

        return marker;
    }

    private void registerMarkerLocationsOnMap(Collection<Marker> markers) {

        if(markers != null) {
            if(markers.size() > 0) {
                for(Marker marker : markers) {
                    allLatLongs.add(marker.getPosition());
                }
            }
        }

        // One increment per call, whether or not the chunk had any markers.
        actualMapChunkCount++;

        // The test is equality, so it fires once. In ENTITY mode the first chunk gives 1 of 2 and
        // nothing moves; the second gives 2 of 2 and the camera moves.
        if(readyToCompareMapChunkCounts && expectedMapChunkCount == actualMapChunkCount)
            refreshMapMoveCamera();
    }

    private void refreshMapMoveCamera() {
        // See if multiple LatLong entries have been registered.  If so, we'll pass them into the
        // map in such a way to show all of the markers.  If exactly one has been registered, this
        // was for a known location and we'll zoom into it.

        if(allLatLongs != null) {
            // A single point is centered at zoom level 19; zero points leave the camera where it
            // is.
            if (allLatLongs.size() == 1) {
                if(googleMap != null)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(allLatLongs.iterator().next(), 19));
            }

            else if (allLatLongs.size() > 1) {
                // Two or more points are framed with 150 pixels of padding on each side; build()
                // needs at least one point, which the size check ensures.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLong : allLatLongs) {
                    builder.include(latLong);
                }
                LatLngBounds bounds = builder.build();

                if(googleMap != null)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            }
        }
    }
}
