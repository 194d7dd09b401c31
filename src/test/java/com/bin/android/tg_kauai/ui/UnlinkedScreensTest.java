/*
 * Opens three activities directly by component, with hand-built extras, against the bundled sample
 * data installed in setUp. open first asks the package manager for each activity's manifest entry.
 * It then builds the activity from an explicit intent carrying the extras and runs queued tasks,
 * so the assertions see the loaded screen. The map test also drives the map through its callback
 * and an info-window click to reach the place viewer.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The three screens no intent of the app opens are declared and open with the extras they read. */
@RunWith(KauaiTestRunner.class)
public class UnlinkedScreensTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // The place ids, names and content asserted below come from this sample data.
        host.installBundledSample();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void dealsScreenShowsThePlace() throws Exception {
        // Entity 540 must load as the named place.
        Activity screen = open(DealsActivity.class, new Intent().putExtra("entityId", 540L));
        assertEquals("Poipu Fish Shack", text(screen, R.id.deals_entity_name));
    }

    @Test
    public void contentViewerShowsThePlaceAndItsContentFile() throws Exception {
        // The content id and the DESC_ENTITY type pick the content shown, under the "Description"
        // header.
        Activity screen = open(EntityContentViewerActivity.class, new Intent().putExtra("entityId", 538L)
                .putExtra("entityContentId", 81L).putExtra("entityContentType", "DESC_ENTITY"));
        assertEquals("Hanalei Bay Grill", text(screen, R.id.entity_name));
        assertEquals("Description", text(screen, R.id.entity_content_section_header));
        String content = text(screen, R.id.entity_content);
        // Checks one sentence of the content file, not the whole text.
        assertEquals(true, content.contains("Sample place: an island grill in Hanalei."));
    }

    @Test
    public void mapScreenFindsThePlacesAndOpensOneFromItsInfoWindow() throws Exception {
        EntitySearchCriteria criteria = new EntitySearchCriteria();
        criteria.setEntityTypeId(Collections.singletonList("RESTAURANT"));
        Activity screen = open(EntityListMapViewActivity.class, new Intent().putExtra("entitySearchCriteria", criteria));
        // The search counts as having found places only if no toast at all was shown; any toast
        // fails, not just "No results".
        assertEquals("places found: no 'No results' toast", 0, ShadowToast.shownToastCount());

        // A one-element array lets the lambda store the map; the next line reads it at once, so
        // the callback must run inside getMapAsync.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.entity_map_view)).getMapAsync(m -> map[0] = m);
        Marker marker = map[0].addMarker(new MarkerOptions());
        // The tag holds the place id that the info-window click passes on as entityId.
        marker.setTag(538L);
        map[0].performInfoWindowClick(marker);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(EntityViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(538L, viewer.getLongExtra("entityId", 0));
    }

    /** Declared in the manifest, then started as Android would start it, with the given extras. */
    private Activity open(Class<? extends Activity> type, Intent extras) throws Exception {
        ComponentName name = new ComponentName(host.context, type);
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // which fails the test before the screen is built.
        assertNotNull(host.context.getPackageManager().getActivityInfo(name, 0));
        // new Intent(extras) copies the extras, and setComponent makes the intent explicit for
        // this activity.
        Activity screen = Robolectric.buildActivity(type, new Intent(extras).setComponent(name)).setup().get();
        host.runTasks();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
