package fenvevo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SystemObjectStore;
import app.util.ObjectStatus;
import fenvevo.CustomInterface.CustomView;
import fenvevo.ServerStandIn;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The wizard's route through the alarm server (stand-in), from step 010 with the server switch on. */
@RunWith(RobolectricTestRunner.class)
public class WizardCloudTest {
    private WizardFragmentActivity wizard;

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Before
    public void setUp() throws Exception {
        ServerStandIn.handPushToken("token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardFragmentActivity.class).putExtra("nr", 1);
        wizard = Robolectric.buildActivity(WizardFragmentActivity.class, intent).setup().get();
    }

    private Fragment step() {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private CustomView field(int id) {
        return step().getView().findViewById(id);
    }

    private void click(int id) {
        step().getView().findViewById(id).performClick();
    }

    private boolean reached(Class<? extends Fragment> type) throws Exception {
        return ServerStandIn.await(() -> type.isInstance(step()), 20000);
    }

    private String alertAfterReply() throws Exception {
        ServerStandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void signIn(String email, String password) {
        assertTrue(step() instanceof Wizard010Fragment);
        field(R.id.userName).setText("Anna");
        field(R.id.myTel).setText("37060000001");
        field(R.id.DorvoTiaInUse).setChecked(true);
        field(R.id.DorvoTiaEmail).setText(email);
        field(R.id.DorvoTiaPassword).setText(password);
        click(R.id.TextView08);
    }

    @Test
    public void registeringAnAccountReturnsToSignInWhereItHasNoSystemsYet() throws Exception {
        field(R.id.userName).setText("Anna");
        click(R.id.DorvoTiaRegister);
        assertTrue(step() instanceof Wizard011RegisterAsAccFragment);
        field(R.id.asAccount).setText("anna@example.com");
        field(R.id.asPassword).setText("Secret123");
        field(R.id.asConfirmPassword).setText("Secret123");
        click(R.id.DoneButton);

        assertTrue(reached(Wizard010Fragment.class));
        assertEquals("anna@example.com", new SystemObjectStore(wizard, 1).getGlobalString("lastUsedDorvoTiaLogin", ""));
        // the server now knows the account: signing in finds no systems and goes on to adding one
        signIn("anna@example.com", "Secret123");
        assertTrue(reached(Wizard013AddNewObjectFragment.class));
    }

    @Test
    public void signingInListsTheAccountsSystemsAndPickingOneFillsTheSystemStep() throws Exception {
        signIn("demo@example.com", "Demo1234");
        assertTrue(reached(Wizard012SystemListFragment.class));
        ListView list = step().getView().findViewById(R.id.SystemListView);
        assertEquals(4, list.getAdapter().getCount());
        // the rows have no info line: their texts must still show
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.statusTextView).isShown());
        }
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.statusTextView)).getText().toString().startsWith("Home"));
        list.performItemClick(null, 0, 0);

        assertTrue(step() instanceof Wizard020Fragment);
        assertEquals("Home", field(R.id.o_name).getText());
        assertTrue(field(R.id.homeCheck).isCheckBoxChecked());
        SystemObjectStore store = new SystemObjectStore(wizard, 1);
        assertEquals("1234567890", store.getBi());
        assertTrue(store.isGotDataFromDorvoTia());
    }

    @Test
    public void systemAddedByBiIsSyncedSavedAndShownOnTheMainScreen() throws Exception {
        signIn("new@example.com", "Start1234");
        assertTrue(reached(Wizard013AddNewObjectFragment.class));
        field(R.id.objectName).setText("Cottage");
        field(R.id.biCode).setText("1234567890");
        click(R.id.DoneButton);

        assertTrue(reached(Wizard020Fragment.class));
        field(R.id.PIN).setText("1234");
        click(R.id.TextView08);
        assertTrue(step() instanceof Wizard030Fragment);
        field(R.id.SmsPlan).setChecked(true);
        field(R.id.tel_no).setText("37060000100");
        click(R.id.TextView08);
        assertTrue(step() instanceof Wizard040Fragment);
        field(R.id.onlyBySms).setChecked(false);
        field(R.id.smsAndData).setChecked(true);
        field(R.id.onlyByData).setChecked(false);
        click(R.id.DoneButton);
        assertTrue(step() instanceof Wizard050Fragment);
        click(R.id.DoneButton);

        // the sync ends with the names (2800) arriving, then the main screen opens
        assertTrue(ServerStandIn.await(wizard::isFinishing, 30000));
        SystemObjectStore saved = new SystemObjectStore(wizard, 1);
        assertEquals("Cottage", saved.getScOb());
        assertEquals("1234567890", saved.getBi());
        assertTrue(saved.isSettingsArrived());
        // the tunnel registration (5100 with 0601) gave the app its panel user and key
        assertEquals(16, saved.getUserEncKey().length);
        assertTrue(ObjectStatus.isDorvoTiaEnabled(saved, false, true));

        Intent main = shadowOf(wizard).getNextStartedActivity();
        assertEquals(prTabai.class.getName(), main.getComponent().getClassName());
        prTabai screen = Robolectric.buildActivity(prTabai.class, main).setup().get();
        ViewPager pager = screen.findViewById(R.id.mainPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(shows(screen.getWindow().getDecorView(), "Cottage"));
        // a system known to the server: its status brings the count of remote controls the server still allows
        String controlsLeft = screen.getString(R.string.ControlLeft) + ": 100";
        assertTrue(ServerStandIn.await(() -> shows(screen.getWindow().getDecorView(), controlsLeft), 20000));
    }

    @Test
    public void wrongPasswordGetsTheAppsMessageAndStaysOnSignIn() throws Exception {
        signIn("demo@example.com", "Wrong1234");
        assertEquals(wizard.getString(R.string.WRONG_PASSWORD), alertAfterReply());
        assertTrue(step() instanceof Wizard010Fragment);
    }

    @Test
    public void unknownBiGetsTheAppsMessageAndStaysOnAddSystem() throws Exception {
        signIn("new@example.com", "Start1234");
        assertTrue(reached(Wizard013AddNewObjectFragment.class));
        field(R.id.objectName).setText("Shed");
        field(R.id.biCode).setText("99999999");
        click(R.id.DoneButton);
        assertEquals(wizard.getString(R.string.SYSTEM_NOT_REGISTERED), alertAfterReply());
        assertTrue(step() instanceof Wizard013AddNewObjectFragment);
    }
}
