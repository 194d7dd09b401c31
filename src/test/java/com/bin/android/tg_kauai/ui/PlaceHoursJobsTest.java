/*
 * Checks the hours screens reached through the "More hours..." link of the place viewer and the
 * event viewer. Place hours list weekly rows as day, open time, dash and close time on separate
 * lines, and put holidays and one-off dates in a separate special-hours section. Event hours can
 * instead show dated lines, and a holiday row inserted for the tour makes it show as closed. A
 * third test clears a place's business status and checks that its hours summary still appears.
 * moreHours asserts the link is visible before clicking it and follows the screen it started.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.texts;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

/**
 * Opening hours — weekly hours, date-specific hours and holidays of a place and of an event, opened
 * from the "More hours..." link of the place and event viewers.
 */
@RunWith(KauaiTestRunner.class)
public class PlaceHoursJobsTest {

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
    public void placeHoursShowTheWeekAHolidayAndADate() throws Exception {
        Activity place = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
        Activity hours = moreHours(place);

        String regular = texts(hours.findViewById(R.id.regular_hours_detail_layout));
        // Each weekly row is split over four text views, so each part ends with its own newline.
        assertThat(regular, containsString("Mon\n11:00am\n-\n9:00pm\n"));
        assertThat(regular, containsString("Fri\n11:00am\n-\n10:00pm\n"));
        assertThat(regular, containsString("Sun\n10:00am\n-\n9:00pm\n"));
        String special = texts(hours.findViewById(R.id.special_hours_layout));
        // A recurring holiday shows its name with month and day only, while a one-off date also
        // shows the year.
        assertThat(special, containsString("Christmas Day (12/25)\n10:00am\n-\n3:00pm\n"));
        assertThat(special, containsString("Independence Day (7/4/2026)\n11:00am\n-\n4:00pm\n"));
    }

    @Test
    public void eventHoursShowTheWeekTheDatesAndAHoliday() throws Exception {
        // input beyond the sample: the tour is off on Christmas Day
        PlaceJobsSample.sql(host, "INSERT INTO Hours (hrs_id, hrs_entity_remote_id, hrs_event_id, hrs_hol_id, "
                + "hrs_hours_def_typ_id, hrs_seq) VALUES (4, 542, 90, 'XMAS', 'TMP_CLOSURE', 1)");

        // The Hours row inserted above, with hours type TMP_CLOSURE for holiday XMAS on event 90,
        // is what makes the tour's special section read "** Closed **".
        Activity tour = moreHours(open(host, EventViewerActivity.class, new Intent(host.context, EventViewerActivity.class)
                .putExtra("entityId", 542L).putExtra("entityEventId", 90L)));
        String regular = texts(tour.findViewById(R.id.regular_hours_detail_layout));
        // The tour's regular hours are a list of dates, each written on one line as "Date: <date>,
        // <from>-<to>".
        assertThat(regular, containsString("Date: 7/4/2026, 4:00pm-8:00pm\n"));
        assertThat(regular, containsString("Date: 9/5/2026, 4:00pm-8:00pm\n"));
        assertThat(texts(tour.findViewById(R.id.special_hours_layout)), containsString("Christmas Day (12/25)\n** Closed **\n"));

        // The dinner event at place 538 uses weekly rows, the same layout as the place itself.
        Activity dinner = moreHours(open(host, EventViewerActivity.class, new Intent(host.context, EventViewerActivity.class)
                .putExtra("entityId", 538L).putExtra("entityEventId", 80L)));
        assertThat(texts(dinner.findViewById(R.id.regular_hours_detail_layout)), containsString("Mon\n5:00pm\n-\n9:00pm\n"));
    }

    @Test
    public void aPlaceWithoutABusinessStatusStillShowsItsHours() throws Exception {
        // The business status is cleared through a bound argument. The summary is read from the
        // viewer itself, with no click on "More hours...".
        PlaceJobsSample.sql(host, "UPDATE Entity SET business_status_id = NULL WHERE remote_id = ?", 541);
        Activity beach = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 541L));
        assertThat(texts(beach.findViewById(R.id.entity_hours_detail_layout)), containsString("Open 24hrs"));
    }

    /**
     * Asserts the link is visible first, so a hidden link fails here rather than as a click that
     * starts nothing.
     */
    private Activity moreHours(Activity viewer) throws Exception {
        View more = viewer.findViewById(R.id.nav_more_hours_layout);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        return follow(host, viewer);
    }
}
