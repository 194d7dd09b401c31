/*
 * Opens the same content page, content 80 of place 538 reached through the "Menus" row of event
 * 80, by two routes. In the first, the page ships with the sample and the WebView loads it from
 * the content folder. In the second, a test server is started, the content row is marked online
 * and the local file is deleted, so the page must be fetched into the cache folder and loaded from
 * there. openMenuPage opens the event viewer, checks the row label, clicks the first row and
 * follows the screen it started.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A content page, opened from an event's "Menus" row: from the content folder when it is on the
 * device, else fetched from the server.
 */
@RunWith(KauaiTestRunner.class)
public class PlaceContentJobsTest {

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
    public void offlinePageShowsFromTheContentFolder() throws Exception {
        // As installed, the page is offline, so the row label reads "[ UNKNOWN date ]".
        Activity page = openMenuPage("Dinner Menu [ UNKNOWN date ]\n");

        WebView web = page.findViewById(R.id.content_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The expected URL is the content directory followed by entity/<place id>/content/<content
        // id>/menu.html.
        assertEquals("file://" + Helper.getBaseContentDirectory(host.context) + "/entity/538/content/80/menu.html",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageNotOnTheDeviceIsFetchedFromTheServerAndShown() throws Exception {
        // The server has to be running before the page is opened, because opening it is what
        // triggers the fetch.
        host.startServer(new File("target/gmail-out"));
        // input beyond the sample: the menu is an online page and its file is not on the device
        PlaceJobsSample.sql(host, "UPDATE EntityContent SET ec_offline = 'N' WHERE ec_remote_id = 80");
        File local = new File(Helper.getBaseContentDirectory(host.context), "entity/538/content/80/menu.html");
        // The assertTrue confirms that the file really existed before the delete, so the page
        // cannot come from the device.
        assertTrue(local.delete());

        Activity page = openMenuPage("Dinner Menu [ Online ]\n");

        // The fetched copy uses the same relative path as the local one, but under the cache
        // directory.
        File fetched = new File(Helper.getBaseContentCacheDirectory(host.context), "entity/538/content/80/menu.html");
        assertTrue(fetched.isFile());
        WebView web = page.findViewById(R.id.content_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file://" + fetched.getPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getAllowFileAccess());
    }

    private Activity openMenuPage(String row) throws Exception {
        Activity dinner = open(host, EventViewerActivity.class, new Intent(host.context, EventViewerActivity.class)
                .putExtra("entityId", 538L).putExtra("entityEventId", 80L));
        ViewGroup menus = dinner.findViewById(R.id.event_content_detail_layout);
        // The texts helper ends every visible text with a newline, so the expected label ends with
        // "\n".
        assertEquals(row, texts(menus));
        menus.getChildAt(0).performClick();
        return follow(host, dinner);
    }
}
