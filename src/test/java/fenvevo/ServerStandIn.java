package fenvevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fenvevo.Notifications.FCM.MyFcmListenerService;

/**
 * The host's part of a run against the alarm-server stand-in (stubs/standin): starts the stand-in as its own JVM
 * (fresh state each time), plays what Android and Firebase do that Robolectric does not (runs the services the app
 * starts, hands the app a push token), and waits for the app's work with a bounded loop. relay.example reaches the
 * stand-in through the hosts file that surefire's argLine names.
 */
public final class ServerStandIn {
    private static Process process;
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static int startId;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (process != null) process.destroy();
        }));
    }

    private ServerStandIn() {
    }

    /** Starts a fresh stand-in (stopping the one before) and waits for its line. */
    public static void start() throws Exception {
        stop();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", classPath, "standin.StandIn", "stubs/standin/standin-data.json")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("stand-in listening")) {
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                String more;
                while ((more = out.readLine()) != null) {
                    if (Boolean.getBoolean("standin.log")) System.out.println("stand-in: " + more);
                }
            } catch (Exception ignored) {
                // the stand-in stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        prepare();
    }

    /** The host's part for a run against a stand-in that is already listening. */
    public static void prepare() throws Exception {
        services.clear();
        newEventBus();
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
    }

    /**
     * What a new app process has: a new EventBus. The default one outlives each test here: screens that earlier tests
     * left open stay subscribed and would take this run's network replies (Envelope), and replies still on their
     * way to the main thread when a test ended leave its main-thread poster waiting for a message that is gone.
     */
    private static void newEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The rule of a test class whose tests each run against a fresh stand-in, stopped after the test. */
    public static ExternalResource eachTest() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                start();
            }

            @Override
            protected void after() {
                try {
                    stop();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
        newEventBus();
    }

    /** What Firebase does when it has a token for the app. */
    public static void handPushToken(String token) {
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(token);
    }

    /** What Android does with the services the app starts: creates each once and hands it every start intent. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Service service = services.get(type);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceType = (Class<? extends Service>) type;
                service = Robolectric.buildService(serviceType, intent).create().get();
                services.put(type, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the started services and the main looper until done holds, for at most timeoutMs. */
    public static boolean await(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            runStartedServices();
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
