package fenvevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.StatusVideoBase;
import fenvevo.application.prTabai;
import fenvevo.manager.R;
import fenvevo.wizard.Wizard012SystemListFragment;
import fenvevo.wizard.Wizard020Fragment;
import fenvevo.wizard.Wizard030Fragment;
import fenvevo.wizard.Wizard040Fragment;
import fenvevo.wizard.Wizard050Fragment;
import fenvevo.wizard.WizardFragmentActivity;

/**
 * A system of the demo account as a new user adds it: the wizard's server route (sign in, pick it from the server's
 * list, PIN, data channel), then the main screen the wizard opens. Needs a started stand-in and a push token.
 */
public final class ServerObjects {
    private ServerObjects() {
    }

    private static Fragment step(WizardFragmentActivity wizard) {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static CustomView field(WizardFragmentActivity wizard, int id) {
        return step(wizard).getView().findViewById(id);
    }

    private static void click(WizardFragmentActivity wizard, int id) {
        step(wizard).getView().findViewById(id).performClick();
    }

    /** Adds the system at the given place of the demo account's list as object nr and opens the main screen. */
    public static prTabai addFromServerList(int nr, int listIndex, String pin) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class).putExtra("nr", nr);
        WizardFragmentActivity wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
        field(wizard, R.id.userName).setText("Anna");
        field(wizard, R.id.myTel).setText("37060000001");
        field(wizard, R.id.DorvoTiaInUse).setChecked(true);
        field(wizard, R.id.DorvoTiaEmail).setText("demo@example.com");
        field(wizard, R.id.DorvoTiaPassword).setText("Demo1234");
        click(wizard, R.id.TextView08);
        assertTrue(ServerStandIn.await(() -> step(wizard) instanceof Wizard012SystemListFragment, 20000));
        ((ListView) step(wizard).getView().findViewById(R.id.SystemListView)).performItemClick(null, listIndex, listIndex);
        assertTrue(step(wizard) instanceof Wizard020Fragment);
        field(wizard, R.id.PIN).setText(pin);
        click(wizard, R.id.TextView08);
        if (step(wizard) instanceof Wizard030Fragment) {
            field(wizard, R.id.SmsPlan).setChecked(true);
            field(wizard, R.id.tel_no).setText("37060000100");
            click(wizard, R.id.TextView08);
        }
        assertTrue(step(wizard) instanceof Wizard040Fragment);
        field(wizard, R.id.onlyBySms).setChecked(false);
        field(wizard, R.id.smsAndData).setChecked(true);
        field(wizard, R.id.onlyByData).setChecked(false);
        click(wizard, R.id.DoneButton);
        assertTrue(step(wizard) instanceof Wizard050Fragment);
        click(wizard, R.id.DoneButton);
        assertTrue(ServerStandIn.await(wizard::isFinishing, 30000));
        Intent main = shadowOf(wizard).getNextStartedActivity();
        return Robolectric.buildActivity(prTabai.class, main).setup().get();
    }

    /** The arming icon of the object's tab, once the status that follows a command has come. */
    public static boolean iconShows(prTabai screen, int drawable) throws Exception {
        // the status refresh after a command waits a few seconds on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ImageView icon = screen.findViewById(R.id.ob);
        return ServerStandIn.await(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable, 20000);
    }

    /** The status and users screen the main screen's status button opens. */
    public static StatusVideoBase openStatus(prTabai screen) {
        screen.findViewById(R.id.getStatus).performClick();
        return Robolectric.buildActivity(StatusVideoBase.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }
}
