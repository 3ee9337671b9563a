package fenvevo.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import androidx.fragment.app.Fragment;

import app.prefs.SystemObjectStore;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.TunnelPacketHandler;
import app.util.ByteUtils;
import fenvevo.CustomInterface.CustomView;
import fenvevo.ServerStandIn;
import fenvevo.application.prTabai;
import fenvevo.wizard.Wizard013AddNewObjectFragment;
import fenvevo.wizard.Wizard020Fragment;
import fenvevo.wizard.WizardFragmentActivity;

/**
 * The start command (see README): starts the app from its launcher under Robolectric with the real manifest and
 * resources, follows the activity SplashActivity starts, and prints what that screen shows, with a PNG of it in
 * target/. -Dsaved=none starts with no saved system, -Dsaved=one writes one system first. -Dstandin=true runs it
 * against the alarm-server stand-in (started first, see README): with no saved system it takes the wizard's route
 * through the server and adds a system by BI; with one it starts the main screen's server session for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("uncaught in " + t.getName() + ": " + e));
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        // what the manifest's FirebaseInitProvider does when the process starts (Robolectric creates no providers)
        FirebaseApp.initializeApp(app);
        String saved = System.getProperty("saved", "none");
        boolean standIn = Boolean.getBoolean("standin");
        if (standIn) {
            // the host's part against the running stand-in: services run, Firebase hands a push token
            ServerStandIn.prepare();
            ServerStandIn.handPushToken("start-token");
        }
        if ("one".equals(saved)) saveOne(app, standIn);
        System.out.println("== application: " + app.getClass().getName() + ", saved systems: " + saved
                + (standIn ? ", against the alarm-server stand-in" : ""));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== " + splash.getClass().getName() + (splash.isFinishing() ? " finished, started " : " started ")
                + next.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (standIn && screen instanceof WizardFragmentActivity) {
            screen = cloudRoute((WizardFragmentActivity) screen);
            type = screen.getClass();
        } else if (standIn) {
            SystemObjectStore store = new SystemObjectStore(app, 1);
            // the status, then the system and its reporting settings again once the server's times (5E00) are in
            boolean synced = ServerStandIn.await(() -> "UPDATED".equals(store.getObjectStatusUpdateStatus())
                    && !store.getUpdateTimesReportingUpdated(false).isEmpty(), 30000);
            System.out.println("== server session: " + (synced ? "key exchanged, logged in, system and status refreshed" : "no answer"));
        }
        System.out.println("== screen " + type.getName() + ", title: " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        print(root, "");
        screenshot(root, new File("target/start-" + saved + (standIn ? "-standin" : "") + ".png"));
    }

    /**
     * Writes the one saved system: "Home". Against the stand-in it is the stand-in's house, known to the server under
     * its demo account, saved as the wizard leaves it: with the system (5800) and its reporting settings (3F00) as the
     * server gives them, taken in by the app's own handler.
     */
    static void saveOne(android.app.Application app, boolean standIn) throws Exception {
        SystemObjectStore store = new SystemObjectStore(app, 1);
        store.setScOb("Home");
        if (standIn) {
            store.setBi("1234567890");
            store.setScPin("1234");
            store.putObjectString("DorvoTiaLogin", "demo@example.com");
            store.putObjectString("DorvoTiaPassword", "Demo1234");
            store.putObjectBoolean("SC_smsAndGsm", true);
            JSONObject home = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/standin-data.json")),
                    StandardCharsets.UTF_8)).getJSONArray("systems").getJSONObject(0);
            serverReply(store, "5800", home.getJSONObject("info"));
            serverReply(store, "3F00", home.getJSONObject("reporting"));
        }
    }

    /** Takes a server reply in as the app does: through the handler of every reply of the server. */
    private static void serverReply(SystemObjectStore store, String cmd, JSONObject json) {
        InputPacket packet = new InputPacket();
        packet.cmd = ByteUtils.hexToBytes(cmd);
        packet.data = json.toString().getBytes(StandardCharsets.UTF_8);
        TunnelPacketHandler.handlePacket(store, packet, TunnelPacketHandler.PacketType.ENUM_ALARM_SERVER);
    }

    /** The wizard's route through the alarm server, as a user takes it: sign in, add a system by BI, finish. */
    private static Activity cloudRoute(WizardFragmentActivity wizard) throws Exception {
        field(step(wizard, "language"), R.id.letsGo).getRelativeLayout().performClick();
        Fragment step = step(wizard, "main info");
        field(step, R.id.userName).setText("Anna");
        field(step, R.id.myTel).setText("37060000001");
        field(step, R.id.DorvoTiaInUse).setChecked(true);
        field(step, R.id.DorvoTiaEmail).setText("new@example.com");
        field(step, R.id.DorvoTiaPassword).setText("Start1234");
        step.getView().findViewById(R.id.TextView08).performClick();
        ServerStandIn.await(() -> current(wizard) instanceof Wizard013AddNewObjectFragment, 20000);
        step = step(wizard, "signed in to the server (the account has no systems yet): add one by BI");
        field(step, R.id.objectName).setText("Home");
        field(step, R.id.biCode).setText("1234567890");
        step.getView().findViewById(R.id.DoneButton).performClick();
        ServerStandIn.await(() -> current(wizard) instanceof Wizard020Fragment, 20000);
        step = step(wizard, "the system as the server knows it");
        field(step, R.id.PIN).setText("1234");
        step.getView().findViewById(R.id.TextView08).performClick();
        step = step(wizard, "SIM plan");
        field(step, R.id.SmsPlan).setChecked(true);
        field(step, R.id.tel_no).setText("37060000100");
        step.getView().findViewById(R.id.TextView08).performClick();
        step = step(wizard, "connection");
        field(step, R.id.onlyBySms).setChecked(false);
        field(step, R.id.smsAndData).setChecked(true);
        field(step, R.id.onlyByData).setChecked(false);
        step.getView().findViewById(R.id.DoneButton).performClick();
        step = step(wizard, "SMS format");
        step.getView().findViewById(R.id.DoneButton).performClick();
        boolean done = ServerStandIn.await(wizard::isFinishing, 60000);
        System.out.println("== system synced through the server: " + done);
        Intent main = shadowOf(wizard).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(prTabai.class, main).setup().visible().get();
        SystemObjectStore store = new SystemObjectStore(screen, 1);
        ServerStandIn.await(() -> "UPDATED".equals(store.getObjectStatusUpdateStatus()), 20000);
        return screen;
    }

    private static Fragment current(WizardFragmentActivity wizard) {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Fragment step(WizardFragmentActivity wizard, String title) {
        Fragment step = current(wizard);
        System.out.println("== wizard step " + step.getClass().getSimpleName() + ": " + title);
        print(step.getView(), "  ");
        return step;
    }

    private static CustomView field(Fragment step, int id) {
        return step.getView().findViewById(id);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id without a name
            }
        }
        if (view instanceof EditText) {
            line.append(" [").append(((EditText) view).getText()).append("] hint: ").append(((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
        if (view.isClickable()) line.append(" (clickable)");
        if (view.getContentDescription() != null) line.append(" desc: ").append(view.getContentDescription());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("== no screenshot: " + e);
        }
    }
}
