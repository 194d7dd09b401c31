/*
 * Tests that the place viewer's report-closed menu item stores a COMPLETE_CLOSED verification for
 * the place and that the item is then left out of the menu. Each test installs the sample into a
 * new host. host.runTasks() drains the queued work so the DAO can be read right after the click.
 * The second test runs background work without delivering its result, then reports, to check that
 * the report is still stored in that window.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;

import com.bin.android.domain.EntityVerification;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Report closed" in a place's menu records a local verification, offered only once. */
@RunWith(KauaiTestRunner.class)
public class PlaceReportClosedJobsTest {

    /**
     * Rebuilt per test, so the verification from one test is never seen by the other.
     */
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
    public void reportClosedRecordsAVerificationAndIsNotOfferedAgain() throws Exception {
        Activity beach = beach();
        assertNotNull(shadowOf(beach).getOptionsMenu().findItem(EntityViewerActivity.OPTIONS_MENU_REPORT_CLOSED));
        shadowOf(beach).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_REPORT_CLOSED);
        // The verification is written by queued work; without draining it the lookup below returns
        // null.
        host.runTasks();

        EntityVerification report = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, host.context)
                .findEntityVerification(541L, "COMPLETE_CLOSED");
        assertNotNull(report);
        assertEquals("Tunnels Beach", report.getEntityName());
        // The record is local, which this checks as a remote id below zero.
        assertTrue(report.getRemoteId() < 0);

        // A newly opened viewer for the same place sees the stored report and leaves the item out.
        assertNull(shadowOf(beach()).getOptionsMenu().findItem(EntityViewerActivity.OPTIONS_MENU_REPORT_CLOSED));
    }

    @Test
    public void reportClosedBeforeTheEarlierReportIsLookedUpIsStillRecorded() {
        // Built directly rather than through open, so no queued task runs until the test asks for
        // it.
        Activity beach = Robolectric.buildActivity(EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 541L)).setup().get();
        // The lookup has run but its answer has not reached the screen when the user reports.
        host.runBackgroundOnly();
        shadowOf(beach).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_REPORT_CLOSED);
        // Drains everything left, including the delivery of the earlier lookup and the report's
        // own write.
        host.runTasks();

        assertNotNull(ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, host.context)
                .findEntityVerification(541L, "COMPLETE_CLOSED"));
    }

    /**
     * Opens the beach, 541, through the shared open helper, which settles the screen before
     * returning.
     */
    private Activity beach() {
        return open(host, EntityViewerActivity.class, new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 541L));
    }
}
