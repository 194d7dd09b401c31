/*
 * Opens the map screen from the "Map" menu item of the place and event viewers, then inspects the
 * markers on its MapView. Place 538 gets one marker for itself and one for a related point.
 * Clicking the place marker's info window opens the place viewer, and clicking the other marker's
 * starts nothing. The tour event's map has two markers with the same title, snippet and position,
 * both tagged with the place id. With no active network, the menu item starts nothing and shows
 * the "Not Connected" dialog.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A place or an event on the map, from the viewers' "Map" menu. */
@RunWith(KauaiTestRunner.class)
public class PlaceMapJobsTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        PlaceJobsSample.install(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void placeMapHasAMarkerForThePlaceAndItsGeoAndTheInfoWindowOpensThePlace() throws Exception {
        Activity grill = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_MAP);
        Activity map = follow(host, grill);

        List<Marker> markers = map(map).getMarkers();
        // The place's own marker comes first and the parking-lot marker second, so the indexes
        // below depend on that order.
        assertEquals(2, markers.size());
        assertMarker(markers.get(0), "Hanalei Bay Grill", "Hanalei Bay Grill", 22.2043, -159.4994);
        assertMarker(markers.get(1), "Parking lot", "Free lot behind the grill", 22.2046, -159.499);
        // Only the place marker opens a screen, a place viewer carrying entity id 538.
        map(map).performInfoWindowClick(markers.get(0));
        Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(EntityViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(538L, opened.getLongExtra("entityId", 0));
        map(map).performInfoWindowClick(markers.get(1));
        // A null next intent means the parking-lot marker's info window opens nothing.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void eventMapMarksTheDepartureLocation() throws Exception {
        Activity tour = open(host, EventViewerActivity.class, new Intent(host.context, EventViewerActivity.class)
                .putExtra("entityId", 542L).putExtra("entityEventId", 90L));
        shadowOf(tour).clickMenuItem(EventViewerActivity.OPTIONS_MENU_MAP);
        Activity map = follow(host, tour);

        List<Marker> markers = map(map).getMarkers();
        assertEquals(2, markers.size());
        // Both event markers share the title, snippet and position checked here.
        for (Marker marker : markers) {
            assertMarker(marker, "Departure Location", "Na Pali Sunset Cruises", 22.2169, -159.4777);
            // The tag is compared as a boxed Long, so a tag stored as another number type would
            // fail.
            assertEquals(542L, marker.getTag());
        }
    }

    @Test
    public void mapIsRefusedOffline() throws Exception {
        Activity grill = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
        // Clearing the active network info before the click is what makes the viewer refuse to
        // open the map.
        shadowOf((ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_MAP);

        assertNull(shadowOf(grill).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Connected", shadowOf(dialog).getTitle().toString());
        // Both the dialog's title and its message text are checked.
        assertEquals("The device is not currently connected, the operation cannot be completed right now.",
                shadowOf(dialog).getMessage().toString());
    }

    /**
     * Reads the map through the getMapAsync callback into a one-element array. This only works if
     * the callback runs before getMapAsync returns; otherwise the method returns null and the
     * marker calls fail.
     */
    private static GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.entity_map_view)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static void assertMarker(Marker marker, String title, String snippet, double latitude, double longitude) {
        assertEquals(title, marker.getTitle());
        assertEquals(snippet, marker.getSnippet());
        // The coordinates are doubles, so they are compared within 1e-9 rather than exactly.
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
    }
}
