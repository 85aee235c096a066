/*
 * Checks that NotificationReceiver's onReceive, called directly with the application as context,
 * schedules work rather than doing it. Afterwards JobScheduler holds exactly one pending job, and
 * that job's service component is NotificationJob.
 */
package com.quatevik.bilhetesconsultas.services;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void broadcastEnqueuesTheNotificationJob() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class));

        // Pending jobs are read from the scheduler of the same application the receiver was given.
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NotificationJob.class.getName(), jobs.get(0).getService().getClassName());
    }
}
