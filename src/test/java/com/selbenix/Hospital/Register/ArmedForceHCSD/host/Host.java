package com.selbenix.Hospital.Register.ArmedForceHCSD.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.AFHCServices.HospitalServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves out (Android's launcher and system server): the local
 * replacement servers, the launcher's intent, creating HospitalServices when the app starts it
 * and reporting it running, and letting time pass on the main thread.
 */
public final class Host {
    private static Process servers;
    private static ServiceController<HospitalServices> service;

    private Host() {
    }

    /** Starts the replacement servers in their own JVM, once per test JVM. */
    public static synchronized void startServers() throws Exception {
        if (servers != null || listening())
            return;
        String stubs = System.getProperty("stubs.dir", "stubs");
        File log = new File(stubs, "../target/replacement-servers.log");
        servers = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("stubs.classpath"), "replacement.ReplacementServer", stubs)
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::destroy));
        for (int i = 0; i < 100 && !listening(); i++)
            Thread.sleep(100);
        if (!listening())
            throw new IllegalStateException("replacement servers did not start; see " + log);
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The intent Android's launcher sends. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return intent;
    }

    /**
     * Does what Android does with the services the app started: creates HospitalServices and
     * reports it in getRunningServices; a service that stopped itself is reported no more.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!HospitalServices.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            if (service == null || shadowOf((Service) service.get()).isStoppedBySelf())
                service = Robolectric.buildService(HospitalServices.class, intent).create();
            service.startCommand(0, 1);
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (service != null && !shadowOf((Service) service.get()).isStoppedBySelf()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, HospitalServices.class);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Lets the main thread run what is due, waiting for the app's worker threads in between. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (the app's worker threads answer). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !holds(condition); i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!holds(condition))
            throw new AssertionError("the app did not get there in time");
    }

    private static boolean holds(java.util.function.BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Fires the earliest alarm the app has set, as Android's alarm service does when it is due. */
    public static void fireNextAlarm() throws Exception {
        android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm == null)
            throw new AssertionError("no alarm is set");
        shadowOf(alarms).fireAlarm(alarm);
        settle();
    }

    /** Lets the given time pass on the main thread (the service's ticker, timers). */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
