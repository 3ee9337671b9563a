package fenvevo.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SystemObjectStore;

import fenvevo.CustomInterface.items.ListItem;
import fenvevo.ServerStandIn;
import fenvevo.ServerSystems;
import fenvevo.SmsObjects;
import fenvevo.application.prTabai;
import fenvevo.manager.R;

/** The installer's info from the server (6200): the main screen's logo and the partner screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class InstallerInfoTest {

    @Rule
    public final ExternalResource standIn = ServerStandIn.eachTest();

    @Test
    public void installersLogoOpensThePartnerScreenWithItsTextsCallAndMail() throws Exception {
        SystemObjectStore home = ServerSystems.house();
        ActivityController<prTabai> controller = ServerSystems.mainScreen(home);
        // the position is the last of the installer's fields the 6200 reply stores
        assertTrue(ServerStandIn.await(() -> home.getObjectFloat("corpGpsLon", 0f) != 0f, 20000));
        // the main screen takes the stored logo when the user comes back to it
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        ImageView logo = controller.get().findViewById(R.id.logoImageViewId);
        assertEquals(R.drawable.logo_corp_54321, shadowOf(logo.getDrawable()).getCreatedFromResId());

        logo.performClick();
        CorpInfoFragment partner = SmsObjects.shown(controller.get(), CorpInfoFragment.class);
        ListView list = partner.getDialog().findViewById(R.id.corpInfoListView);
        ListAdapter rows = list.getAdapter();
        String title = ((ListItem) rows.getItem(1)).getStatusText();
        assertTrue(title, title.startsWith("Demo installer") && title.contains("Installs and services alarm systems."));
        // the rows have no info line: their texts must still show
        TextView shown = list.getChildAt(1).findViewById(R.id.statusTextView);
        assertTrue(shown.isShown() && shown.getText().toString().startsWith("Demo installer"));
        assertTrue(((ListItem) rows.getItem(2)).getStatusText().contains("Main street 2"));
        ListItem mail = (ListItem) rows.getItem(4);
        ListItem call = (ListItem) rows.getItem(5);
        assertTrue(mail.getStatusText().contains("installer@example.com"));
        assertTrue(call.getStatusText().contains("37060000099"));

        call.getClickListener().onClick(null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+37060000099", dial.getDataString());
        mail.getClickListener().onClick(null);
        // no mail app here: the app names the address to write to
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": installer@example.com"));
    }
}
