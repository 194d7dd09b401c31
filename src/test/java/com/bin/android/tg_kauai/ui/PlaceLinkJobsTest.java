/*
 * Checks each action that leaves the app: the website menu item and a gallery video start VIEW
 * intents, the call menu item asks for CALL_PHONE before dialing, the drawer's privacy-policy link
 * opens in the browser, and the website viewer loads the URL it is given. After an action, each
 * test reads the next intent started by the screen's shadow, and assertView compares its action
 * and data. With no active network the website item starts nothing and shows the "Not Connected"
 * dialog instead.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** External links — website, video, phone call, privacy policy and the website viewer. */
@RunWith(KauaiTestRunner.class)
public class PlaceLinkJobsTest {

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
    public void websiteOpensInTheBrowserAndIsRefusedOffline() throws Exception {
        Activity grill = grill();
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_WEBSITE);
        // The site address comes from the place's own data in the sample.
        assertView(shadowOf(grill).getNextStartedActivity(), "http://www.grill.example/");

        // Setting the active network info to null makes the device look offline for the second
        // click.
        shadowOf((ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_WEBSITE);
        assertNull(shadowOf(grill).getNextStartedActivity());
        assertEquals("Not Connected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void videoInTheGalleryOpensYouTube() throws Exception {
        // input beyond the sample: a YouTube video of the grill
        PlaceJobsSample.sql(host, "INSERT INTO EntityContent (ec_remote_id, ec_name, ec_type, ec_entity_remote_id, "
                + "ec_third_party_content, ec_third_party_content_id, ec_content_source_id, ec_sequence, ec_offline) "
                + "VALUES (86, 'Sunset at the grill', 'VIDEO', 538, 'Y', 'abc123', 'YT', 3, 'N')");
        // The place is opened after the insert, so the gallery caption comes from the new video
        // row.
        Activity grill = grill();
        assertEquals("Sunset at the grill", text(grill, R.id.media_caption));
        grill.findViewById(R.id.media_nav_layout).performClick();
        // The watch URL is built from the video's third-party content id, abc123.
        assertView(shadowOf(grill).getNextStartedActivity(), "http://www.youtube.com/watch?feature=player_embedded&v=abc123");
    }

    @Test
    public void callAsksForThePermissionThenDials() throws Exception {
        Activity grill = grill();
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_CALL);
        // The first click must not start a call; instead it records a permission request for
        // CALL_PHONE only.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(grill).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(grill).getLastRequestedPermission().requestedPermissions);

        // The permission is granted, and then the result is passed back by hand with the recorded
        // request code, which is what makes the activity start the call.
        shadowOf((Application) host.context).grantPermissions(Manifest.permission.CALL_PHONE);
        grill.onRequestPermissionsResult(shadowOf(grill).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(grill).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the place's phone number as stored.
        assertEquals("tel:808-555-0138", call.getDataString());
    }

    @Test
    public void privacyPolicyInTheDrawerOpensInTheBrowser() throws Exception {
        // The privacy-policy link is in the drawer of the food home screen, opened here with an
        // empty intent.
        Activity food = open(host, TravelGuideHomeFoodActivity.class, new Intent(host.context, TravelGuideHomeFoodActivity.class));
        food.findViewById(R.id.nav_privacy_policy).performClick();
        assertView(shadowOf(food).getNextStartedActivity(), "http://www.publisher.example/privacy-policy.htm");
    }

    @Test
    public void websiteViewerLoadsTheAddressItIsGiven() throws Exception {
        // The event id extra is set to null as a boxed Long, and the viewer still loads the given
        // URL.
        Activity viewer = open(host, WebsiteViewerActivity.class, new Intent(host.context, WebsiteViewerActivity.class)
                .putExtra("websiteUrl", "http://www.sunsetcruises.example/book").putExtra("entityId", 542L)
                .putExtra("eventId", (Long) null));
        WebView web = viewer.findViewById(R.id.current_website);
        assertEquals("http://www.sunsetcruises.example/book", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Opens the place viewer for place 538, which every test here except the last two uses.
     */
    private Activity grill() {
        return open(host, EntityViewerActivity.class, new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
    }

    /**
     * Checks only the action and the data string, not the target component.
     */
    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
