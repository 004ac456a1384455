package com.valrator.app.services;

import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.support.v4.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.start.AppStart;

/**
 * The job scheduler as the system runs it for a JobIntentService: Robolectric's scheduler keeps the job but drops
 * the work enqueued with it, so this one keeps the work too; {@link #run} binds the service, starts its job and hands
 * it that work (through a parcel, as it crosses processes) until it has taken all of it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** Static: JobIntentService keeps the scheduler of the first context that enqueued work for each service. */
    private static final Map<Integer, Deque<JobWorkItem>> pending = new HashMap<>();

    @Resetter
    public static void reset() {
        synchronized (pending) {
            pending.clear();
        }
    }

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (pending) {
            pending.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(work);
        }
        return super.enqueue(job, work);
    }

    static int count(int jobId) {
        synchronized (pending) {
            Deque<JobWorkItem> work = pending.get(jobId);
            return work == null ? 0 : work.size();
        }
    }

    /** Runs the job's work enqueued so far in a new instance of the service, as the scheduler does. */
    static void run(Class<? extends JobIntentService> service, int jobId) throws Exception {
        Deque<JobWorkItem> queue;
        synchronized (pending) {
            queue = pending.containsKey(jobId) ? pending.remove(jobId) : new ArrayDeque<>();
        }
        AtomicBoolean drained = new AtomicBoolean();
        Binder binder = new Binder();
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "dequeueWork":
                            JobWorkItem next = queue.poll();
                            drained.set(next == null);
                            return next == null ? null : acrossProcesses(next);
                        case "completeWork":
                            return true;
                        case "asBinder":
                            return binder;
                        default:
                            return null;
                    }
                });
        binder.attachInterface(callback, "android.app.job.IJobCallback");
        JobParameters params = new JobParameters(binder, null, jobId, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);

        JobIntentService instance = Robolectric.buildService(service).create().get();
        IJobService.Stub.asInterface(instance.onBind(new Intent())).startJob(params);
        long end = System.currentTimeMillis() + 15000;
        while (!drained.get() && System.currentTimeMillis() < end) {
            AppStart.idle(50);
        }
        AppStart.idle(300);
    }

    private static JobWorkItem acrossProcesses(JobWorkItem work) {
        Parcel parcel = Parcel.obtain();
        try {
            work.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return JobWorkItem.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
