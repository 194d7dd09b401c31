/*
 * Tests CalculateHoursTask by preparing CalculatedHoursSummaryImpl values with
 * HoursHelper.calculateTodaysHours for a chosen date. Each test then runs the task with an
 * optional trip start and checks the status text each summary ends with. run queues the task on
 * TestSupport's held executor, and host.runTasks drains it together with the main looper, so the
 * listener's completed flag and the summaries are final before any assertion.
 */
package com.bin.android.task;

import com.bin.android.domain.CalculatedHoursSummaryImpl;
import com.bin.android.domain.Entity;
import com.bin.android.domain.Hours;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HoursHelper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CalculateHoursTask, run as the result list runs it (task + listener), gives each place its status
 * for the moment it is asked about: the trip start (its first minute) when given, else now at the destination.
 * Summaries are prepared as the daily update prepares them (today's hours for one date, with the special hours
 * of the sample: 538 has alternate hours and 543 a closure on 7/4/2026, a Saturday).
 */
@RunWith(KauaiTestRunner.class)
public class CalculateHoursTaskTest {

    /**
     * On a regular Saturday this gives 11am-10pm; in the first test the alternate hours for 538
     * replace it.
     */
    private static final String GRILL = "M-Th 11am-9pm, F-Sa 11am-10pm, Su 10am-9pm";

    private TestSupport host;
    /**
     * Set only by the listener's completion callback; JUnit builds a new instance per test, so it
     * starts false.
     */
    private boolean completed;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void statusAtTripStartUsesThatDaysSpecialHours() throws Exception {
        // Both special entries are dated 7/4/2026 by special(), and the same list is handed to
        // every summary.
        List<Hours> special = Arrays.asList(
                special(538L, HoursDefinitionType.ALT_HOURS, "11am-4pm", "Independence Day"),
                special(543L, HoursDefinitionType.TMP_CLOSURE, null, "Holiday"));
        CalculatedHoursSummaryImpl grill = summary(538L, GRILL, special, "7/4/2026");
        CalculatedHoursSummaryImpl bikes = summary(543L, "M-Sa 9am-5pm", special, "7/4/2026");
        // Prepared for 7/3, not for the trip start, so its status is expected to be "----".
        CalculatedHoursSummaryImpl beachOtherDay = summary(541L, "M-Su 12am-12am", special, "7/3/2026");

        // The status is taken at 0:00 on 7/4, and the alternate opening is 11am, so the grill
        // reads "Opening in 11 hrs".
        run(CalendarDate.parseDate("7/4/2026"), grill, bikes, beachOtherDay);

        assertTrue(completed);
        assertEquals("Opening in 11 hrs (Independence Day)", grill.getFormattedHours());
        assertEquals("Temporarily Closed (Holiday)", bikes.getFormattedHours());
        assertEquals("----", beachOtherDay.getFormattedHours());
    }

    @Test
    public void statusWithoutTripDateIsForNowAtDestination() throws Exception {
        CalendarDate today = CalendarDate.parseDate(Helper.getCurrentLocalTimeAtDestination());
        CalendarDate yesterday = today.addDays(-1);
        CalculatedHoursSummaryImpl beachToday = summary(541L, "M-Su 12am-12am", null, today.toString());
        CalculatedHoursSummaryImpl beachYesterday = summary(541L, "M-Su 12am-12am", null, yesterday.toString());

        // A null trip start makes the task use now at the destination; the summary prepared for
        // yesterday gets "----".
        run(null, beachToday, beachYesterday);

        assertTrue(completed);
        assertEquals("Open 24hrs", beachToday.getFormattedHours());
        assertEquals("----", beachYesterday.getFormattedHours());
    }

    private void run(CalendarDate tripStart, CalculatedHoursSummaryImpl... summaries) {
        CalculateHoursTask task = new CalculateHoursTask(new CalculateHoursTaskListener() {
            @Override
            public void calculateHoursCompleted() {
                completed = true;
            }

            @Override
            public void calculateHoursProgressUpdate() {
            }
        }, host.context);
        CalculateHoursTaskParms parms = new CalculateHoursTaskParms();
        parms.setCalculatedHours(Arrays.asList(summaries));
        parms.setTripStartDate(tripStart);
        // execute only queues the work on the paused executor; nothing runs until runTasks.
        task.execute(parms);
        host.runTasks();
    }

    private static Hours special(Long entityId, HoursDefinitionType type, String hours, String description) {
        Hours special = new Hours();
        special.setEntity(new Entity(entityId));
        special.setHoursDefinitionType(type);
        special.setHoursDate("7/4/2026");
        special.setHours(hours);
        // A closure has no hours string, so its hours type stays null.
        special.setHoursType(hours == null ? null : HoursType.ENTITY);
        special.setShortDescription(description);
        return special;
    }

    private static CalculatedHoursSummaryImpl summary(Long entityId, String hours, List<Hours> special, String date)
            throws Exception {
        CalculatedHoursSummaryImpl summary = new CalculatedHoursSummaryImpl(entityId, null);
        summary.setHours(hours);
        summary.setHoursType(HoursType.ENTITY);
        HoursHelper.calculateTodaysHours(summary, special, CalendarDate.parseDate(date));
        return summary;
    }
}
