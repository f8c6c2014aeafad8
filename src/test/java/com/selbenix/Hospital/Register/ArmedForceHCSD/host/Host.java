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
    /** The application the service belongs to: each test has an application of its own. */
    private static Application serviceApp;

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

    /** The last SMS code the replacement servers sent to the phone number (what the person reads on the phone). */
    public static String lastSms(String phone) throws java.io.IOException {
        String code = null;
        File log = new File(System.getProperty("stubs.dir", "stubs"), "../target/replacement-servers.log");
        for (String line : java.nio.file.Files.readAllLines(log.toPath()))
            if (line.startsWith("SMS to " + phone + ": "))
                code = line.substring(line.lastIndexOf(' ') + 1);
        return code;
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
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (serviceApp != app) {
            service = null;
            serviceApp = app;
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!HospitalServices.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            if (service == null || shadowOf((Service) service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(HospitalServices.class, intent);
                create(service.get());
            }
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

    /**
     * Creates a service as Android does: with a base context of its own whose outer context is
     * the service (Robolectric's ServiceController hands every service the application's).
     */
    private static void create(Service created) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Context base = app.createPackageContext(app.getPackageName(), 0);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(base, "setOuterContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, created));
        org.robolectric.util.ReflectionHelpers.setField(android.content.ContextWrapper.class, created, "mBase", base);
        created.onCreate();
    }

    /** Lets the main thread run what is due, waiting for the app's worker threads in between. */
    public static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (the app's worker threads answer). */
    public static void until(java.util.function.BooleanSupplier condition) throws Exception {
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

    /** Runs a network call off the main thread, as the app must, and returns its result. */
    public static <T> T offMain(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                answer.set(call.call());
            } catch (Exception e) {
                answer.set(e);
            }
        });
        thread.start();
        thread.join();
        if (answer.get() instanceof Exception)
            throw (Exception) answer.get();
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    /** What the test does while the phone has no network. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the network gone: every connection the app opens is refused. */
    public static void offline(Steps steps) throws Exception {
        java.net.ProxySelector network = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(java.net.ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            steps.run();
        } finally {
            java.net.ProxySelector.setDefault(network);
        }
    }

    /** Lets the given time pass on the main thread (the service's ticker, timers). */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
