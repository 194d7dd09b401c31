/*
 * Checks the scheduling chain from the daily alarms down to the services. Helper.setAlarms arms
 * two repeating alarms, and firing them makes JobSchedulerReceiver schedule the sync job and the
 * local-update job. Running each job starts its service, and the job finishes only on that
 * service's completion broadcast. A boot broadcast arms the same alarms at 00:01 and 05:00, and
 * push actions handled by FcmListenerService schedule the same jobs with a clean flag in their
 * extras. Because Helper keeps the alarm intents in static fields, setUp clears them so each test
 * starts as a new process would.
 */
package com.bin.android.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bin.android.R;
import com.bin.android.job.DataSyncJobService;
import com.bin.android.job.LocalDataUpdaterJobService;
import com.bin.android.service.DataSyncService;
import com.bin.android.service.FcmListenerService;
import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two daily alarms reach JobSchedulerReceiver, which schedules the two JobScheduler jobs;
 * each job starts its service; ReinstallReceiver arms the alarms again; push commands schedule the same jobs.
 * Helper keeps the alarm intents in statics once per process: each test starts as a fresh process would.
 */
@RunWith(KauaiTestRunner.class)
public class ScheduledJobsTest {

    private TestSupport host;
    private Application app;
    private AlarmManager alarmManager;
    private JobScheduler jobScheduler;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The static intents are nulled through reflection, so alarms armed by an earlier test
        // cannot carry over.
        for (String name : new String[] {"DATA_SYNC_INTENT", "LOCAL_DATA_UPDATER_INTENT"}) {
            Field f = Helper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void dailyAlarmsScheduleBothJobsAndEachJobStartsItsService() throws Exception {
        Helper.setAlarms(app);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC, alarm.type);
            // Each alarm repeats every 24 h: 86,400,000 ms.
            assertEquals(24L * 60 * 60 * 1000, alarm.interval);
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        // Firing an alarm only queues its broadcast, so the main looper is idled to let the
        // receiver schedule the jobs.
        shadowOf(Looper.getMainLooper()).idle();

        // The sync job has id 1 and the local-update job has id 0, and exactly these two are
        // pending.
        JobInfo syncJob = jobScheduler.getPendingJob(1);
        JobInfo localJob = jobScheduler.getPendingJob(0);
        assertEquals(2, jobScheduler.getAllPendingJobs().size());
        assertEquals(DataSyncJobService.class.getName(), syncJob.getService().getClassName());
        assertEquals(LocalDataUpdaterJobService.class.getName(), localJob.getService().getClassName());
        // The sync job needs any network connection.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, syncJob.getNetworkType());

        Intent sync = startJob(DataSyncJobService.class, syncJob, "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED");
        assertEquals(DataSyncService.class.getName(), sync.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so a false result shows the job passed an
        // explicit false.
        assertFalse(sync.getBooleanExtra("dataSyncClean", true));
        assertEquals("foreground", sync.getStringExtra("serviceMode"));
        Intent local = startJob(LocalDataUpdaterJobService.class, localJob,
                "com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_COMPLETED");
        assertEquals(LocalDataUpdaterService.class.getName(), local.getComponent().getClassName());
        assertFalse(local.getBooleanExtra("localDataUpdateClean", true));
        assertEquals("foreground", local.getStringExtra("serviceMode"));
    }

    /** After a reboot or an update of the app (a new process), the reinstall broadcast arms both alarms: 05:00 and 00:01. */
    @Test
    public void reinstallBroadcastArmsTheAlarmsAgain() {
        // The boot broadcast is sent in a process where the alarm statics were cleared.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(2, alarms.size());
        int[] minutes = new int[2];
        // Each trigger time becomes minutes past midnight in the default time zone. Sorting is
        // needed because the alarms' order is not fixed. 00:01 is 1 and 05:00 is 300.
        for (int i = 0; i < 2; i++) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarms.get(i).triggerAtTime);
            minutes[i] = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        }
        Arrays.sort(minutes);
        assertEquals(1, minutes[0]);
        assertEquals(5 * 60, minutes[1]);
    }

    /** Each push action schedules its job with its clean flag; a new push token is kept. */
    @Test
    public void pushActionsScheduleTheMatchingJob() {
        // One service instance handles every case in turn.
        FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
        String[][] cases = {
            {"sync", DataSyncJobService.class.getName(), "dataSyncClean", "false"},
            {"sync-clean", DataSyncJobService.class.getName(), "dataSyncClean", "true"},
            {"local-data-update", LocalDataUpdaterJobService.class.getName(), "localDataUpdateClean", "false"},
            {"local-data-update-clean", LocalDataUpdaterJobService.class.getName(), "localDataUpdateClean", "true"},
        };
        for (String[] c : cases) {
            // All jobs are cancelled before each case, so exactly one pending job shows which job
            // that action scheduled.
            jobScheduler.cancelAll();
            service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("action", c[0])));
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
            assertEquals(c[0], 1, jobs.size());
            assertEquals(c[0], c[1], jobs.get(0).getService().getClassName());
            // The clean flag is compared as the string "true" or "false" read from the job's
            // extras.
            assertEquals(c[0], c[3], jobs.get(0).getExtras().getString(c[2]));
        }

        // A new push token is expected to be stored in preferences.
        service.onNewToken("token-2");
        assertEquals("token-2", host.get(R.string.prefs_key_fcm_token));
    }

    /** Runs a job as JobScheduler would; returns the service it started, after checking it finishes on the completion broadcast. */
    private Intent startJob(Class<? extends JobService> jobClass, JobInfo job, String completedAction) {
        JobService jobService = Robolectric.buildService(jobClass).create().get();
        // The parameters carry only the job's id and extras; every other argument is null, 0 or
        // false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // true means the job keeps running after onStartJob returns.
        assertTrue(jobService.onStartJob(params));
        Intent started = shadowOf(app).getNextStartedService();
        // The job is not finished yet; it finishes only after the completion broadcast below is
        // delivered on the main looper.
        assertFalse(shadowOf(jobService).getIsJobFinished());
        app.sendBroadcast(new Intent(completedAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(jobService).getIsJobFinished());
        return started;
    }
}
